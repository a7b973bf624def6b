/*
 * Collects a new sales order on one screen and posts it to app/saveOrder.do. Order type, customer,
 * organization, salesperson and recipient department are each chosen from a server list shown in
 * one bottom popup builder, which stores the picked id or code in a field. Goods lines come back
 * from SelectGoodsActivity under request code 123, and their quantities and arrival dates are then
 * edited through the ListItemClickHelp callback. An optional photo is compressed into a string
 * through TakePictureManager. The single popupWindow field is shared by both popup kinds, and
 * customer and group must be chosen before goods can be picked.
 */
package net.nordazo.petroleum.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.ManagerEditAdapter;
import net.nordazo.petroleum.adapter.PersonCenterAdapter;
import net.nordazo.petroleum.adapter.PopPersonAdapter;
import net.nordazo.petroleum.model.CustomerDefaultData;
import net.nordazo.petroleum.model.CustomerDefaultInfo;
import net.nordazo.petroleum.model.NameData;
import net.nordazo.petroleum.model.NameInfo;
import net.nordazo.petroleum.model.OrderUpInfo;
import net.nordazo.petroleum.model.SelectInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.KeyboardChangeListener;
import net.nordazo.petroleum.utils.KeyboardUtils;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.utils.TakePictureManager;
import net.nordazo.petroleum.widget.CustomListView;

/**
 * Implements ListItemClickHelp so that ManagerEditAdapter rows report plus, minus and date taps
 * back through onItemClick. View.OnClickListener handles the selector rows that initEvent wires
 * up.
 */
public class AddOrderActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {

    /**
     * Holds at most one popup at a time: the selection-list popup and the photo-source popup both
     * overwrite this field, and their dismiss handlers set it back to null.
     */
    private PopupWindow popupWindow;
    private TextView tv_customer, tv_group;
    private EditText et_sales_num;
    /**
     * Order type code taken from getNo() of the picked entry. It stays null until a type is
     * chosen, which is how the submit check finds a missing type.
     */
    private String type;
    /**
     * Ids of the picked customer, salesperson and recipient department. A value of 0 means nothing
     * is chosen yet and blocks submission. customer_id and recipient_unit_id can also be set
     * automatically in initData, and sales_id can be set by getDefault.
     */
    private int customer_id, sales_id, recipient_unit_id;
    private EditText tv_recipient_name;
    private EditText et_recipient_phone;
    private EditText et_recipient_remark;
    private EditText et_recipient_fax;
    private EditText et_remark;
    private EditText et_sender_unit;
    private EditText et_sender_fax;
    private EditText et_sender_name;
    private EditText et_sender_phone;
    private TextView tv_sender_date, tv_total;
    private ImageView iv_scan;
    private CustomListView lv_list;
    private ManagerEditAdapter adapter;
    /**
     * Goods lines bound to lv_list. The whole list is replaced by the one returned from
     * SelectGoodsActivity and is cleared when the customer or group row is tapped. Each entry
     * supplies the id, quantity and arrival time that are sent with the order.
     */
    private ArrayList<SelectInfo> list = new ArrayList<>();
    private TakePictureManager pictureManager;
    /**
     * Compressed photo as produced by Common.bitmaptoString. It is sent as "pic" even when no
     * photo was taken, in which case it is null.
     */
    private String pic;
    /**
     * Organization code from getErpOrg() of the picked group. It is passed to SelectGoodsActivity
     * and submitted as "erpOrg".
     */
    private String groupNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_order;
    }

    @Override
    public void initUI() {
        // Created before anything else because onActivityResult and onRequestPermissionsResult
        // forward to it unconditionally.
        pictureManager = new TakePictureManager(AddOrderActivity.this);
        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the screen closes, so it does not stay up over the
                // previous screen.
                KeyboardUtils.hideKeyboard(et_sales_num);
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("新增订单");
        ((LinearLayout) findViewById(R.id.ll_title_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in form order and stop at the first failure with a toast, so the user
                // is told about one missing item at a time. up() is reached only when every check
                // passes.
                if (et_sales_num.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入销售订单号");
                    return;
                }

                if (type == null) {
                    ToastUtils.show("请选择订单类型");
                    return;
                }
                if (customer_id == 0) {
                    ToastUtils.show("请选择客户");
                    return;
                }
                if (sales_id == 0) {
                    ToastUtils.show("请选择销售员");
                    return;
                }
                if (recipient_unit_id == 0) {
                    ToastUtils.show("请选择收件人部门");
                    return;
                }
                if (et_sender_unit.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入发件人部门");
                    return;
                }
                if (et_sender_name.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入发件人姓名");
                    return;
                }
                if (tv_sender_date.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请选择发件人日期");
                    return;
                }
                // Every goods line needs a non-zero quantity and a chosen arrival date. An empty
                // or null list is rejected with the "choose material" prompt.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getNum() == 0) {
                            ToastUtils.show("请输入产品数量");
                            return;
                        }
                        if (list.get(i).getTime() == null) {
                            ToastUtils.show("请选择到货日期");
                            return;
                        }
                    }
                } else {
                    ToastUtils.show("请选择物料");
                    return;
                }
                up();
            }
        });
        ((TextView) findViewById(R.id.tv_title_right)).setText("提交");
        tv_customer = (TextView) findViewById(R.id.tv_customer);
        tv_group = (TextView) findViewById(R.id.tv_group);
        et_sales_num = (EditText) findViewById(R.id.et_sales_num);
        tv_recipient_name = (EditText) findViewById(R.id.tv_recipient_name);
        et_recipient_phone = (EditText) findViewById(R.id.et_recipient_phone);
        et_recipient_remark = (EditText) findViewById(R.id.et_recipient_remark);
        et_recipient_fax = (EditText) findViewById(R.id.et_recipient_fax);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_sender_unit = (EditText) findViewById(R.id.et_sender_unit);
        et_sender_fax = (EditText) findViewById(R.id.et_sender_fax);
        et_sender_name = (EditText) findViewById(R.id.et_sender_name);
        et_sender_phone = (EditText) findViewById(R.id.et_sender_phone);
        tv_sender_date = (TextView) findViewById(R.id.tv_sender_date);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        tv_total = (TextView) findViewById(R.id.tv_total);
    }

    @Override
    public void initEvent() {
        // Every selector row and the add button route to onClick, which dispatches on the view id.
        findViewById(R.id.rl_type).setOnClickListener(this);
        findViewById(R.id.rl_customer).setOnClickListener(this);
        findViewById(R.id.rl_group).setOnClickListener(this);
        findViewById(R.id.rl_sales).setOnClickListener(this);
        findViewById(R.id.rl_recipient_unit).setOnClickListener(this);
        findViewById(R.id.rl_sender_date).setOnClickListener(this);
        findViewById(R.id.rl_scan).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(this);
        // The total is recomputed each time the soft keyboard closes, so quantity edits made while
        // typing are reflected in tv_total.
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                //软键盘显示隐藏事件
                if (!isShow) {
                    setTotal();
                }
            }
        });
    }

    @Override
    public void initData() {
        // When Common.role_id is 6, the recipient department and the customer are filled from the
        // first server entry (type 0) instead of waiting for a pick. The customer path also loads
        // that customer's defaults through getDefault.
        if (Common.role_id == 6) {
            getUnit(0, findViewById(R.id.rl_recipient_unit));
            getCustomer(0, findViewById(R.id.rl_customer));
        }


    }

    /**
     * Sets the text of a TextView looked up by id. The popup selections and the automatic fills
     * use it to show the chosen name.
     */
    private void setText(int layout_id, String string) {
        TextView textView = (TextView) findViewById(layout_id);
        textView.setText(string);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type:
                getType(findViewById(R.id.rl_type));
                break;
            case R.id.rl_customer:
                // Tapping the customer or group row empties the goods list and resets the total to
                // "0" right away, before any pick is made. This is because goods are chosen for a
                // specific customer name and organization. A new adapter is bound to the emptied
                // list.
                getCustomer(1, findViewById(R.id.rl_customer));
                list.clear();
                adapter = new ManagerEditAdapter(AddOrderActivity.this, list, this);
                lv_list.setAdapter(adapter);
                tv_total.setText("0");
                break;
            case R.id.rl_group:
                getGroup(findViewById(R.id.rl_group));
                list.clear();
                adapter = new ManagerEditAdapter(AddOrderActivity.this, list, this);
                lv_list.setAdapter(adapter);
                tv_total.setText("0");
                break;
            case R.id.rl_sales:
                getPerson(findViewById(R.id.rl_sales));
                break;
            case R.id.rl_recipient_unit:
                getUnit(1, findViewById(R.id.rl_recipient_unit));
                break;
            case R.id.rl_sender_date:
                // A position of -1 tells initPicker to write the sender date rather than a goods
                // line's arrival date.
                initPicker(-1);
                break;
            case R.id.rl_scan:
                pop_config(findViewById(R.id.rl_scan));
                break;
            case R.id.btn_add:
                // Goods can be picked only after customer and group text is present. The current
                // list, the customer name and groupNo go to SelectGoodsActivity, and its result
                // arrives under request code 123.
                if (tv_customer.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请先选择客户");
                    return;
                }
                if (tv_group.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请先选择组织");
                    return;
                }
                Intent intent = new Intent(this, SelectGoodsActivity.class);
                intent.putExtra("select", list);
                intent.putExtra("name", tv_customer.getText().toString().trim());
                intent.putExtra("group", groupNo);
                startActivityForResult(intent, 123);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to pictureManager first, so camera and album results reach its
        // callback. Request codes 1001 and 123 are then handled here.
        pictureManager.attachToActivityForResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (null != data) {
                // For request 1001, the codedContent extra is logged and shown as a toast.
                Log.e("zy", data.getStringExtra("codedContent"));
                ToastUtils.show(data.getStringExtra("codedContent"));
            }
        } else if (requestCode == 123) {
            if (data != null) {
                // The returned list replaces the field outright, a fresh adapter is bound to it,
                // and setTotal recounts. When data is null the previous list and adapter are kept.
                list = (ArrayList<SelectInfo>) data.getSerializableExtra("list");
                adapter = new ManagerEditAdapter(AddOrderActivity.this, list, this);
                lv_list.setAdapter(adapter);
                setTotal();
            }
        }
    }

    @Override
    public void onItemClick(View v, View parent, int position, int id) {
        // Plus and minus change the row's quantity in place. Minus only acts above 0, so a
        // quantity of 1 becomes 0 and then stays 0. A date tap opens the picker for that row. The
        // total is refreshed after any tap.
        switch (id) {
            case R.id.tv_plus:
                int num1 = list.get(position).getNum();
                list.get(position).setNum(num1 + 1);
                break;
            case R.id.tv_reduce:
                int num2 = list.get(position).getNum();
                if (num2 > 0) {
                    list.get(position).setNum(num2 - 1);
                }
                break;
            case R.id.tv_time:
                initPicker(position);
                break;
        }
        setTotal();
    }

    /**
     * Refreshes the rows and sums every quantity: for example, quantities 2, 0 and 5 show "7".
     * Before any adapter exists the method does nothing.
     */
    private void setTotal() {
        if (adapter == null) {

        } else {
            adapter.notifyDataSetChanged();
            int total = 0;
            for (int i = 0; i < list.size(); i++) {
                total = total + list.get(i).getNum();
            }
            tv_total.setText(String.valueOf(total));
        }
    }

    /**
     * Opens a date dialog preset to today. Position -1 targets tv_sender_date, and any other value
     * is an index into list.
     */
    private void initPicker(int position) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

        DatePickerDialog datePickerDialog = new
                DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog
                .OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(year);
                        buffer.append("-");
                        // DatePicker months are zero-based, so 1 is added. Months and days below
                        // 10 get a leading zero: month index 2 becomes "03" and day 7 becomes
                        // "07", giving a year-MM-dd string.
                        int mo = month + 1;
                        if (mo < 10) {
                            buffer.append("0");
                            buffer.append(mo);
                            buffer.append("-");
                        } else {
                            buffer.append(mo);
                            buffer.append("-");
                        }
                        if (dayOfMonth < 10) {
                            buffer.append("0");
                            buffer.append(dayOfMonth);
                        } else {
                            buffer.append(dayOfMonth);
                        }
                        if (position == -1) {
                            tv_sender_date.setText(buffer);
                        } else {
                            // The row's time string is set here. Submission checks this value for
                            // null and sends it as the line's arrival time; the adapter is then
                            // told to redraw.
                            list.get(position).setTime(String.valueOf(buffer));
                            if (adapter == null) {

                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void up() {
        // Unlike the lookups, the order post uses PostUtil rather than NoProgressPostUtil. On a
        // response with code 1 the screen finishes. The server message is shown as a toast whether
        // or not the code is 1.
        PostUtil utils = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String json, String args) {
                NameData data = new Gson().fromJson(json, NameData.class);
                MyLog.i("新增订单返回值：", json);
                if (data.getCode() == 1) {
                    finish();
                }
                ToastUtils.show(data.getMsg());
            }

            @Override
            public void onHttpError(int code, int error, String message) {
                MyLog.i("新增订单返回值：", message);
                ToastUtils.show(message);
            }
        });
        // Form values are sent as trimmed strings next to the credentials held in Common. Ids go
        // as their decimal string, so an unchosen id would go as "0", which the submit checks rule
        // out.
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("erpBillType", type);
        map.put("saleNo", et_sales_num.getText().toString().trim());
        map.put("staffId", String.valueOf(sales_id));
        map.put("acceptBranch", String.valueOf(recipient_unit_id));
        map.put("acceptName", tv_recipient_name.getText().toString().trim());
        map.put("customerId", String.valueOf(customer_id));
        map.put("acceptContent", et_recipient_remark.getText().toString().trim());
        map.put("acceptFax", et_recipient_fax.getText().toString().trim());
        map.put("acceptTel", et_recipient_phone.getText().toString().trim());
        map.put("sendBranch", et_sender_unit.getText().toString().trim());
        map.put("sendFax", et_sender_fax.getText().toString().trim());
        map.put("sendName", et_sender_name.getText().toString().trim());
        map.put("sendTel", et_sender_phone.getText().toString().trim());
        map.put("sendTime", tv_sender_date.getText().toString().trim());
        map.put("content", et_remark.getText().toString().trim());
        map.put("erpOrg", groupNo);
        map.put("pic", pic);
        // Each goods line becomes an OrderUpInfo of id, time and quantity. The list is serialized
        // with Gson into a JSON array under "son".
        ArrayList<OrderUpInfo> upList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            upList.add(new OrderUpInfo(list.get(i).getId(), list.get(i).getTime(), list.get(i).getNum()));
        }
        map.put("son", new Gson().toJson(upList));
        utils.Post("app/saveOrder.do", map);
        // 日志中不输出密码
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("新增订单参数；", logMap.toString() + "；url:app/saveOrder.do");
    }

    private void getPerson(View view) {
        // Loads the user list and shows it in the selection popup anchored on the sales row.
        // Display names come from getTname, and ids are kept so a pick can set sales_id.
        NoProgressPostUtil utils = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String json, String args) {
                NameData data = new Gson().fromJson(json, NameData.class);
                MyLog.i("获取人员信息返回；", json);
                if (data.getCode() == 1) {
                    ArrayList<NameInfo> infos = data.getData();
                    ArrayList<NameInfo> list = new ArrayList<>();
                    for (int i = 0; i < infos.size(); i++) {
                        NameInfo info = new NameInfo();
                        info.setId(infos.get(i).getId());
                        info.setName(infos.get(i).getTname());
                        list.add(info);
                    }
                    popupWindow_config(view, list);
                }
            }

            @Override
            public void onHttpError(int code, int error, String message) {
                MyLog.i("获取人员信息返回：", message);
                ToastUtils.show(message);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        utils.Post("app/getUserList.do", map);
        // 日志中不输出密码
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("获取人员信息参数；", logMap.toString() + "；url:app/getUserList.do");
    }

    /**
     * Loads the department list. Type 0 takes the first entry directly as the recipient
     * department. Any other type shows all entries in the popup so the user can pick one.
     */
    private void getUnit(int type, View view) {
        NoProgressPostUtil utils = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String json, String args) {
                NameData data = new Gson().fromJson(json, NameData.class);
                if (data.getCode() == 1) {
                    ArrayList<NameInfo> infos = data.getData();
                    if (type == 0) {
                        setText(R.id.tv_recipient_unit, infos.get(0).getName());
                        recipient_unit_id = infos.get(0).getId();
                    } else {
                        ArrayList<NameInfo> list = new ArrayList<>();
                        for (int i = 0; i < infos.size(); i++) {
                            NameInfo info = new NameInfo();
                            info.setId(infos.get(i).getId());
                            info.setName(infos.get(i).getName());
                            list.add(info);
                        }
                        popupWindow_config(view, list);
                    }
                }
            }

            @Override
            public void onHttpError(int code, int error, String message) {
                ToastUtils.show(message);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        utils.Post("app/getBranchList.do", map);
    }

    private void getType(View view) {
        // Loads order types. Entries keep getNo rather than an id, because the chosen type is
        // stored as a code in the type field.
        NoProgressPostUtil utils = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String json, String args) {
                NameData data = new Gson().fromJson(json, NameData.class);
                if (data.getCode() == 1) {
                    ArrayList<NameInfo> infos = data.getData();
                    ArrayList<NameInfo> list = new ArrayList<>();
                    for (int i = 0; i < infos.size(); i++) {
                        NameInfo info = new NameInfo();
                        info.setNo(infos.get(i).getNo());
                        info.setName(infos.get(i).getName());
                        list.add(info);
                    }
                    popupWindow_config(view, list);
                }
            }

            @Override
            public void onHttpError(int code, int error, String message) {
                ToastUtils.show(message);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        utils.Post("app/getErpBillType.do", map);
    }

    /**
     * Loads customers with names from getUname. Type 0 takes the first entry, sets customer_id and
     * then calls getDefault, which needs customer_id already set. Other types show the popup, and
     * a pick there also calls getDefault.
     */
    private void getCustomer(int type, View view) {
        NoProgressPostUtil utils = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String json, String args) {
                NameData data = new Gson().fromJson(json, NameData.class);
                if (data.getCode() == 1) {
                    ArrayList<NameInfo> infos = data.getData();
                    if (type == 0) {
                        setText(R.id.tv_customer, infos.get(0).getUname());
                        customer_id = infos.get(0).getId();
                        getDefault();
                    } else {
                        ArrayList<NameInfo> list = new ArrayList<>();
                        for (int i = 0; i < infos.size(); i++) {
                            NameInfo info = new NameInfo();
                            info.setId(infos.get(i).getId());
                            info.setName(infos.get(i).getUname());
                            list.add(info);
                        }
                        popupWindow_config(view, list);
                    }
                }
            }

            @Override
            public void onHttpError(int code, int error, String message) {
                ToastUtils.show(message);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        utils.Post("app/getCustomerList.do", map);
    }

    /**
     * Loads organizations and keeps each getErpOrg code, so a pick can set groupNo for
     * SelectGoodsActivity and submission.
     */
    private void getGroup(View view) {
        NoProgressPostUtil utils = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String json, String args) {
                NameData data = new Gson().fromJson(json, NameData.class);
                if (data.getCode() == 1) {
                    ArrayList<NameInfo> infos = data.getData();
                    ArrayList<NameInfo> list = new ArrayList<>();
                    for (int i = 0; i < infos.size(); i++) {
                        NameInfo info = new NameInfo();
                        info.setErpOrg(infos.get(i).getErpOrg());
                        info.setName(infos.get(i).getName());
                        list.add(info);
                    }
                    popupWindow_config(view, list);
                }
            }

            @Override
            public void onHttpError(int code, int error, String message) {
                ToastUtils.show(message);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        utils.Post("app/getErpOrgs.do", map);
    }

    private void getDefault() {
        // Fetches the stored defaults for customer_id and overwrites sales_id, the salesperson
        // label and the recipient and sender fields, including anything already typed. A non-1
        // code only shows the server message and leaves the form unchanged.
        NoProgressPostUtil utils = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String json, String args) {
                CustomerDefaultData data = new Gson().fromJson(json, CustomerDefaultData.class);
                if (data.getCode() == 1) {
                    CustomerDefaultInfo info = data.getData();
                    sales_id = info.getStaffId();
                    setText(R.id.tv_sales, info.getStaffName());
                    tv_recipient_name.setText(info.getAcceptName());
                    et_recipient_phone.setText(info.getAcceptTel());
                    et_recipient_fax.setText(info.getAcceptFax());
                    et_recipient_remark.setText(info.getAcceptContent());
                    et_sender_unit.setText(info.getSendBranch());
                    et_sender_name.setText(info.getSendName());
                    et_sender_phone.setText(info.getSendTel());
                    et_sender_fax.setText(info.getSendFax());
                    et_remark.setText(info.getContent());
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int error, String message) {
                ToastUtils.show(message);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("customerId", String.valueOf(customer_id));
        utils.Post("app/getCustomerDefaultValue.do", map);
    }

    /**
     * Builds the selection popup for any of the five selector rows. The anchor view's id decides
     * both the title and which field a tapped entry fills, so one builder serves all five.
     */
    private void initPopupWindow(View view, ArrayList<NameInfo> list) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_goods, null);
        final ListView lv_choice = (ListView) contentView.findViewById(R.id.lv_choice);
        ImageView quxiao = (ImageView) contentView.findViewById(R.id.iv_cancel);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_title);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        switch (view.getId()) {
            case R.id.rl_type:
                tv.setText("选择订单类型");
                break;
            case R.id.rl_customer:
                tv.setText("选择客户");
                break;
            case R.id.rl_group:
                tv.setText("请选择组织");
                break;
            case R.id.rl_sales:
                tv.setText("选择销售员");
                break;
            case R.id.rl_recipient_unit:
                tv.setText("选择部门");
                break;
        }
        PopPersonAdapter replyView_adapter = new PopPersonAdapter(AddOrderActivity.this, list);
        lv_choice.setAdapter(replyView_adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {
                // A tap copies the entry name into the matching label and its id or code into the
                // matching field. A customer tap also reloads defaults, and the popup is then
                // dismissed and cleared.
                switch (view.getId()) {
                    case R.id.rl_type:
                        setText(R.id.tv_type, list.get(i).getName());
                        type = list.get(i).getNo();
                        break;
                    case R.id.rl_customer:
                        setText(R.id.tv_customer, list.get(i).getName());
                        customer_id = list.get(i).getId();
                        getDefault();
                        break;
                    case R.id.rl_group:
                        setText(R.id.tv_group, list.get(i).getName());
                        groupNo = list.get(i).getErpOrg();
                        break;
                    case R.id.rl_sales:
                        setText(R.id.tv_sales, list.get(i).getName());
                        sales_id = list.get(i).getId();
                        break;
                    case R.id.rl_recipient_unit:
                        setText(R.id.tv_recipient_unit, list.get(i).getName());
                        recipient_unit_id = list.get(i).getId();
                        break;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // Full-screen popup over a translucent background, touchable and focusable so it takes
        // input while shown. The touch interceptor returns false, so it never swallows events.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches that reach the root layout itself rather than the list dismiss and clear the
        // popup. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    /**
     * Acts as a toggle: if a popup is already showing, it is only dismissed and this list is not
     * shown. Otherwise the popup is built and shown at the bottom of the anchor's window. The getX
     * lookups call this from their success callbacks.
     */
    private void popupWindow_config(View view, ArrayList<NameInfo> list) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view, list);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds the photo-source popup from the photoType string array. Row 0 starts the camera and
     * row 1 the album, and each installs a callback that previews and compresses the image.
     */
    private void initPop(View view) {
        View root_view = LayoutInflater.from(this).inflate(R.layout.person_center_item, null);
        ListView lv_choice = (ListView) root_view.findViewById(R.id.lv_choice);
        Button btn_cancel = (Button) root_view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }

        });

        String arr[] = getResources().getStringArray(R.array.photoType);

        PersonCenterAdapter replyView_adapter = new PersonCenterAdapter(AddOrderActivity.this, arr);

        lv_choice.setAdapter(replyView_adapter);

        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    pictureManager.startTakeWayByCarema();
                    pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                        @Override
                        public void successful(boolean back, File outFile, Uri filUri) {
                            // The preview shows the picked image. The file is then decoded and
                            // compressed through Common.comp. If compression returns null, pic
                            // keeps its earlier value.
                            iv_scan.setImageURI(filUri);
                            Bitmap xBitmap = BitmapFactory.decodeFile(outFile.getPath());
                            Bitmap comBitmap = Common.comp(xBitmap);
                            if (comBitmap == null) {
                                return;
                            }
                            pic = Common.bitmaptoString(comBitmap);
                        }

                        @Override
                        public void failed(int errorCode, List<String> deniedPermissions) {

                        }
                    });
                } else if (i == 1) {
                    pictureManager.startTakeWayByAlbum();
                    pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                        @Override
                        public void successful(boolean back, File outFile, Uri filUri) {
                            iv_scan.setImageURI(filUri);
                            Bitmap xBitmap = BitmapFactory.decodeFile(outFile.getPath());
                            Bitmap comBitmap = Common.comp(xBitmap);
                            if (comBitmap == null) {
                                return;
                            }
                            pic = Common.bitmaptoString(comBitmap);
                        }

                        @Override
                        public void failed(int errorCode, List<String> deniedPermissions) {

                        }
                    });
                }
                // Any row tap, including one beyond the first two, closes and clears the popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });


        popupWindow = new PopupWindow(root_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        root_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    /**
     * The same toggle as popupWindow_config, used for the photo-source popup anchored on the scan
     * row.
     */
    private void pop_config(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPop(view);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so TakePictureManager can continue its camera or album
        // request once permissions are granted.
        pictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
