/*
 * Shows one warranty certificate's details, fetched by the "warrantyId" extra, and lets the user
 * view or sign its picture. getDetails posts the id and, on a code-1 reply with data, fills the
 * labels and stores the record, its sign status and picture path. The warranty link reads those
 * stored fields, so it does nothing until a reply has arrived. Details are requested from both
 * initData and onResume. On creation the screen asks for external storage write access, and a
 * denial shows a warning whose button closes the screen.
 */
package net.nordazo.petroleum.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.dialog.SignaturePreviewDialog;
import net.nordazo.petroleum.model.ContractSignatureDeatilsData;
import net.nordazo.petroleum.model.ContractSignatureDeatilsInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;

public class ContractSignatureDetailsActivity extends BaseActivity {



    private TextView tv_order_no;
    private TextView tv_contract_no;
    private TextView tv_certificate_no;
    private TextView tv_product_name;
    private TextView tv_ordering_unit;
    private TextView tv_executive_type;
    private TextView tv_issue_time;
    private TextView tv_customer_name;
    private String TAG = "ContractSignatureDetailsActivity";
    private TextView tv_warranty;
    private String id;
    private SignaturePreviewDialog signaturePreviewDialog = null;
    /**
     * Sign status from the last successful reply. It is set together with info, so a non-null
     * status means info is also set.
     */
    private String status;
    /**
     * Picture path as the server returned it, without the Common.imgUri prefix. It is passed to
     * the dialog as the picture name.
     */
    private String path;
    private ContractSignatureDeatilsInfo info;

    @Override
    public int bindLayout() {

        return R.layout.activity_contract_signature_details;
    }

    @Override
    public void initUI() {

        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.tv_title_name);
        tv.setText("详情");

        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_contract_no = (TextView) findViewById(R.id.tv_contract_no);
        tv_certificate_no = (TextView) findViewById(R.id.tv_certificate_no);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_ordering_unit = (TextView) findViewById(R.id.tv_ordering_unit);
        tv_executive_type = (TextView) findViewById(R.id.tv_executive_type);
        tv_issue_time = (TextView) findViewById(R.id.tv_issue_time);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);

        tv_warranty = (TextView)findViewById(R.id.tv_warranty);

        tv_warranty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 详情还未返回（或请求失败）时不响应
                if(status == null){
                    return;
                }

                // Status "1" opens a full-screen preview of the picture. Any other status opens
                // the signature dialog for this record.
                if(status.equals("1")){

                    Intent intent = new Intent(ContractSignatureDetailsActivity.this, ContractPreviewActivity.class);

                    // The full URL is built by prefixing Common.imgUri to the stored relative
                    // path.
                    intent.putExtra("path",Common.imgUri+info.getPicpath());

                    startActivity(intent);

                }else{

                    showPreviewDialog(Common.imgUri+info.getPicpath(), path, String.valueOf(info.getId()));

                }

            }
        });

    }

    /**
     * 图片和签名预览弹框
     *
     * @param picUrl
     */
    private void showPreviewDialog(String picUrl, String picName, String id) {
        // A new dialog is created on each tap, and the field keeps only the latest one.
        signaturePreviewDialog = new SignaturePreviewDialog(this, R.style.UpdateUrlDialogTheme);
        signaturePreviewDialog.setId(id);
        signaturePreviewDialog.setPath(picUrl);//图片网络路径
        signaturePreviewDialog.setPicName(picName);//图片名
        signaturePreviewDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission prompt starts here, before any details arrive. Its result comes back in
        // onRequestPermissionsResult.
        requestPermission();

    }

    @Override
    public void initData() {

        id = getIntent().getStringExtra("warrantyId");
        // The id stays the String received from the list screen and is sent as-is.
        getDetails(id);

    }

    @Override
    public void initEvent() {

    }

    private void getDetails(String id) {

        NoProgressPostUtil util = new NoProgressPostUtil(this
                , new HttpCallback() {
            @Override
            public void onHttpSuccess(int httpCode, String result, String serviceCode) {

                MyLog.i("质保书详情返回：", result);

                Gson gson = new Gson();

                ContractSignatureDeatilsData data = gson.fromJson(result, ContractSignatureDeatilsData.class);

                // Any code other than 1, or a null data object, leaves all labels and stored
                // fields unchanged. After a failed reload the screen therefore keeps the previous
                // record.
                if(data.getCode() == 1){

                    if(data.getData() != null){

                        info = data.getData();

                        // Labels are set through the setText helper by view id rather than through
                        // the fields found in initUI. Both refer to the same views.
                        setText(R.id.tv_order_no, info.getSaleNo());
                        setText(R.id.tv_contract_no, info.getContractNo());
                        setText(R.id.tv_certificate_no, info.getCertificateNo());
                        setText(R.id.tv_product_name, info.getProductName());
                        setText(R.id.tv_ordering_unit, info.getOrderingUnit());
                        setText(R.id.tv_executive_type, info.getExecutiveType());
                        setText(R.id.tv_issue_time, info.getIssueTime());
                        setText(R.id.tv_customer_name, info.getCustomerName());
                        status = info.getSignStatus();
                        path = info.getPicpath();

                        // tv_status is reached only through this helper. "0" shows unsigned and
                        // anything else shows signed.
                        if(info.getSignStatus().equals("0")){

                            setText(R.id.tv_status, "未签字");

                        }else{

                            setText(R.id.tv_status, "已签字");

                        }

                    }

                }

            }

            // Network errors are dropped without a message, and the screen keeps whatever it last
            // showed.
            @Override
            public void onHttpError(int errorType, int httpCode, String error) {

            }

        });

        HashMap<String, String> map = new HashMap<>();

        map.put("username", Common.phone);
        map.put("password", Common.pwd);

        map.put("id", id);

        util.Post("app/getJZGuaranteeById.do", map);

        // 日志中不输出密码
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("质保书详情参数：", logMap.toString());

    }

    /**
     * 对应id的view设置文字
     * @param vId
     * @param text
     */
    private void setText(int vId, String text){

        // Looks the view up on every call. The id must name a TextView in this layout, or the cast
        // fails.
        TextView tv = (TextView) findViewById(vId);
        tv.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a change made while another activity was in front shows
        // up when this one comes back.
        id = getIntent().getStringExtra("warrantyId");
        getDetails(id);

    }

    /**
     * Request code 0, sent with the storage request and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    private void requestPermission() {

        Log.i(TAG, "requestPermission");

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            //检测权限

            Log.i(TAG, "checkSelfPermission");

            // Both branches make the same request; the rationale check only changes what is
            // logged.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Log.i(TAG, "shouldShowRequestPermissionRationale");

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);

            } else {

                Log.i(TAG, "requestPermissions");

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);

            }

        }

    }

    @Override
    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        switch(requestCode){

            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:

                // An empty result array, which comes back when the request is interrupted, counts
                // as a denial. Only the first entry is checked because only one permission was
                // asked for.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    Log.i(TAG, "onRequestPermissionsResult granted");

                }else{

                    Log.i(TAG, "onRequestPermissionsResult denied");

                    showWaringDialog();

                }

                break;

        }

    }

    /**

     * 提示用户对应权限主动开启


     */

    private void showWaringDialog() {

        // Only the positive button closes the screen. The builder leaves the dialog cancelable by
        // default, so dismissing it with back keeps the screen open without the permission.
        new AlertDialog.Builder(this)

                .setTitle("警告！")

                .setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                    // 用户未授权，退出页面

                     finish();

                    }

                }).show();

    }


}
