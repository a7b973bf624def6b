/*
 * Shows one completed in-stock record, chosen by the id passed in the intent. getInfo fetches it,
 * fills the text fields and loads two check images by appending their file names to Common.imgUri.
 * The loaded record is kept in info, and tapping either image opens PreviewActivity with the same
 * full path. Until the reply arrives, info is null and the taps are ignored.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.InputDetailsData;
import net.nordazo.petroleum.model.InputInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;

public class InputAlreadyActivity extends BaseActivity {

    private ImageView iv_pic, iv_pic_two;
    private InputInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        // 加载布局
        return R.layout.activity_input_already;
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("详情");
        // The right title button has an empty handler and its text is cleared, so it shows nothing
        // and does nothing.
        findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((TextView)findViewById(R.id.tv_title_right)).setText("");

        iv_pic = findViewById(R.id.iv_pic);
        iv_pic_two = findViewById(R.id.iv_pic_two);

    }

    @Override
    public void initEvent() {
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap before the reply has set info, when there is no file name
                // to build a path from.
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(InputAlreadyActivity.this, PreviewActivity.class);
                intent.putExtra("path", Common.imgUri + info.getCheckNormalFile());
                startActivity(intent);
            }
        });
        iv_pic_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(InputAlreadyActivity.this, PreviewActivity.class);
                intent.putExtra("path", Common.imgUri + info.getCheckInFile());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // A missing extra sends id 0 to the server.
        int id = getIntent().getIntExtra("id", 0);
        getInfo(id);
    }

    private void setText(int resId, String result) {
        ((TextView) findViewById(resId)).setText(result);
    }

    private void getInfo(int id) {
        NoProgressPostUtil util = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String response, String msg) {
                MyLog.i("已入库订单返回", response);
                Gson gson = new Gson();
                InputDetailsData accountData = gson.fromJson(response, InputDetailsData.class);
                // A reply with code 1 but no data falls through to the else branch and shows the
                // server message, leaving the fields and images as they were.
                if (accountData.getCode() == 1 && accountData.getData() != null) {
                    info = accountData.getData();
                    setText(R.id.tv_time, info.getStockIntime());
                    setText(R.id.tv_num, info.getInNo());
                    setText(R.id.tv_product_name, info.getProductName());
                    setText(R.id.tv_product_model, info.getMaterielModel());
                    setText(R.id.tv_product_num, String.valueOf(info.getNums()));
                    // The displayed images and the preview paths are built the same way, so the
                    // preview opens the same file that is shown.
                    Glide.with(InputAlreadyActivity.this).load(Common.imgUri + info.getCheckNormalFile()).into(iv_pic);
                    Glide.with(InputAlreadyActivity.this).load(Common.imgUri + info.getCheckInFile()).into(iv_pic_two);
                } else {
                    ToastUtils.show(accountData.getMsg());
                }

            }

            @Override
            public void onHttpError(int code, int failCode, String msg) {
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", Common.phone);
        paramsMap.put("password", Common.pwd);
        paramsMap.put("id", String.valueOf(id));
        // The request carries the stored login credentials along with the record id.
        util.Post("app/getInStock.do", paramsMap);
        // The log line uses a copy with the password removed.
        HashMap<String, String> logParams = new HashMap<>(paramsMap);
        logParams.remove("password");
        MyLog.i("已入库订单查询", logParams.toString());
    }


}
