/*
 * Shows the details of one outbound order. On start it posts the int "id" extra, with credentials
 * from Common, to the order query endpoint without a progress indicator. On a code-1 reply that
 * carries a record it fills seven text views from that record. A failed request, or a reply
 * without a record, leaves the views at their layout values and shows a toast.
 */
package net.nordazo.petroleum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class OutDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_out_details;
    }

    @Override
    public void initUI() {
        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("详情");
    }

    @Override
    public void initData() {
        // With no id extra the default 0 is sent.
        getInfo(getIntent().getIntExtra("id", 0));
    }

    @Override
    public void initEvent() {
    }

    /**
     * The view is looked up on every call. Each id passed must exist in the current layout, or the
     * cast view is null and setText throws.
     */
    private void setText(int id, String str) {
        TextView tv = (TextView) findViewById(id);
        tv.setText(str);
    }

    private void getInfo(int id) {
        NoProgressPostUtil pt = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int ResultCode, String Result, String Msg) {
                MyLog.i("出库订单查询", Result);
                InputDetailsData nd = new Gson().fromJson(Result, InputDetailsData.class);
                // On any other code, or without a record, the fields keep their layout defaults and
                // only the message is shown.
                if (nd.getCode() == 1 && nd.getData() != null) {
                    InputInfo inputInfo = nd.getData();
                    setText(R.id.tv_time, inputInfo.getOutEtime());
                    setText(R.id.tv_order_num, inputInfo.getOutNo());
                    // tv_address receives the stock name and tv_point the address field.
                    setText(R.id.tv_address, inputInfo.getStockName());
                    setText(R.id.tv_point, inputInfo.getAddress());
                    setText(R.id.tv_product_name, inputInfo.getProductName());
                    setText(R.id.tv_product_model, inputInfo.getMaterielModel());
                    setText(R.id.tv_product_num, String.valueOf(inputInfo.getNums()));
                } else {
                    ToastUtils.show(nd.getMsg());
                }
            }

            @Override
            public void onHttpError(int ResultCode, int Errord, String Msg) {
                ToastUtils.show(Msg);
            }
        });
        HashMap<String, String> maps = new HashMap<>();
        maps.put("username", Common.phone);
        maps.put("password", Common.pwd);
        maps.put("id", String.valueOf(id));
        pt.Post("app/getOutPayment.do", maps);
        // Logs a copy of the parameters with the password removed, leaving the posted map
        // unchanged.
        HashMap<String, String> logMaps = new HashMap<>(maps);
        logMaps.remove("password");
        MyLog.i("出库订单查询", logMaps.toString());
    }
}
