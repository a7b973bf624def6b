/*
 * Shows stock figures for one of four selectable periods and links to four search screens. Tapping
 * a period tab calls select, which highlights that tab, stores its code 1 to 4 in time and calls
 * getInfo. getInfo posts the stored credentials and that code to the server and writes the stock
 * and kind from the JSON reply into two text views. On creation the screen asks for permission to
 * write external storage; if it is denied, a dialog closes the screen. initData calls select,
 * which uses the tab views bound in initUI, so initUI must have run first.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.BarChartData;
import net.nordazo.petroleum.model.BarChartInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;

public class StoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Period code sent as the "type" parameter, always 1 to 4; only select changes it, and getInfo
     * reads it.
     */
    private int time = 1;
    private TextView tv_1, tv_3, tv_6, tv_12;
    private TextView tv_num, tv_type;
    private RelativeLayout rl_in, rl_out, rl_store, rl_on;
    /**
     * Tag for the Log calls in the permission flow; request results go through MyLog instead.
     */
    private String TAG = "StoreActivity";

    /**
     * 对权限申请的处理
     */
    private final static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation, but only prompts while the permission is
        // not granted.
        requestPermission();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_store;
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back control closes this screen.
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText("代储代销");

        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_12 = (TextView) findViewById(R.id.tv_12);

        rl_in = (RelativeLayout) findViewById(R.id.rl_in);
        rl_out = (RelativeLayout) findViewById(R.id.rl_out);
        rl_store = (RelativeLayout) findViewById(R.id.rl_store);
        rl_on = (RelativeLayout) findViewById(R.id.rl_on);
    }

    @Override
    public void initEvent() {
        // All eight views share this activity as their listener, and onClick tells them apart by
        // id.
        tv_1.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_12.setOnClickListener(this);
        rl_in.setOnClickListener(this);
        rl_out.setOnClickListener(this);
        rl_store.setOnClickListener(this);
        rl_on.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The first load uses period 1, so tv_1 starts highlighted and its data is fetched at
        // once.
        select(1);
    }

    @Override
    public void onClick(View v) {
        // The tab's position, not the number in its id, becomes the period code: tv_1 gives 1,
        // tv_3 gives 2, tv_6 gives 3 and tv_12 gives 4, so tapping tv_6 sends type "3".
        switch (v.getId()) {
            case R.id.tv_1:
                select(1);
                break;
            case R.id.tv_3:
                select(2);
                break;
            case R.id.tv_6:
                select(3);
                break;
            case R.id.tv_12:
                select(4);
                break;
            case R.id.rl_in:
                // The four rows start their search screens with no extras, so this screen passes
                // them no period or data.
                startActivity(new Intent(this, InputSearchActivity.class));
                break;
            case R.id.rl_out:
                startActivity(new Intent(this, OutSearchActivity.class));
                break;
            case R.id.rl_store:
                startActivity(new Intent(this, StockSearchActivity.class));
                break;
            case R.id.rl_on:
                startActivity(new Intent(this, GoodsSearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Each case sets time, gives one tab the blue stroke and selected colour, and resets the other
     * three to grey. An index outside 1 to 4 changes neither time nor the styles, but still
     * fetches with the previous time.
     */
    private void select(int index) {
        switch (index) {
            case 1:
                time = 1;
                tv_1.setBackgroundResource(R.drawable.stroke_2_blue);
                tv_1.setTextColor(getResources().getColor(R.color.store_selected));

                tv_3.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_3.setTextColor(getResources().getColor(R.color.text_gray));

                tv_6.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_6.setTextColor(getResources().getColor(R.color.text_gray));

                tv_12.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_12.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case 2:
                time = 2;
                tv_1.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_1.setTextColor(getResources().getColor(R.color.text_gray));

                tv_3.setBackgroundResource(R.drawable.stroke_2_blue);
                tv_3.setTextColor(getResources().getColor(R.color.store_selected));

                tv_6.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_6.setTextColor(getResources().getColor(R.color.text_gray));

                tv_12.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_12.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case 3:
                time = 3;
                tv_1.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_1.setTextColor(getResources().getColor(R.color.text_gray));

                tv_3.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_3.setTextColor(getResources().getColor(R.color.text_gray));

                tv_6.setBackgroundResource(R.drawable.stroke_2_blue);
                tv_6.setTextColor(getResources().getColor(R.color.store_selected));

                tv_12.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_12.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case 4:
                time = 4;
                tv_1.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_1.setTextColor(getResources().getColor(R.color.text_gray));

                tv_3.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_3.setTextColor(getResources().getColor(R.color.text_gray));

                tv_6.setBackgroundResource(R.drawable.stroke_2_gray);
                tv_6.setTextColor(getResources().getColor(R.color.text_gray));

                tv_12.setBackgroundResource(R.drawable.stroke_2_blue);
                tv_12.setTextColor(getResources().getColor(R.color.store_selected));
                break;
            default:
                break;
        }
        // Must come after the switch, because getInfo reads the time just set; tapping the tab
        // that is already selected still sends a new request.
        getInfo();
    }

    private void getInfo() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String result, String msg) {
                MyLog.i("代储代销列表", result);
                Gson gson = new Gson();
                // The whole reply is parsed as BarChartData; a code of 1 means the data object
                // holds the figures to show.
                BarChartData barChartData = gson.fromJson(result, BarChartData.class);
                if (barChartData.getCode() == 1) {
                    BarChartInfo barChartInfo = barChartData.getData();
                    tv_num.setText(barChartInfo.getStock());
                    tv_type.setText(barChartInfo.getKind());
                } else {
                    // For any other code the server's message is shown as a toast and the previous
                    // figures stay on screen.
                    ToastUtils.show(barChartData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String errorMsg) {
                MyLog.i("代储代销列表", errorMsg);
                // Transport errors are logged and shown as a toast; the text views keep their old
                // values.
                ToastUtils.show(errorMsg);
            }
        });

        // The credentials come from Common's static fields and the period is sent as text, so time
        // 4 becomes "4".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("type", String.valueOf(time));
        postUtil.Post("app/getStockIndex.do", map);
        // The log uses a copy without the password. Removing it from the copy leaves the map
        // already handed to Post untouched, even if Post reads that map later.
        HashMap<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("password");
        MyLog.i("代储代销列表", logMap.toString());
    }

    /**
     * Both branches make the same request and differ only in their log line; nothing happens when
     * the permission is already granted.
     */
    private void requestPermission() {
        Log.i(TAG, "requestPermission");
//        判断当前Activity是否已经获得了该权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "checkSelfPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
//                            如果app之前请求过该权限,被用户拒绝, 这个方法就会返回true.
//                            如果用户之前拒绝权限的时候勾选了对话框中”Don’t ask again”的选项,那么这个方法会返回false.
//                            如果设备策略禁止应用拥有这条权限, 这个方法也返回false.
                Log.i(TAG, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);

            } else {
                Log.i(TAG, "requestPermissions");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the storage request code is handled; other codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
                // An empty grantResults is treated as a denial, so it also shows the warning
                // dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "onRequestPermissionsResult granted");
                } else {
                    Log.i(TAG, "onRequestPermissionsResult denied");
                    showWaringDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示提示对话框
     */
    private void showWaringDialog() {
        // The dialog has a single button, which finishes the activity. Because the builder's
        // default cancelable setting is kept, Back dismisses the dialog and leaves the screen
        // open.
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }
}
