/*
 * Shows a paged list of orders from the order-list endpoint, with six status tabs, a sale-number
 * search box, pull-to-refresh and load-more. Every load goes through getInfo, which posts the
 * stored credentials with the shared page and ty fields and, on success, replaces or extends
 * all_list and binds a new ManagerAdapter to it. Tapping a row opens a details screen picked by
 * the row's status. Tapping a row's goods area or its more link fetches that order's products and
 * shows them in a full-screen popup. On creation it also requests external-storage write
 * permission, and it closes the screen if that is refused and the warning dialog is confirmed.
 */
package net.nordazo.petroleum.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.ManagerAdapter;
import net.nordazo.petroleum.adapter.PopGoodsAdapter;
import net.nordazo.petroleum.model.LoginInfo;
import net.nordazo.petroleum.model.ManagerData;
import net.nordazo.petroleum.model.ManagerInfo;
import net.nordazo.petroleum.model.ProductData;
import net.nordazo.petroleum.model.ProductInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.widget.CustomListView;

/**
 * Acts as the click listener for all six tab containers, and as the ListItemClickHelp handed to
 * ManagerAdapter and PopGoodsAdapter; its onItemClick reacts only to the rl_goods and tv_more
 * resource ids.
 */
public class ManagerActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {
    private EditText et_search;
    private ImageView iv_search;
    private TextView tv_un;
    private View v_un;
    private TextView tv_has;
    private View v_has;
    private TextView tv_schedule;
    private View v_schedule;
    private TextView tv_store;
    private View v_store;
    private TextView tv_scheduled;
    private View v_scheduled;
    private TextView tv_post;
    private View v_post;
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private PopupWindow popupWindow;
    /**
     * Rows currently shown, in server order, and the list the adapter is built on. A page-1
     * response replaces it by reference and may set it to null when the response has no data
     * array, so readers test it for null.
     */
    private ArrayList<ManagerInfo> all_list = new ArrayList<>();
    /**
     * One-based page number sent with the next request. Refresh, search and tab taps reset it to
     * 1, load-more raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Status filter sent as planTrackStatus. Only the tab handler changes it, to 0 through 5 in
     * tab order, and it starts at 0, which matches the first tab.
     */
    private int ty = 0;
    private LinearLayout ll_no_data;
    /**
     * Request code shared by requestPermission and onRequestPermissionsResult, which reacts only
     * to this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    private String TAG = "ManagerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is made on every creation. If the permission is already granted,
        // requestPermission does nothing.
        requestPermission();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_manager;
    }

    @Override
    public void initUI() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("订单查询");
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users with role_id 6 are sent to AddOrderCustomerActivity and every other role
                // to AddOrderActivity, so both screens must stay registered.
                Log.e("role_id", String.valueOf(Common.role_id));
                if(Common.role_id==6){
                    Intent intent = new Intent(ManagerActivity.this, AddOrderCustomerActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ManagerActivity.this, AddOrderActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("新增订单");

        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_un = (TextView) findViewById(R.id.tv_un);
        v_un = findViewById(R.id.v_un);
        tv_has = (TextView) findViewById(R.id.tv_has);
        v_has = findViewById(R.id.v_has);
        tv_schedule = (TextView) findViewById(R.id.tv_schedule);
        v_schedule = findViewById(R.id.v_schedule);
        tv_store = (TextView) findViewById(R.id.tv_store);
        v_store = findViewById(R.id.v_store);
        tv_scheduled = (TextView) findViewById(R.id.tv_scheduled);
        v_scheduled = findViewById(R.id.v_scheduled);
        tv_post = (TextView) findViewById(R.id.tv_post);
        v_post = findViewById(R.id.v_post);
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        // All six tab containers share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.ll_un).setOnClickListener(this);
        findViewById(R.id.ll_has).setOnClickListener(this);
        findViewById(R.id.ll_schedule).setOnClickListener(this);
        findViewById(R.id.ll_store).setOnClickListener(this);
        findViewById(R.id.ll_scheduled).setOnClickListener(this);
        findViewById(R.id.ll_post).setOnClickListener(this);

        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);//滑动顺滑
        // A pull-down refresh clears the rows and reloads page 1 with the current tab filter and
        // search text.
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (all_list != null) {
                    all_list.clear();
                    // the list still shows these rows until it is told they are gone
                    if (lv_list.getAdapter() != null) ((ManagerAdapter) lv_list.getAdapter()).notifyDataSetChanged();
                }
                page = 1;
                getInfo();
                // The header is closed right after the request is issued, not when the response
                // arrives.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request, so the callback sees the new value. If
                // the request fails, the callback steps it back, so the next pull asks for the
                // same page.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        // Searching empties the list and reloads from page 1. The trimmed search text is read
        // inside getInfo, so an empty box simply drops the saleNo filter.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (all_list != null) {
                    all_list.clear();
                    if (lv_list.getAdapter() != null) ((ManagerAdapter) lv_list.getAdapter()).notifyDataSetChanged();
                }
                page = 1;
                getInfo();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (all_list != null) {
                    // Positions map straight into all_list, so the list must match the adapter's
                    // rows. Statuses 0 and 1 open ConfirmDetailsActivity, 2 to 5 open
                    // ThirdDetailsActivity, and any other status does nothing. Both screens
                    // receive the same id, name and status extras.
                    switch (all_list.get(position).getO_status()) {
                        case 0:
                        case 1:
                            Intent intent2 = new Intent(ManagerActivity.this, ConfirmDetailsActivity.class);
                            intent2.putExtra("id", all_list.get(position).getId());
                            intent2.putExtra("name", all_list.get(position).getStatusName());
                            intent2.putExtra("status", all_list.get(position).getO_status());
                            startActivity(intent2);
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            Intent intent3 = new Intent(ManagerActivity.this, ThirdDetailsActivity.class);
                            intent3.putExtra("id", all_list.get(position).getId());
                            intent3.putExtra("name", all_list.get(position).getStatusName());
                            intent3.putExtra("status", all_list.get(position).getO_status());
                            startActivity(intent3);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The saved login JSON under personInfo decides the label of the fourth tab. When nothing
        // is saved, the label keeps its layout text. The first load then runs with page 1 and ty
        // 0.
        SharedPreferences preferences = getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
        String personInfo = preferences.getString("personInfo", null);
        if (personInfo != null) {
            Gson gson = new Gson();
            LoginInfo info = gson.fromJson(personInfo, LoginInfo.class);
            String status = info.getInfo();
            // A stored info value of isKh gives one label and any other value gives the other.
            // Only the text changes; that tab still sends ty 3.
            if (status.equals("isKh")) {
                tv_store.setText("待发运");
            } else {
                tv_store.setText("已入库");
            }
        }
        getInfo();
    }

    @Override
    public void onClick(View v) {
        // a new tab starts from the first page instead of appending to the previous tab's list
        page = 1;
        switch (v.getId()) {
            // Each case colors the chosen tab's text and underline with main_bg, turns the other
            // five gray, then sets ty and reloads. The search text stays in force across tabs.
            case R.id.ll_un:
                tv_un.setTextColor(getResources().getColor(R.color.main_bg));
                v_un.setBackgroundColor(getResources().getColor(R.color.main_bg));
                tv_has.setTextColor(getResources().getColor(R.color.text_gray));
                v_has.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_schedule.setTextColor(getResources().getColor(R.color.text_gray));
                v_schedule.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_store.setTextColor(getResources().getColor(R.color.text_gray));
                v_store.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_scheduled.setTextColor(getResources().getColor(R.color.text_gray));
                v_scheduled.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_post.setTextColor(getResources().getColor(R.color.text_gray));
                v_post.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                ty = 0;
                getInfo();
                break;
            case R.id.ll_has:
                tv_un.setTextColor(getResources().getColor(R.color.text_gray));
                v_un.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_has.setTextColor(getResources().getColor(R.color.main_bg));
                v_has.setBackgroundColor(getResources().getColor(R.color.main_bg));
                tv_schedule.setTextColor(getResources().getColor(R.color.text_gray));
                v_schedule.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_store.setTextColor(getResources().getColor(R.color.text_gray));
                v_store.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_scheduled.setTextColor(getResources().getColor(R.color.text_gray));
                v_scheduled.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_post.setTextColor(getResources().getColor(R.color.text_gray));
                v_post.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                ty = 1;
                getInfo();
                break;
            case R.id.ll_schedule:
                tv_un.setTextColor(getResources().getColor(R.color.text_gray));
                v_un.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_has.setTextColor(getResources().getColor(R.color.text_gray));
                v_has.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_schedule.setTextColor(getResources().getColor(R.color.main_bg));
                v_schedule.setBackgroundColor(getResources().getColor(R.color.main_bg));
                tv_store.setTextColor(getResources().getColor(R.color.text_gray));
                v_store.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_scheduled.setTextColor(getResources().getColor(R.color.text_gray));
                v_scheduled.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_post.setTextColor(getResources().getColor(R.color.text_gray));
                v_post.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                ty = 2;
                getInfo();
                break;
            case R.id.ll_store:
                tv_un.setTextColor(getResources().getColor(R.color.text_gray));
                v_un.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_has.setTextColor(getResources().getColor(R.color.text_gray));
                v_has.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_schedule.setTextColor(getResources().getColor(R.color.text_gray));
                v_schedule.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_store.setTextColor(getResources().getColor(R.color.main_bg));
                v_store.setBackgroundColor(getResources().getColor(R.color.main_bg));
                tv_scheduled.setTextColor(getResources().getColor(R.color.text_gray));
                v_scheduled.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_post.setTextColor(getResources().getColor(R.color.text_gray));
                v_post.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                ty = 3;
                getInfo();
                break;
            case R.id.ll_scheduled:
                tv_un.setTextColor(getResources().getColor(R.color.text_gray));
                v_un.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_has.setTextColor(getResources().getColor(R.color.text_gray));
                v_has.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_schedule.setTextColor(getResources().getColor(R.color.text_gray));
                v_schedule.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_store.setTextColor(getResources().getColor(R.color.text_gray));
                v_store.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_scheduled.setTextColor(getResources().getColor(R.color.main_bg));
                v_scheduled.setBackgroundColor(getResources().getColor(R.color.main_bg));
                tv_post.setTextColor(getResources().getColor(R.color.text_gray));
                v_post.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                ty = 4;
                getInfo();
                break;
            case R.id.ll_post:
                tv_un.setTextColor(getResources().getColor(R.color.text_gray));
                v_un.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_has.setTextColor(getResources().getColor(R.color.text_gray));
                v_has.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_schedule.setTextColor(getResources().getColor(R.color.text_gray));
                v_schedule.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_store.setTextColor(getResources().getColor(R.color.text_gray));
                v_store.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_scheduled.setTextColor(getResources().getColor(R.color.text_gray));
                v_scheduled.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_post.setTextColor(getResources().getColor(R.color.main_bg));
                v_post.setBackgroundColor(getResources().getColor(R.color.main_bg));
                ty = 5;
                getInfo();
                break;
        }
    }

    /**
     * Builds the request from the current page, ty and search box and posts it through PostUtil
     * with this activity as context. The callbacks read page as it is when the response arrives,
     * which is why load-more and refresh change it before calling.
     */
    private void getInfo() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int whichOne, String info, String method) {
                MyLog.i("订单管理", info);
                Gson gson = new Gson();
                ManagerData data = gson.fromJson(info, ManagerData.class);
                // Only code 1 counts as success. Any other code leaves all_list as it was and
                // shows the server message.
                if (data.getCode() == 1) {
                    ArrayList<ManagerInfo> list = data.getData();
                    // The check uses integer division. With count 25 and pagesize 10, 25/10 is 2,
                    // so pages 1 and 2 keep load-more on and page 3 turns it off. With count 20,
                    // page 2 still leaves it on and page 3 turns it off.
                    if (page >  (data.getCount() / Common.pagesize)) {
                        sr_fresh.setEnableLoadMore(false);
                    } else {
                        sr_fresh.setEnableLoadMore(true);
                    }
                    // Page 1 replaces the list, and later pages append to it. A later page with no
                    // data array adds nothing.
                    if (page == 1) {
                        all_list = list;
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                } else {
                    // On a failed code the previous rows stay, and the adapter below is rebuilt
                    // with them. A failed load-more steps the page back, so the next one asks again.
                    if (page > 1) page--;
                    ToastUtils.show(data.getMsg());
                }
                // The empty view shows for both a null list and an empty list, including after a
                // failed page-1 load on an empty screen.
                if (null==all_list||all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                // A new adapter is built on every response, success or failed code, so the list
                // always reflects the current all_list reference, including a list that was just
                // replaced.
                ManagerAdapter adapter = new ManagerAdapter(ManagerActivity.this, all_list, ManagerActivity.this);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int whichOne, int errorType, String msg) {
                MyLog.i("订单管理", msg);
                if (page > 1) page--;
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        // saleNo is sent only when the trimmed search text is not empty. Otherwise the request
        // filters on status alone.
        if (!et_search.getText().toString().trim().isEmpty()) {
            map.put("saleNo", et_search.getText().toString().trim());
        }
        // page, planTrackStatus and limit go as decimal strings. limit equals Common.pagesize, the
        // same value the load-more check divides by.
        map.put("page", String.valueOf(page));
        map.put("planTrackStatus", String.valueOf(ty));
        map.put("limit", String.valueOf(Common.pagesize));
        // the logged parameters leave out the password
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        Log.e("订单查询列表：", logMap.toString());
        // The log line is written after the post call and uses the copy without the password.
        postUtil.Post("app/getOrderList.do", map);
        MyLog.i("订单管理", logMap.toString());
    }

    /**
     * Fetches the products of one order, taking up to 100 rows from page 1, and on success opens
     * or toggles the popup anchored on the given view. It uses NoProgressPostUtil rather than
     * PostUtil. Errors and failed codes only show a toast, and no popup state changes.
     */
    private void getProduct(View view, String saleId) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int whichOne, String info, String method) {
                Gson gson = new Gson();
                ProductData data = gson.fromJson(info, ProductData.class);
                if (data.getCode() == 1) {
                    ArrayList<ProductInfo> list = data.getData();
                    popupWindow_config(view, list);
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }

            @Override
            public void onHttpError(int whichOne, int errorType, String msg) {
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("saleId", saleId);
        map.put("page", "1");
        map.put("limit", "100");
        postUtil.Post("app/getOrderProductList.do", map);
    }

    @Override
    public void onItemClick(View v, View srcv, int position, int resid) {
        // Both the goods area and the more link load the same product popup for the order at that
        // position. Any other resid does nothing.
        if (resid == R.id.rl_goods) {
            getProduct(v, String.valueOf(all_list.get(position).getId()));
        }
        if (resid == R.id.tv_more) {
            getProduct(v, String.valueOf(all_list.get(position).getId()));
        }
    }

    /**
     * Inflates pop_goods, binds the product list to lv_choice and stores a new full-screen
     * PopupWindow in the popupWindow field. The window is not shown here; popupWindow_config calls
     * this and then shows it.
     */
    private void initPopupWindow(View view, ArrayList<ProductInfo> list) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_goods, null);
        ListView lv_choice = (ListView) contentView.findViewById(R.id.lv_choice);
        ImageView iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Clearing the field after dismissal lets popupWindow_config treat the next
                    // tap as a request to build a fresh popup.
                    popupWindow = null;
                }
            }
        });
        // The activity is also the popup adapter's ListItemClickHelp, so callbacks from it arrive
        // in onItemClick and are filtered by resid there.
        PopGoodsAdapter adapter = new PopGoodsAdapter(this, list, this);
        lv_choice.setAdapter(adapter);

        // Both dimensions match the parent, so the popup covers the whole window, and its content
        // decides where the visible panel sits.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // Focusable lets the popup take key and input focus while it shows.
        // SOFT_INPUT_ADJUST_RESIZE below makes the popup resize when the keyboard opens.
        popupWindow.setFocusable(true);// 获取焦点

        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A touch that reaches the content view itself dismisses the popup and clears the field.
        // Returning false leaves the event unconsumed.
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

    private void popupWindow_config(View view, ArrayList<ProductInfo> list) {
        // Acts as a toggle. If a popup is showing, this call only dismisses it and leaves the
        // field set. Otherwise a new popup is built and shown at the bottom of the anchor's
        // window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view, list);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);//显示PopupWindow
        }
    }

    /**
     * 获取权限
     */
    private void requestPermission(){
        // Does nothing when WRITE_EXTERNAL_STORAGE is already granted. Otherwise both branches
        // make the same request with MY_PERMISSIONS_REQUEST_READ_CONTACTS and differ only in their
        // log line, so the answer always comes back through onRequestPermissionsResult.
        Log.i(TAG, "requestPermission");
        //检查是否有写外部存储的权限
        int requestReadPhoneState = ContextCompat.checkSelfPermission(ManagerActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (requestReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "checkSelfPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(ManagerActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.i(TAG, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(ManagerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);

            } else {
                Log.i(TAG, "requestPermissions");
                ActivityCompat.requestPermissions(ManagerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }


    /**
     * 权限授权回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //如果同意，请做相关操作
        //如果拒绝，请往下执行
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
                // An empty grantResults array counts as denied, so a cancelled request also leads
                // to the warning dialog.
                if(grantResults.length>0
                        && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    Log.i(TAG, "onRequestPermissionsResult granted");
                }else{
                    Log.i(TAG, "onRequestPermissionsResult denied");
                    //在设置->应用->PermissionDemo->权限中打开相关权限
                    showWaringDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提醒设置信息
     */
    private void showWaringDialog(){
        // Confirming the dialog finishes this activity. The list stays usable only while the
        // dialog is open or after it is dismissed some other way.
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 一般情况下如果用户不授权的话，功能是无法运行的，做退出处理
                        finish();
                    }
                }).show();
    }
}
