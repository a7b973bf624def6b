/*
 * Shows the in-stock details of one order whose id, name and statusId come from the starting
 * intent. getDetails loads the order and fills the follow label, the order or contract number and
 * the item list, keeping the result in info. The title's right button calls concern, which toggles
 * the follow state from info and reloads the details when the server accepts it. The schedule row
 * opens PostDetailsActivity only for certain status values.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.InStoreDetailsAdapter;
import net.nordazo.petroleum.model.BaseResult;
import net.nordazo.petroleum.model.ScheduleDetailsData;
import net.nordazo.petroleum.model.ScheduleDetailsInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class InStoreDetailsActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {

    private CustomListView lv_list;
    private ScheduleDetailsInfo info;
    /**
     * id and statusId default to 0 when the intent lacks the extra, and id is still sent to the
     * server in that case.
     */
    private int id, statusId;
    private String name;
    private TextView tv_sale_no, tv_status;
    private RelativeLayout rl_schedule;

    @Override
    public int bindLayout() {
        return R.layout.activity_in_store_details;
    }

    @Override
    public void initUI() {
        // statusId is read here while id and name are read in initData; the row's click handler
        // reads all three only when tapped, by which time both have run.
        statusId = getIntent().getIntExtra("statusId", 0);
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("入库信息");
        findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concern();
            }
        });

        lv_list = findViewById(R.id.lv_list);
        tv_sale_no = findViewById(R.id.tv_sale_no);
        rl_schedule = findViewById(R.id.rl_schedule);
        rl_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only statusId 4 or 5 opens the next screen; taps for any other value do nothing.
                if (statusId == 4 || statusId == 5) {
                    Intent intent = new Intent(InStoreDetailsActivity.this, PostDetailsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    intent.putExtra("statusId", statusId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initData() {
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
        getDetails(id);
        // The status line shows the name passed in the intent, not a value from the server reply.
        setText(R.id.tv_status, name);
    }

    @Override
    public void onClick(View v) {
    }

    private void setText(int resId, String msg) {
        ((TextView) findViewById(resId)).setText(msg);
    }

    /**
     * Callers pass the id field, so the parameter and the field hold the same value.
     */
    private void getDetails(int id) {
        PostUtil util = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String response, String msg) {
                MyLog.i("入库详情", response);
                Gson gson = new Gson();
                ScheduleDetailsData accountData = gson.fromJson(response, ScheduleDetailsData.class);
                if (accountData.getCode() == 1) {
                    if (accountData.getData() != null) {
                        info = accountData.getData();
                        // A follow status of 1 shows the followed label and any other value shows
                        // the follow label; concern applies the same test when it chooses the
                        // request type.
                        if (Integer.valueOf(info.getFollowStatus()) == 1) {
                            setText(R.id.tv_title_right, "已关注");
                        } else {
                            setText(R.id.tv_title_right, "关注");
                        }
                        // The contract number is shown when present, and the ERP number is used
                        // only when the contract number is null.
                        if (info.getErpContractNo() != null) {
                            setText(R.id.tv_sale_no, "订单号/合同号：" + info.getErpContractNo());
                        } else {
                            setText(R.id.tv_sale_no, "订单号/合同号：" + info.getErpNumber());
                        }
                        // The adapter is rebuilt on every successful load, including the reload
                        // after a follow change.
                        InStoreDetailsAdapter adapter = new InStoreDetailsAdapter(InStoreDetailsActivity.this, info.getSonInstockMapList());
                        lv_list.setAdapter(adapter);
                    }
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
        util.Post("app/getOrderProduce.do", paramsMap);
        HashMap<String, String> logParams = new HashMap<>(paramsMap);
        logParams.remove("password");
        MyLog.i("排产详情", logParams.toString());
    }

    private void concern() {
        // details not loaded yet: the current follow state is unknown
        if (info == null) {
            return;
        }
        NoProgressPostUtil util = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String response, String msg) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(response, BaseResult.class);
                if (baseResult.getCode() == 1) {
                    // Reloading on success refreshes info and the title label, so the next tap
                    // sends the opposite type. A rejected result only shows the server message.
                    getDetails(id);
                }
                ToastUtils.show(baseResult.getMsg());
            }

            @Override
            public void onHttpError(int code, int failCode, String msg) {
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", Common.phone);
        paramsMap.put("password", Common.pwd);
        // Sends type 2 when the order is currently followed and type 1 otherwise. For example, a
        // follow status of 1 sends 2, and after the reload the status reads differently and the
        // next tap sends 1.
        if (Integer.valueOf(info.getFollowStatus()) == 1) {
            paramsMap.put("type", "2");
        } else {
            paramsMap.put("type", "1");
        }
        paramsMap.put("id", String.valueOf(id));
        util.Post("app/updateMyOrderFollow.do", paramsMap);
    }

    @Override
    public void onItemClick(View v, View view, int position, int id) {
    }
}
