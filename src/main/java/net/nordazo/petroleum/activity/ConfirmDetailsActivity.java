/*
 * Shows one sales order's confirmation details and lets the user confirm its lines, follow or
 * unfollow the order, and submit it to ERP. initUI binds the views, initEvent wires the clicks,
 * and initData reads the order id and status label from the intent and calls getDetails.
 * getDetails posts the id, keeps the parsed order in info, and fills the views and the line list.
 * confirm, confirmAll and concern each post a change and, when the reply code is 1, call
 * getDetails again so the screen shows the server's new state. Every request sends the stored
 * phone and password, and its parameters are logged through paramsForLog.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.AlreadyConfirmAdapter;
import net.nordazo.petroleum.adapter.ToBeConfirmAdapter;
import net.nordazo.petroleum.model.BaseResult;
import net.nordazo.petroleum.model.ConfirmDetailsData;
import net.nordazo.petroleum.model.ConfirmDetailsInfo;
import net.nordazo.petroleum.model.ConfirmInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.widget.CustomListView;

/**
 * 订单确认详情
 */
public class ConfirmDetailsActivity extends BaseActivity implements ListItemClickHelp {

    /**
     * Line list. Its adapter is set in getDetails and reports row clicks back through onItemClick.
     */
    private CustomListView lv_list;
    private ImageView iv_down;
    private ImageView iv_pic;
    private TextView tv_down;
    private LinearLayout ll_show;
    private TextView tv_all_confirm;
    private TextView tv_submit;
    /**
     * Parsed order from the last successful getDetails reply. It stays null until then, which is
     * why several click handlers return early when it is null.
     */
    private ConfirmDetailsInfo info;
    private RelativeLayout rl_base;
    private LinearLayout ll_base;
    private ImageView iv_base;
    /**
     * Order id from the intent extra "id", 0 if the extra is absent. concern and submitToERP send
     * it, and every successful change reloads the details with it.
     */
    private int id;
    private TextView tv_sale_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_confirm_details;
    }

    @Override
    public void initUI() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("订单信息");

        LinearLayout ll_title_right = findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the follow state; getDetails sets this button's label from info's follow
                // status.
                concern();
            }
        });

        // initEvent and initData use the fields assigned from here on, so this binding must run
        // before them.
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        tv_down = (TextView) findViewById(R.id.tv_down);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_all_confirm = (TextView) findViewById(R.id.tv_all_confirm);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        rl_base = findViewById(R.id.rl_base);
        ll_base = (LinearLayout) findViewById(R.id.ll_base);
        iv_base = (ImageView) findViewById(R.id.iv_base);
    }

    @Override
    public void initEvent() {
        getIntent().getIntExtra("status", 0);

        findViewById(R.id.ll_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra section, and the text and arrow icon change with it so the
                // label names the next action.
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
                // details not loaded yet
                if (info == null) {
                    return;
                }
                call(info.getAcceptTel());
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as the submit state. getDetails and submitToERP set it
                // to "已提交" once the order has gone to ERP, so only the "订单提交" text lets a click
                // through.
                if (tv_submit.getText().toString().equals("订单提交")) {
                    submit();
                }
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
            public void onClick(View view) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(ConfirmDetailsActivity.this, PreviewActivity.class);
                // This is the same address getDetails loads into iv_pic, built from Common.imgUri
                // plus the picture path.
                intent.putExtra("path", Common.imgUri + info.getPic());
                startActivity(intent);
            }
        });

        tv_all_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allConfirmDialog();
            }
        });

        rl_base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses or expands the base section and flips the arrow icon to match.
                if (ll_base.getVisibility() == View.VISIBLE) {
                    ll_base.setVisibility(View.GONE);
                    iv_base.setImageResource(R.mipmap.show_down);
                } else {
                    ll_base.setVisibility(View.VISIBLE);
                    iv_base.setImageResource(R.mipmap.show_up);
                }
            }
        });
    }

    // 提交到ERP
    private void submit() {
        // Asks first; only the positive button calls submitToERP, and cancel just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认提交订单到ERP？");
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitToERP();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    private void call(final String phone) {
        // Shows the number and dials it through Common.callPhone only after the user picks the
        // call button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Common.callPhone(ConfirmDetailsActivity.this, phone);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void allConfirmDialog() {
        // Confirmation gate for confirmAll; nothing is sent if the user cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定全部确认？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmAll();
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
        // The field must be set here, because the callbacks of confirm, confirmAll and concern
        // reload with it, and concern and submitToERP send it.
        id = getIntent().getIntExtra("id", 0);
        String name = getIntent().getStringExtra("name");
        getDetails(id);

        setText(R.id.tv_status, name);
        // Chooses the footer button from the status label: an "已确认" order gets the ERP submit
        // button, and any other label gets the confirm-all button.
        if (name.equals("已确认")) {
            tv_all_confirm.setVisibility(View.GONE);
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_all_confirm.setVisibility(View.VISIBLE);
            tv_submit.setVisibility(View.GONE);
        }
        // Role 6 never sees confirm-all, even for an unconfirmed order, because this check runs
        // after the label check and overrides it.
        if (Common.role_id == 6) {
            tv_all_confirm.setVisibility(View.GONE);
        }
    }

    private void setText(int id, String str) {
        TextView tv = findViewById(id);
        tv.setText(str);
    }

    // 请求参数的日志文本，不含密码
    private String paramsForLog(HashMap<String, String> map) {
        // Copies the map so that removing the password does not touch the map already handed to
        // Post. The logged text then shows every parameter except the password.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        return logMap.toString();
    }

    @Override
    public void onItemClick(View mAtView, View v, int position, int type) {
        // Only a row's confirm button is handled; any other view type from the adapters is
        // ignored. position is the index into info's son list.
        switch (type) {
            case R.id.btn_confirm:
                confirm(position);
                break;
        }
    }

    private void getDetails(int id) {
        PostUtil util = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestCode, String data, String tag) {
                MyLog.i("订单详情：", data);
                Gson gson = new Gson();
                ConfirmDetailsData detailsData = gson.fromJson(data, ConfirmDetailsData.class);
                // The view is updated only when the reply code is 1 and data is present; otherwise
                // info keeps its previous value and nothing on screen changes.
                if (detailsData.getCode() == 1 && detailsData.getData() != null) {
                    info = detailsData.getData();
                    if (info.getFollowStatus() == 1) {
                        setText(R.id.tv_title_right, "已关注");
                    } else {
                        setText(R.id.tv_title_right, "关注");
                    }

                    // erpFlag 2 means already submitted. Any other value sets the text that the
                    // submit click check in initEvent accepts.
                    if (info.getErpFlag() == 2) { // 已提交
                        tv_submit.setText("已提交");
                    } else {
                        tv_submit.setText("订单提交");
                    }
                    setText(R.id.tv_sales_num, "销售订单号：" + info.getSaleNo());
                    // Falls back to the ERP number when the contract number is null.
                    if (info.getErpContractNo() != null) {
                        setText(R.id.tv_sale_no, "订单号/合同号：" + info.getErpContractNo());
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
                    // An empty picture path skips loading and leaves iv_pic as it was.
                    if (!info.getPic().equals("")) {
                        Glide.with(ConfirmDetailsActivity.this).load(Common.imgUri + info.getPic()).into(iv_pic);
                    }
                    // The status extra picks the adapter. A value of 0, which is also the default
                    // when the extra is missing, gives the to-be-confirmed rows; any other value
                    // gives the already-confirmed rows. Both adapters call back into this
                    // activity.
                    if (String.valueOf(getIntent().getIntExtra("status", 0)).equals("0")) {
                        ToBeConfirmAdapter adapter = new ToBeConfirmAdapter(ConfirmDetailsActivity.this, info.getSonList(), ConfirmDetailsActivity.this);
                        lv_list.setAdapter(adapter);
                    } else {
                        AlreadyConfirmAdapter adapter = new AlreadyConfirmAdapter(ConfirmDetailsActivity.this, info.getSonList(), ConfirmDetailsActivity.this);
                        lv_list.setAdapter(adapter);
                    }

                }
            }

            @Override
            public void onHttpError(int requestCode, int stateCode, String error) {
                MyLog.i("订单详情：", error);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("id", String.valueOf(id));
        util.Post("app/getOrderConfirm.do", map);
        // Logging happens after the request has been started, and with the password removed.
        MyLog.i("订单详情：", paramsForLog(map));
    }

    private void confirm(int position) {
        // Confirms one line. On code 1 the whole order is fetched again so the line's new state
        // comes from the server; otherwise the server message is shown.
        NoProgressPostUtil util = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestCode, String data, String tag) {
                MyLog.i("订单确认", data);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(data, BaseResult.class);
                if (result.getCode() == 1) {
                    getDetails(id);
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }

            @Override
            public void onHttpError(int requestCode, int stateCode, String error) {
                MyLog.i("订单确认", error);
                ToastUtils.show(error);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("id", String.valueOf(info.getSonList().get(position).getDetailId()));
        map.put("saleId", String.valueOf(info.getId()));
        // The quantity sent is the edited one unless it is 0, in which case the line's last number
        // is used. For example, editNum 0 with lastNum 5 sends "5", and editNum 3 sends "3".
        if (info.getSonList().get(position).getEditNum() == 0) {
            map.put("qnums", String.valueOf(info.getSonList().get(position).getLastNum()));
        } else {
            map.put("qnums", String.valueOf(info.getSonList().get(position).getEditNum()));
        }
        util.Post("app/confirmOrderDetail.do", map);
        MyLog.i("订单确认", paramsForLog(map));
    }

    private void confirmAll() {
        // details not loaded yet, no lines to confirm
        if (info == null) {
            return;
        }
        NoProgressPostUtil util = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestCode, String data, String tag) {
                MyLog.i("全部确认", data);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(data, BaseResult.class);
                if (result.getCode() == 1) {
                    getDetails(id);
                    // Hides the button directly, since the visibility choice in initData does not
                    // run again on reload.
                    tv_all_confirm.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }

            @Override
            public void onHttpError(int requestCode, int stateCode, String error) {
                ToastUtils.show(error);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        Gson gson = new Gson();
        List<ConfirmInfo> list = new ArrayList<>();
        // Only lines whose status string is "2" are included, each with its last number as the
        // quantity. With statuses "2", "1", "2", two entries are sent; when no line matches, the
        // details value is the JSON "[]".
        for (int i = 0; i < info.getSonList().size(); i++) {
            if (info.getSonList().get(i).getStatus().equals("2")) {
                ConfirmInfo confirmInfo = new ConfirmInfo();
                confirmInfo.setId(info.getSonList().get(i).getDetailId());
                confirmInfo.setSaleId(info.getId());
                confirmInfo.setQnums(info.getSonList().get(i).getLastNum());
                list.add(confirmInfo);
            }
        }
        map.put("details", gson.toJson(list));
        util.Post("app/confirmOrderDetailAll.do", map);
        MyLog.i("全部确认", paramsForLog(map));
    }

    private void concern() {
        // details not loaded yet, follow status unknown
        if (info == null) {
            return;
        }
        NoProgressPostUtil util = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestCode, String data, String tag) {
                MyLog.i("关注取消订单", data);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(data, BaseResult.class);
                if (result.getCode() == 1) {
                    getDetails(id);
                }
                // The server message is shown whether or not the change succeeded.
                ToastUtils.show(result.getMsg());
            }

            @Override
            public void onHttpError(int requestCode, int stateCode, String error) {
                MyLog.i("关注取消订单", error);
                ToastUtils.show(error);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        // Sends the opposite of the current state: followed (1) sends type "2", and anything else
        // sends type "1". The reloaded details then update the title label.
        if (info.getFollowStatus() == 1) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        map.put("id", String.valueOf(id));
        util.Post("app/updateMyOrderFollow.do", map);
        MyLog.i("关注取消订单", paramsForLog(map));
    }

    private void submitToERP() {
        // Sends the order id as "orderId", using PostUtil like getDetails rather than
        // NoProgressPostUtil.
        PostUtil util = new PostUtil(this, new HttpCallback() {

            @Override
            public void onHttpSuccess(int requestCode, String data, String tag) {
                MyLog.i("提交ERP", data);
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(data, BaseResult.class);
                // Only the button text changes here; there is no reload. The new text makes later
                // clicks on tv_submit do nothing.
                if (result.getCode() == 1) {
                    tv_submit.setText("已提交");
                }
                ToastUtils.show(result.getMsg());
            }

            @Override
            public void onHttpError(int requestCode, int stateCode, String error) {
                ToastUtils.show(error);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("orderId", String.valueOf(id));
        util.Post("app/submitOrderToErp.do", map);
        MyLog.i("提交ERP", paramsForLog(map));
    }
}
