/*
 * Screen for entering a new sales contract and posting it to app/saveContract.do. The BaseActivity
 * hooks bindLayout, initUI, initEvent and initData set up the layout, the views and submit
 * handler, the row listeners, and an optional prefill. Each selector row fetches a list from the
 * server and shows it in a bottom popup. A tap in that popup writes the chosen name and id into
 * the shared fields customer_id, sales_id, contract_unit_id or groupNo. Goods come back from
 * SelectGoodsActivity as a SelectInfo list that ManagerEditAdapter shows, and setTotal sums their
 * quantities. The submit handler checks these fields before up() posts everything.
 */
package net.nordazo.petroleum.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.ManagerEditAdapter;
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
import net.nordazo.petroleum.widget.CustomListView;

/**
 * Serves as its own click listener for the selector rows and as the ListItemClickHelp given to the
 * goods adapter for the minus, plus and date controls of each row.
 */
public class AddContractActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {

    private TextView tv_customer;
    /**
     * Zero means no customer is chosen, and the submit handler refuses to post while it is zero.
     */
    private int customer_id;
    /**
     * Filled either by the salesperson popup or by getDefault after a customer is picked; zero
     * blocks submit.
     */
    private int sales_id;
    /**
     * Set by the signing-unit popup, or preset from the first branch when initData runs for role
     * 6; zero blocks submit.
     */
    private int contract_unit_id;
    /**
     * Holds at most one popup; popupWindow_config dismisses an open one instead of stacking
     * another, and the dismiss handlers reset it to null.
     */
    private PopupWindow popupWindow;
    private EditText et_contract_name;
    private EditText et_contract_no;
    private TextView tv_group;
    private EditText et_contract_remark;
    private CustomListView lv_list;
    /**
     * Goods lines shared with ManagerEditAdapter and edited in place; onActivityResult replaces
     * the whole list, which is why it also builds a new adapter.
     */
    private ArrayList<SelectInfo> list = new ArrayList<SelectInfo>();
    private TextView tv_total;
    /**
     * ERP organisation code from the group popup; it is sent as erpOrg and handed to
     * SelectGoodsActivity, and stays null until a group is chosen.
     */
    private String groupNo;
    /**
     * Null until goods have been chosen; setTotal and the date picker skip their refresh while it
     * is null.
     */
    private ManagerEditAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_contract;
    }

    @Override
    public void initUI() {
        // Hides the soft keyboard tied to the name field before closing the screen.
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(et_contract_name);
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("新增销售合同");
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, so each tap shows
                // one prompt, and up() runs only when all of them pass.
                if (et_contract_name.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入合同名称");
                    return;
                }
                if (et_contract_no.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入合同编号");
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
                if (contract_unit_id == 0) {
                    ToastUtils.show("请选择销售部门");
                    return;
                }
                // Every goods line needs a nonzero quantity and a chosen arrival date; a null or
                // empty list is rejected with a prompt to pick goods.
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
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("提交");
        et_contract_name = (EditText) findViewById(R.id.et_contract_name);
        et_contract_no = (EditText) findViewById(R.id.et_contract_no);
        tv_customer = (TextView) findViewById(R.id.tv_customer);
        tv_group = (TextView) findViewById(R.id.tv_group);
        et_contract_remark = (EditText) findViewById(R.id.et_contract_remark);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        tv_total = (TextView) findViewById(R.id.tv_total);
    }

    /**
     * Posts the contract through PostUtil; the screen closes only when the reply code is 1, while
     * the server's message is shown in both cases.
     */
    private void up() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestType, String result, String url) {
                // The reply is parsed into NameData, and only its code and message are used here.
                NameData nameData = new Gson().fromJson(result, NameData.class);

                MyLog.i("销售合同返回：", result);

                if (nameData.getCode() == 1) {
                    finish();
                }
                ToastUtils.show(nameData.getMsg());
            }

            @Override
            public void onHttpError(int requestType, int error, String msg) {
                ToastUtils.show(msg);
            }
        });
        // Every request in this class carries the credentials from Common; ids go out as decimal
        // strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        params.put("name", et_contract_name.getText().toString().trim());
        params.put("contractNo", et_contract_no.getText().toString().trim());
        params.put("staffId", String.valueOf(sales_id));
        params.put("branchId", String.valueOf(contract_unit_id));
        params.put("customerId", String.valueOf(customer_id));
        params.put("content", et_contract_remark.getText().toString().trim());
        params.put("erpOrg", groupNo);
        // Each goods line is reduced to its id, arrival date and quantity, and the whole list
        // travels as one JSON array in the son parameter; two lines give a two-element array.
        ArrayList<OrderUpInfo> upInfos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            upInfos.add(new OrderUpInfo(list.get(i).getId(), list.get(i).getTime(), list.get(i).getNum()));
        }
        params.put("son", new Gson().toJson(upInfos));
        postUtil.Post("app/saveContract.do", params);
        // the password is left out of the log
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("password");
        MyLog.i("销售合同参数：", logParams.toString() + ";url:" + "app/saveContract.do");
    }

    @Override
    public void initEvent() {
        findViewById(R.id.rl_customer).setOnClickListener(this);
        findViewById(R.id.rl_group).setOnClickListener(this);
        findViewById(R.id.rl_sales).setOnClickListener(this);
        findViewById(R.id.rl_contract_unit).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        // Recomputes the total each time the soft keyboard is hidden.
        KeyboardChangeListener keyboardListen = new KeyboardChangeListener(this);
        keyboardListen.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (!isShow) {
                    setTotal();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each selector passes its own row view, so initPopupWindow can pick the popup title and
        // the field to fill from that view's id.
        switch (v.getId()) {
            case R.id.rl_sales:
                getPerson(findViewById(R.id.rl_sales));
                break;
            case R.id.rl_customer:
                // Type 1 asks for the full customer list in a popup rather than taking the first
                // entry.
                getCustomer(1, findViewById(R.id.rl_customer));
                break;
            case R.id.rl_group:
                getGroup(findViewById(R.id.rl_group));
                break;
            case R.id.rl_contract_unit:
                getUnit(1, findViewById(R.id.rl_contract_unit));
                break;
            case R.id.btn_add:
                // Goods can be picked only once a customer and an organisation are shown, because
                // the customer name and groupNo are passed to the goods screen.
                if (tv_customer.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请先选择客户");
                    return;
                }
                if (tv_group.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请先选择组织");
                    return;
                }
                Intent intent = new Intent(this, SelectGoodsActivity.class);
                // The current list goes along under select, with the customer name and groupNo;
                // 123 is the request code that onActivityResult matches.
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
        // Any result with data replaces the whole list and builds a new adapter, and the result
        // code is not consulted; null data leaves the current list as it was.
        if (requestCode == 123) {
            if (data != null) {
                list = (ArrayList<SelectInfo>) data.getSerializableExtra("list");
                adapter = new ManagerEditAdapter(this, list, this);
                lv_list.setAdapter(adapter);
                setTotal();
            }
        }
    }

    @Override
    public void initData() {
        // When Common.role_id is 6, the signing unit and the customer are preset from the first
        // entries the server returns. Type 0 makes getUnit and getCustomer fill the fields instead
        // of opening a popup.
        if (Common.role_id == 6) {
            getUnit(0, findViewById(R.id.rl_recipient_unit));
            getCustomer(0, findViewById(R.id.rl_customer));
        }
    }

    /**
     * Helper that expects the id to name a TextView in this layout.
     */
    private void setText(int id, String str) {
        ((TextView) findViewById(id)).setText(str);
    }

    /**
     * Receives the id of the tapped control in a goods row. Minus stops at zero and plus has no
     * upper bound, so a quantity of 1 becomes 0 and a second minus leaves 0. The time control
     * opens a date picker for that row.
     */
    @Override
    public void onItemClick(View v, View convertView, int position, int id) {
        switch (id) {
            case R.id.tv_reduce:
                if (list.get(position).getNum() > 0) {
                    int num = list.get(position).getNum();
                    list.get(position).setNum(num - 1);
                }
                break;
            case R.id.tv_plus:
                int num = list.get(position).getNum();
                list.get(position).setNum(num + 1);
                break;
            case R.id.tv_time:
                initPicker(position);
                break;
        }
        // The list refresh and total run after every case, including the date tap, which is before
        // any date is picked.
        setTotal();
    }

    /**
     * The type argument is the row position whose arrival date gets set, and the dialog opens on
     * today's date.
     */
    private void initPicker(final int type) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(AddContractActivity.this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Builds a yyyy-MM-dd string with zero padding; DatePicker months are zero-based,
                // so month 2 and day 5 in year Y become Y-03-05.
                StringBuffer buffer = new StringBuffer();
                buffer.append(year).append("-");
                if ((month + 1) < 10) {
                    buffer.append("0").append((month + 1)).append("-");
                } else {
                    buffer.append((month + 1)).append("-");
                }
                if (dayOfMonth < 10) {
                    buffer.append("0").append(dayOfMonth);
                } else {
                    buffer.append(dayOfMonth);
                }
                list.get(type).setTime(String.valueOf(buffer));
                // The date is stored on the row even when adapter is null; only the refresh is
                // skipped.
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Fetches the user list and copies each entry's tname into name, keeping the id, so that
     * PopPersonAdapter can show every selector list through the same name field.
     */
    private void getPerson(final View view) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestType, String result, String url) {
                NameData nameData = new Gson().fromJson(result, NameData.class);
                if (nameData.getCode() == 1) {
                    ArrayList<NameInfo> lists = nameData.getData();
                    ArrayList<NameInfo> list = new ArrayList<NameInfo>();
                    for (int i = 0; i < lists.size(); i++) {
                        NameInfo info = new NameInfo();
                        info.setId(lists.get(i).getId());
                        info.setName(lists.get(i).getTname());
                        list.add(info);
                    }
                    popupWindow_config(view, list);
                }
            }

            @Override
            public void onHttpError(int requestType, int error, String msg) {
                ToastUtils.show(msg);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        postUtil.Post("app/getUserList.do", params);
    }

    /**
     * Type 0 takes the first customer's uname and id and then loads that customer's defaults; any
     * other type maps every uname into a popup list.
     */
    private void getCustomer(final int type, final View view) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestType, String result, String url) {
                NameData nameData = new Gson().fromJson(result, NameData.class);
                if (nameData.getCode() == 1) {
                    ArrayList<NameInfo> lists = nameData.getData();
                    if (type == 0) {
                        // Only the first entry is used, so the order of the server's list decides
                        // which customer is preset.
                        setText(R.id.tv_customer, lists.get(0).getUname());
                        customer_id = lists.get(0).getId();
                        getDefault();
                    } else {
                        ArrayList<NameInfo> list = new ArrayList<NameInfo>();
                        for (int i = 0; i < lists.size(); i++) {
                            NameInfo info = new NameInfo();
                            info.setId(lists.get(i).getId());
                            info.setName(lists.get(i).getUname());
                            list.add(info);
                        }
                        popupWindow_config(view, list);
                    }

                }
            }

            @Override
            public void onHttpError(int requestType, int error, String msg) {
                ToastUtils.show(msg);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        postUtil.Post("app/getCustomerList.do", params);
    }

    /**
     * Same pattern over the branch list: type 0 presets the signing unit from the first branch,
     * and any other type fills a popup with every branch.
     */
    private void getUnit(final int type, final View view) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestType, String result, String url) {
                NameData nameData = new Gson().fromJson(result, NameData.class);
                if (nameData.getCode() == 1) {
                    ArrayList<NameInfo> lists = nameData.getData();
                    if (type == 0) {
                        setText(R.id.tv_contract_unit, lists.get(0).getName());
                        contract_unit_id = lists.get(0).getId();
                    } else {
                        ArrayList<NameInfo> list = new ArrayList<NameInfo>();
                        for (int i = 0; i < lists.size(); i++) {
                            NameInfo info = new NameInfo();
                            info.setId(lists.get(i).getId());
                            info.setName(lists.get(i).getName());
                            list.add(info);
                        }
                        popupWindow_config(view, list);
                    }
                }
            }

            @Override
            public void onHttpError(int requestType, int error, String msg) {
                ToastUtils.show(msg);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        postUtil.Post("app/getBranchList.do", params);
    }

    /**
     * Organisations carry an erpOrg code rather than an id, so the mapped entries keep only erpOrg
     * and name, and the item click copies erpOrg into groupNo.
     */
    private void getGroup(final View view) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestType, String result, String url) {
                NameData nameData = new Gson().fromJson(result, NameData.class);
                if (nameData.getCode() == 1) {
                    ArrayList<NameInfo> lists = nameData.getData();
                    ArrayList<NameInfo> list = new ArrayList<NameInfo>();
                    for (int i = 0; i < lists.size(); i++) {
                        NameInfo info = new NameInfo();
                        info.setErpOrg(lists.get(i).getErpOrg());
                        info.setName(lists.get(i).getName());
                        list.add(info);
                    }
                    popupWindow_config(view, list);
                }
            }

            @Override
            public void onHttpError(int requestType, int error, String msg) {
                ToastUtils.show(msg);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        postUtil.Post("app/getErpOrgs.do", params);
    }

    /**
     * Refreshes the list and shows the sum of all quantities, so lines of 2, 0 and 5 show 7;
     * nothing happens before goods are chosen.
     */
    private void setTotal() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            num += list.get(i).getNum();
        }
        tv_total.setText(String.valueOf(num));
    }

    /**
     * Works as a toggle: while a popup is showing, it is dismissed and the new list is dropped;
     * otherwise a fresh popup is built and shown at the bottom.
     */
    private void popupWindow_config(final View v, final ArrayList<NameInfo> list) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(v, list);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds a new popup on each call. The row view v decides the title, and on an item click it
     * decides which field and id the chosen entry fills.
     */
    private void initPopupWindow(final View v, final ArrayList<NameInfo> list) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_goods, null);
        ListView lv_choice = (ListView) contentView.findViewById(R.id.lv_choice);
        ImageView iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // The title is chosen by the row's view id; an id with no case keeps the title from the
        // layout.
        switch (v.getId()) {
            case R.id.rl_customer:
                tv_title.setText("选择客户");
                break;
            case R.id.rl_group:
                tv_title.setText("请选择组织");
                break;
            case R.id.rl_recipient_unit:
                tv_title.setText("选择部门");
                break;
            case R.id.rl_type:
                tv_title.setText("选择订单类型");
                break;
            case R.id.rl_sales:
                tv_title.setText("选择销售员");
                break;
            case R.id.rl_contract_unit: tv_title.setText("选择签约单位"); break;
        }
        lv_choice.setAdapter(new PopPersonAdapter(this, list));
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch uses the captured row view v, not the tapped list item, to know which
                // selector this popup serves.
                switch (v.getId()) {
                    case R.id.rl_sales:
                        setText(R.id.tv_sales, list.get(position).getName());
                        sales_id = list.get(position).getId();
                        break;
                    // Picking a customer also requests that customer's defaults, which then
                    // overwrite the salesperson and the remark.
                    case R.id.rl_customer:
                        setText(R.id.tv_customer, list.get(position).getName());
                        customer_id = list.get(position).getId();
                        getDefault();
                        break;
                    case R.id.rl_group:
                        setText(R.id.tv_group, list.get(position).getName());
                        groupNo = list.get(position).getErpOrg();
                        break;
                    case R.id.rl_contract_unit:
                        setText(R.id.tv_contract_unit, list.get(position).getName());
                        contract_unit_id = list.get(position).getId();
                        break;
                }
                // Dismissing the popup and setting it to null lets the next popupWindow_config
                // call build a new one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Matching the parent in both directions makes the popup fill the screen, so its
        // background covers everything behind the list.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.update();
        popupWindow.setTouchable(true);
        // The interceptor returns false, so touches pass on to the popup content.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A focusable popup receives key input such as the back key and takes focus from the
        // activity while it is shown.
        popupWindow.setFocusable(true);
        // 半透明深灰背景
        ColorDrawable colorDrawable = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(colorDrawable);

        // The popup resizes rather than pans when the soft keyboard opens.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A touch that reaches the content view itself, because no child handled it, closes the
        // popup; returning false lets the event continue.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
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
     * Loads the chosen customer's default salesperson and remark into sales_id, the salesperson
     * text and the remark field. A reply code other than 1 shows the server's message instead.
     */
    private void getDefault() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int requestType, String result, String url) {

                MyLog.i("新增销售合同默认数据返回：", result);

                CustomerDefaultData data = new Gson().fromJson(result, CustomerDefaultData.class);
                if (data.getCode() == 1) {
                    CustomerDefaultInfo info = data.getData();
                    sales_id = info.getStaffId();
                    setText(R.id.tv_sales, info.getStaffName());
                    et_contract_remark.setText(info.getContent());
                } else {
                    ToastUtils.show(data.getMsg());
                }


            }

            @Override
            public void onHttpError(int requestType, int error, String msg) {
                ToastUtils.show(msg);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        // customer_id is read when the request is built, so it must be set before this call.
        params.put("customerId", String.valueOf(customer_id));
        postUtil.Post("app/getCustomerDefaultValue.do", params);
        // the password is left out of the log
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("password");
        MyLog.i("新增销售合同默认数据参数：", logParams.toString() + ";url:" + "app/getCustomerDefaultValue.do");

    }
}
