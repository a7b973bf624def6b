/*
 * Shows one order's confirmation details, loaded from app/getOrderConfirm.do using the order id
 * passed in the intent, and lets the user confirm single line items and follow or unfollow the
 * order. The getDetails callback stores the parsed order in info, which the phone, picture, follow
 * and confirm actions all read. Confirm can only fire from list rows, and the list adapter is only
 * set once a load has succeeded. After a successful confirm or follow change the screen calls
 * getDetails again, so info and the adapter are replaced rather than patched. Every request sends
 * the stored login phone and password, and its parameters are logged without the password.
 */
package net.nordazo.petroleum.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.AlreadyConfirmAdapter;
import net.nordazo.petroleum.model.BaseResult;
import net.nordazo.petroleum.model.ConfirmDetailsData;
import net.nordazo.petroleum.model.ConfirmDetailsInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.widget.CustomListView;

/**
 * Passed as the click callback to each AlreadyConfirmAdapter it creates; row button clicks arrive
 * in onItemClick with the clicked view's id in which.
 */
public class ThirdDetailsActivity extends BaseActivity implements ListItemClickHelp {

    private TextView tv_down;
    private ImageView iv_down, iv_pic, iv_base;
    private CustomListView lv_list;
    /**
     * Last successfully loaded order: null until a getDetails response with code 1 and non-null
     * data, then replaced on each reload.
     */
    private ConfirmDetailsInfo info;
    private LinearLayout ll_show, ll_base, ll_sale_no;
    private RelativeLayout rl_base;
    /**
     * Order id from the intent's id extra, 0 if missing; reused by every details reload and follow
     * request, and forwarded to ScheduleDetailsActivity.
     */
    private int id;
    /**
     * Status label from the intent's name extra; shown in tv_status and forwarded to
     * ScheduleDetailsActivity.
     */
    private String name;
    private TextView tv_sale_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_third_details;
    }

    /**
     * Looks up the views that initEvent attaches listeners to, so it has to run before initEvent;
     * tapping the title's right area starts the follow toggle.
     */
    @Override
    public void initUI() {
        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("订单信息");
        ((LinearLayout) findViewById(R.id.ll_title_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concern();
            }
        });
        lv_list = findViewById(R.id.lv_list);
        ll_show = findViewById(R.id.ll_show);
        tv_down = findViewById(R.id.tv_down);
        iv_down = findViewById(R.id.iv_down);
        iv_pic = findViewById(R.id.iv_pic);
        rl_base = findViewById(R.id.rl_base);
        ll_base = findViewById(R.id.ll_base);
        iv_base = findViewById(R.id.iv_base);
        ll_sale_no = findViewById(R.id.ll_sale_no);
    }

    @Override
    public void initEvent() {
        // statusid is only read when the sale-number row is tapped, so it is captured as final for
        // that listener; a missing extra gives 0.
        final int statusid = getIntent().getIntExtra("status", 0);
        id = getIntent().getIntExtra("id", 0);
        findViewById(R.id.ll_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra section, and the label and arrow icon switch with it so they
                // always describe what the next tap will do.
                if (ll_show.getVisibility() == View.GONE) {
                    ll_show.setVisibility(View.VISIBLE);
                    tv_down.setText("收起");
                    iv_down.setImageResource(R.mipmap.base_up);
                } else {
                    ll_show.setVisibility(View.GONE);
                    tv_down.setText("更多");
                    iv_down.setImageResource(R.mipmap.base_down);
                }
            }
        });
        findViewById(R.id.tv_recipient_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a getDetails response with code 1 and non-null data has set
                // info.
                if (info == null) {
                    return;
                }
                call(info.getAcceptTel());
            }
        });
        findViewById(R.id.tv_sender_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                call(info.getSendTel());
            }
        });
        findViewById(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(ThirdDetailsActivity.this, PreviewActivity.class);
                // The preview gets the full image address, Common.imgUri plus the stored picture
                // path, which is the same address getDetails loads into iv_pic.
                intent.putExtra("path", Common.imgUri + info.getPic());
                startActivity(intent);
            }
        });
        rl_base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_base.getVisibility() == View.VISIBLE) {
                    ll_base.setVisibility(View.GONE);
                    iv_base.setImageResource(R.mipmap.show_down);
                } else {
                    ll_base.setVisibility(View.VISIBLE);
                    iv_base.setImageResource(R.mipmap.show_up);
                }
            }
        });
        // Opens the schedule screen for this order, passing the id, the status name and the status
        // code taken from the launching intent.
        ll_sale_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThirdDetailsActivity.this, ScheduleDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                intent.putExtra("statusId", statusid);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks before dialing: the dialog shows the number, and only the positive button hands it to
     * Common.callPhone; the negative button just closes the dialog.
     */
    private void call(final String number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ThirdDetailsActivity.this);
        builder.setTitle("提示");
        builder.setMessage(number);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Common.callPhone(ThirdDetailsActivity.this, number);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void initData() {
        // Starts the details request and shows the status name at once, without waiting for the
        // response.
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
        getDetails(id);
        setText(R.id.tv_status, name);
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    // Request parameters for logging, without the password
    private String loggableParams(Map<String, String> map) {
        Map<String, String> copy = new HashMap<>(map);
        copy.remove("password");
        return copy.toString();
    }

    /**
     * Only the row's confirm button is handled; position is the row index and is used directly as
     * the index into info's son list.
     */
    @Override
    public void onItemClick(View parentV, View v, int position, int which) {
        switch (which) {
            case R.id.btn_confirm: // 确认订单
                confirm(position);
                break;
        }
    }

    /**
     * Posts the order id with the login credentials. On code 1 with data it replaces info, fills
     * the text fields, loads the picture and rebuilds the list. Any other code, null data or an
     * HTTP error only logs, so the previous screen contents and info stay as they were.
     */
    private void getDetails(int id) {
        PostUtil util = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int actionId, String body, String url) {
                MyLog.i("订单详情：", body);
                Gson gson = new Gson();
                ConfirmDetailsData data = gson.fromJson(body, ConfirmDetailsData.class);
                if (data.getCode() == 1) {
                    if (data.getData() != null) {
                        info = data.getData();
                        // A followStatus of 1 is shown as followed; concern uses the same test to
                        // pick its request type.
                        if (info.getFollowStatus() == 1) {
                            setText(R.id.tv_title_right, "已关注");
                        } else {
                            setText(R.id.tv_title_right, "关注");
                        }
                        setText(R.id.tv_sales_num, "销售订单号：" + info.getSaleNo());
                        // A missing ERP number clears the text rather than showing the prefix
                        // followed by null.
                        if (info.getErpNumber() == null) {
                            setText(R.id.tv_sale_no, "");
                        } else {
                            setText(R.id.tv_sale_no, "订单号/合同号：" + info.getErpNumber());
                        }
                        setText(R.id.tv_type, info.getErpBillTypeName());
                        setText(R.id.tv_sales, info.getAcceptName());
                        setText(R.id.tv_customer, info.getCustomerName());
                        setText(R.id.tv_recipient_unit, info.getAcceptBranch());
                        setText(R.id.tv_recipient_name, info.getAcceptName());
                        setText(R.id.tv_recipient_phone, info.getAcceptTel());
                        setText(R.id.tv_recipient_fax, info.getAcceptFax());
                        setText(R.id.tv_recipient_remark, info.getAcceptContent());
                        setText(R.id.tv_sender_unit, info.getSendBranch());
                        setText(R.id.tv_sender_name, info.getSendName());
                        setText(R.id.tv_sender_time, info.getSendTime());
                        setText(R.id.tv_sender_phone, info.getSendTel());
                        setText(R.id.tv_sender_fax, info.getSendFax());
                        setText(R.id.tv_sender_remark, info.getContent());
                        setText(R.id.tv_total, String.valueOf(info.getTotal()));
                        if (!info.getPic().equals("")) {
                            Glide.with(ThirdDetailsActivity.this).load(Common.imgUri + info.getPic()).into(iv_pic);
                        }
                        // A new adapter is built on each load, so after a reload from a confirm or
                        // follow change the list shows the fresh son list.
                        AlreadyConfirmAdapter adapter = new AlreadyConfirmAdapter(ThirdDetailsActivity.this, info.getSonList(), ThirdDetailsActivity.this);
                        lv_list.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onHttpError(int actionId, int returnCode, String msg) {
                MyLog.i("订单详情：", msg);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("id", String.valueOf(id));
        util.Post("app/getOrderConfirm.do", map);
        MyLog.i("订单详情：", loggableParams(map));
    }

    /**
     * Confirms one line item. The son-list entry at position supplies its detail id as id and its
     * quantity as qnums, and the order's own id goes as saleId. Code 1 reloads the whole order;
     * any other code, or an HTTP error, toasts the message.
     */
    private void confirm(int position) {
        NoProgressPostUtil util = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int actionId, String body, String url) {
                MyLog.i("订单确认", body);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(body, BaseResult.class);
                if (result.getCode() == 1) {
                    getDetails(id);
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }

            @Override
            public void onHttpError(int actionId, int returnCode, String msg) {
                MyLog.i("订单确认", msg);
                ToastUtils.show(msg);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("id", String.valueOf(info.getSonList().get(position).getDetailId()));
        map.put("saleId", String.valueOf(info.getId()));
        // An edit quantity of 0 counts as not edited, so the last quantity is sent instead:
        // editNum 0 with lastNum 5 sends qnums 5, while editNum 3 sends 3.
        if (info.getSonList().get(position).getEditNum() == 0) {
            map.put("qnums", String.valueOf(info.getSonList().get(position).getLastNum()));
        } else {
            map.put("qnums", String.valueOf(info.getSonList().get(position).getEditNum()));
        }
        util.Post("app/confirmOrderDetail.do", map);
        MyLog.i("订单确认", loggableParams(map));
    }

    /**
     * Flips the follow state based on the last loaded followStatus. The title label only changes
     * through the reload that follows a code 1 response, and the server message is toasted
     * whatever the code.
     */
    private void concern() {
        // details not loaded yet, follow status unknown
        if (info == null) {
            return;
        }
        NoProgressPostUtil util = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int actionId, String body, String url) {
                MyLog.i("关注取消订单", body);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(body, BaseResult.class);
                if (result.getCode() == 1) {
                    getDetails(id);
                }
                ToastUtils.show(result.getMsg());
            }

            @Override
            public void onHttpError(int actionId, int returnCode, String msg) {
                MyLog.i("关注取消订单", msg);
                ToastUtils.show(msg);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        // Sends type 2 when the order is currently followed (status 1) and type 1 otherwise; for
        // example, followStatus 0 sends type 1.
        if (info.getFollowStatus() == 1) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        map.put("id", String.valueOf(id));
        util.Post("app/updateMyOrderFollow.do", map); // 关注
        MyLog.i("关注取消订单", loggableParams(map));
    }
}
