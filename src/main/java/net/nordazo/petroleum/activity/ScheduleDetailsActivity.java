/*
 * Shows production scheduling details for one order; the order id, status id and status name come
 * from the launching Intent. getDetails posts to getOrderProduce.do, stores the result in info and
 * all_list, sets the follow label and order number, and binds the child rows to ScheduleAdapter.
 * The title's right action toggles following the order and reloads the details on success. Tapping
 * a row opens a dialog of that row's production entries, and the schedule header opens
 * InStoreDetailsActivity when the status id is 3, 4 or 5.
 */
package net.nordazo.petroleum.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.ScheduleAdapter;
import net.nordazo.petroleum.dialog.ScheduleDetailsDialog;
import net.nordazo.petroleum.model.BaseResult;
import net.nordazo.petroleum.model.ScheduleDetailsChildInfo;
import net.nordazo.petroleum.model.ScheduleDetailsData;
import net.nordazo.petroleum.model.ScheduleDetailsInfo;
import net.nordazo.petroleum.model.ScheduleProduceInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class ScheduleDetailsActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {

    private CustomListView lv_list;
    /**
     * Stays null until the first successful load. concern returns early while it is null, because
     * the current follow state is not known yet.
     */
    private ScheduleDetailsInfo info;
    /**
     * Read from the "id" extra with a default of 0, and sent as the order id by both getDetails
     * and concern.
     */
    private int id;
    private LinearLayout rl_schedule;
    /**
     * Replaced by reference with the loaded sonPcList on each successful load. It starts empty, so
     * row taps before the first load do nothing.
     */
    private ArrayList<ScheduleDetailsChildInfo> all_list = new ArrayList<>();
    private String[] permission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Read from the "statusId" extra with a default of 0; only the values 3, 4 and 5 make the
     * schedule header clickable through to in-store details.
     */
    private int statusId;
    private String name;
    private ScheduleDetailsDialog scheduleDetailsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_schedule_details;
    }

    @Override
    public void initUI() {
        id = getIntent().getIntExtra("id", 0);
        statusId = getIntent().getIntExtra("statusId", 0);
        name = getIntent().getStringExtra("name");

        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setText(R.id.tv_title_name, "排产信息");

        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concern();
            }
        });

        lv_list = (CustomListView) findViewById(R.id.lv_list);
        rl_schedule = (LinearLayout) findViewById(R.id.rl_schedule);
        rl_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusId == 3 || statusId == 4 || statusId == 5) {
                    Intent intent = new Intent(ScheduleDetailsActivity.this, InStoreDetailsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    intent.putExtra("statusId", statusId);
                    startActivity(intent);
                }
            }
        });

        id = getIntent().getIntExtra("id", 0);
        // initData calls getDetails as well, so each of these calls issues its own request.
        getDetails(id);
    }

    @Override
    public void initData() {
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
        getDetails(id);
        setText(R.id.tv_status, name);
    }

    @Override
    public void initEvent() {
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (all_list.size() > 0) {
                    // Expects each row to have at least one production entry. The dialog opens
                    // only when the first entry's productId is a non-empty string; an empty
                    // productId means the row has no production info, and a toast says so.
                    if (!all_list.get(position).getSonPcProduct().get(0).getProductId().equals("")) {
                        showDetailsDialog(all_list.get(position).getSonPcProduct());
                    } else {
                        ToastUtils.show("暂无生产信息");
                    }
                }
            }
        });
    }

    /**
     * Zeroes the decor padding and sets full width with wrap-content height, so the dialog spans
     * the screen edge to edge and is only as tall as its list.
     */
    private void showDetailsDialog(ArrayList<ScheduleProduceInfo> list) {
        scheduleDetailsDialog = new ScheduleDetailsDialog(this, R.style.UpdateUrlDialogTheme, list);
        Window window = scheduleDetailsDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        scheduleDetailsDialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    private void setText(int id, String value) {
        TextView tv_content = (TextView) findViewById(id);
        tv_content.setText(value);
    }

    private void getDetails(int id) {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int tag, String result, String msg) {
                MyLog.i("排产详情", result);
                Gson gson = new Gson();
                ScheduleDetailsData data = gson.fromJson(result, ScheduleDetailsData.class);
                if (data.getCode() == 1) {
                    if (data.getData() != null) {
                        info = data.getData();
                        all_list = data.getData().getSonPcList();
                        // followStatus is a string parsed with Integer.valueOf: "1" shows "已关注"
                        // (followed), and any other number shows "关注" (follow).
                        if (Integer.valueOf(info.getFollowStatus()) == 1) {
                            setText(R.id.tv_title_right, "已关注");
                        } else {
                            setText(R.id.tv_title_right, "关注");
                        }
                        // Prefers the ERP contract number and falls back to the ERP number when
                        // the contract number is null.
                        if (info.getErpContractNo() != null) {
                            setText(R.id.tv_sale_no, "订单号/合同号：" + info.getErpContractNo());
                        } else {
                            setText(R.id.tv_sale_no, "订单号/合同号：" + info.getErpNumber());
                        }
                        // Passing the activity as the ListItemClickHelp sends row widget clicks to
                        // onItemClick, which is empty here; whole-row taps go through the listener
                        // set in initEvent.
                        ScheduleAdapter scheduleAdapter = new ScheduleAdapter(ScheduleDetailsActivity.this, info.getSonPcList(), ScheduleDetailsActivity.this);
                        lv_list.setAdapter(scheduleAdapter);
                    }

                }
            }

            @Override
            public void onHttpError(int tag, int errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("id", String.valueOf(id));
        postUtil.Post("app/getOrderProduce.do", map);

        // Logs a copy of the request with the password removed, leaving the posted map unchanged.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("排产详情", logMap.toString());
    }

    private void concern() {
        // details not loaded yet, follow state unknown
        if (info == null) {
            return;
        }
        NoProgressPostUtil noProgressPostUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int tag, String result, String msg) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                if (baseResult.getCode() == 1) {
                    getDetails(id);
                }
                ToastUtils.show(baseResult.getMsg());
            }

            @Override
            public void onHttpError(int tag, int errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        // Sends type "2" when the order is currently followed and "1" otherwise. For example,
        // followStatus "1" sends "2", and the reload on code 1 then updates the label from the
        // server's new state.
        if (Integer.valueOf(info.getFollowStatus()) == 1) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        map.put("id", String.valueOf(id));
        noProgressPostUtil.Post("app/updateMyOrderFollow.do", map);
    }

    @Override
    public void onItemClick(View v, View widget, int position, int which) {
    }
}
