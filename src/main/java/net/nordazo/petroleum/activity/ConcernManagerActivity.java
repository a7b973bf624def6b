/*
 * Shows a paged list of the user's followed orders (followStatus 1) from app/getOrderList.do,
 * filtered by one of six status tabs and an optional sale number typed in the search box. The
 * fields page, ty and request, together with all_list, are shared state: refresh, load-more,
 * search edits, tab clicks and initData set them and then call getInfo, whose reply handler reads
 * them again to decide whether to replace, extend or drop the list. Tapping a row opens a detail
 * screen chosen by the order's status. The goods row or "more" button fetches that order's
 * products and shows them in a full-screen popup. onCreate also asks for external storage write
 * permission and closes the screen through a warning dialog if it is denied.
 */
package net.nordazo.petroleum.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextWatcher;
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
import net.nordazo.petroleum.widget.CustomListView;

/**
 * 关注订单
 */
public class ConcernManagerActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {
    /**
     * Made visible after each accepted order reply whose resulting list is null or empty, hidden
     * otherwise.
     */
    private LinearLayout ll_no_data;
    private CustomListView lv_list;
    /**
     * Backing list of the adapter, indexed directly by row position in both click handlers. A
     * first-page reply replaces the reference with the server's list, which may be null, so every
     * use outside getInfo checks for null first.
     */
    private ArrayList<ManagerInfo> all_list = new ArrayList<>();
    /**
     * Read twice per request: once to build the "page" parameter and again when the reply arrives,
     * to decide between replacing and appending.
     */
    private int page = 1;
    /**
     * Selected tab, 0 to 5, sent as planTrackStatus; only onClick changes it, and the starting 0
     * matches the tab that onClick case ll_un selects.
     */
    private int ty = 0;
    /**
     * Counts the requests for a first page. A reply to an older one is dropped, so a late load-more
     * or an earlier search cannot replace or extend the list shown now.
     */
    private int request = 0;
    private PopupWindow popupWindow;
    private SmartRefreshLayout sr_fresh;
    private EditText et_search;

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
    // 权限申请
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    private String TAG = "ConcernManagerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission prompt starts here; a denial ends in showWaringDialog, which finishes the
        // activity.
        requestPermission();

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_manager_concern;
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_title_name)).setText("关注订单");
        // The right-hand title area has a listener that does nothing, and its text is set to an
        // empty string below.
        findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((TextView) findViewById(R.id.tv_title_right)).setText("");

        et_search = findViewById(R.id.et_search);
        tv_un = findViewById(R.id.tv_un);
        v_un = findViewById(R.id.v_un);
        tv_has = findViewById(R.id.tv_has);
        v_has = findViewById(R.id.v_has);
        tv_schedule = findViewById(R.id.tv_schedule);
        v_schedule = findViewById(R.id.v_schedule);
        tv_store = findViewById(R.id.tv_store);
        v_store = findViewById(R.id.v_store);
        tv_scheduled = findViewById(R.id.tv_scheduled);
        v_scheduled = findViewById(R.id.v_scheduled);
        tv_post = findViewById(R.id.tv_post);
        v_post = findViewById(R.id.v_post);

        sr_fresh = findViewById(R.id.sr_fresh);

        // CustomListView is used through the plain ListView calls getAdapter, setAdapter and
        // setOnItemClickListener.
        lv_list = findViewById(R.id.lv_list);

        ll_no_data = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        // All six tab containers share onClick below, which tells them apart by view id.
        findViewById(R.id.ll_un).setOnClickListener(this);
        findViewById(R.id.ll_has).setOnClickListener(this);
        findViewById(R.id.ll_schedule).setOnClickListener(this);
        findViewById(R.id.ll_store).setOnClickListener(this);
        findViewById(R.id.ll_scheduled).setOnClickListener(this);
        findViewById(R.id.ll_post).setOnClickListener(this);

        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        //启用嵌套滚动
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing and notifying first removes the old rows at once instead of waiting for
                // the reply; the cast holds because getInfo only ever sets a ManagerAdapter.
                if (all_list != null) {
                    all_list.clear();
                    if (lv_list.getAdapter() != null) ((ManagerAdapter) lv_list.getAdapter()).notifyDataSetChanged();
                }

                // Resetting to page 1 also makes getInfo take a new request number, so any
                // load-more reply still in flight is dropped.
                page = 1;
                getInfo();
                // The header closes as soon as the request is sent, not when its reply arrives.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is 1-based and only goes up here. Refresh, search edits, tab changes
                // and onCreate's first load all start again at 1.
                page++;
                getInfo();
                // Like finishRefresh above, the footer closes as soon as the request is sent. A
                // failed request steps the page number back.
                sr_fresh.finishLoadMore();
            }
        });

        // Only afterTextChanged does work; it runs on every edit, so each typed or deleted
        // character sends a new first-page request, and the request counter keeps only the reply
        // to the latest one.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same clearing as the refresh listener, so rows matching the old search text
                // vanish before the new reply.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Status 0 or 1 opens ConfirmDetailsActivity and 2 to 5 open ThirdDetailsActivity,
                // each with the same three extras (id, status name, status); any other status
                // value does nothing on tap.
                switch (all_list.get(i).getO_status()) {
                    case 0:
                    case 1:
                        Intent intent = new Intent(ConcernManagerActivity.this, ConfirmDetailsActivity.class);
                        intent.putExtra("id", all_list.get(i).getId());
                        intent.putExtra("name", all_list.get(i).getStatusName());
                        intent.putExtra("status", all_list.get(i).getO_status());
                        startActivity(intent);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        Intent intent1 = new Intent(ConcernManagerActivity.this, ThirdDetailsActivity.class);
                        intent1.putExtra("id", all_list.get(i).getId());
                        intent1.putExtra("name", all_list.get(i).getStatusName());
                        intent1.putExtra("status", all_list.get(i).getO_status());
                        startActivity(intent1);
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Reads the saved login JSON from the "Petroleum" preferences; when it is absent the store
        // tab keeps the label from the layout.
        SharedPreferences sp = getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
        String personInfo = sp.getString("personInfo", null);
        if (personInfo != null) {
            Gson gson = new Gson();
            LoginInfo info = gson.fromJson(personInfo, LoginInfo.class);
            // Only the exact info value "isKh" gets "待发运"; every other value, including a
            // different case, gets "已入库".
            if (info.getInfo().equals("isKh")) {
                tv_store.setText("待发运");
            } else {
                tv_store.setText("已入库");
            }
        }


        // First load: page 1, tab 0 and whatever text the search box holds, which takes the first
        // request number.
        getInfo();
    }

    /**
     * Each case colours its own tab text and underline with main_bg, greys the other five with
     * text_gray and corner_bg, then stores its index in ty and fetches. For example ll_store sets
     * ty to 3 and sends planTrackStatus 3.
     */
    @Override
    public void onClick(View v) {
        // a new tab starts from the first page instead of appending to the previous tab's list
        page = 1;
        // Unlike refresh and search, a tab switch does not clear all_list first; the previous
        // tab's rows stay until the page-1 reply replaces the whole list.
        switch (v.getId()) {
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
     * Sends one page request built from page, ty and the search text. Page 1 takes a new request
     * number and later pages reuse the current one, so a reply counts only if no first-page
     * request was sent after it. Example: request is 4 and load-more sends page 2 with sent 4; the
     * user types a letter, which sets page to 1 and request to 5; when the page-2 reply arrives, 4
     * differs from 5 and it is ignored.
     */
    private void getInfo() {
        final int sent = page == 1 ? ++request : request;
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int taskId, String value, String message) {
                MyLog.i("关注订单返回：", value);
                // The log line above still records stale replies; only the handling below is
                // skipped.
                if (sent != request) return;

                Gson gson = new Gson();
                ManagerData data = gson.fromJson(value, ManagerData.class);
                // Code 1 means success; any other code keeps the current list and shows the
                // server's message.
                if (data.getCode() == 1) {
                    ArrayList<ManagerInfo> infos = data.getData();

                    // Integer division of the total count by the page size gives the last page
                    // that keeps load-more on. Example: count 25 and page size 10 give 2, so pages
                    // 1 and 2 leave it enabled and page 3 disables it; count 9 gives 0, so page 1
                    // already disables it.
                    if (page > (data.getCount() / Common.pagesize)) {
                        sr_fresh.setEnableLoadMore(false);
                    } else {
                        sr_fresh.setEnableLoadMore(true);
                    }
                    // The page value read here is the one at reply time. A first page replaces the
                    // list reference outright; a later page appends, and a null data array adds
                    // nothing.
                    if (page == 1) {
                        all_list = infos;
                    } else if (infos != null) {
                        all_list.addAll(infos);
                    }
                } else {
                    // Stepping back means the next load-more asks for the same page again; page 1
                    // never goes below 1.
                    if (page > 1) page--;
                    ToastUtils.show(data.getMsg());
                }

                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                // A fresh ManagerAdapter is built on every accepted reply, failures included,
                // because all_list may now be a different object. This activity is passed as the
                // ListItemClickHelp, so row buttons reach onItemClick below.
                ManagerAdapter adapter = new ManagerAdapter(ConcernManagerActivity.this, all_list, ConcernManagerActivity.this);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int taskId, int errorId, String message) {
                MyLog.i("关注订单返回：", message);
                // Stale errors are dropped by the same check as stale successes, so they cannot
                // roll back a page number that a newer request has reset.
                if (sent != request) return;
                if (page > 1) page--;
                ToastUtils.show(message);
            }
        });

        // Credentials come from Common on every call; saleNo is added only when the trimmed search
        // text is non-empty, and limit uses the same Common.pagesize as the load-more check above.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        if (!et_search.getText().toString().trim().isEmpty()) {
            params.put("saleNo", et_search.getText().toString().trim());
        }
        params.put("page", page + "");
        params.put("planTrackStatus", String.valueOf(ty));
        params.put("followStatus", "1");
        params.put("limit", Common.pagesize + "");

        // The log copy is a separate HashMap, so removing the password from it leaves the sent
        // parameters unchanged.
        postUtil.Post("app/getOrderList.do", params);
        // 日志中不输出密码
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        MyLog.i("关注订单参数：", logParams.toString());
    }

    /**
     * Fetches the products of one order (saleId) as a single page of at most 100 and hands the
     * list and the anchor view to popupWindow_config. Unlike getInfo it has no stale-reply check,
     * so every successful reply reaches the popup logic.
     */
    private void getProduct(View view, String order) {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int taskId, String value, String message) {
                MyLog.i("产品列表返回：", value);

                Gson gson = new Gson();
                ProductData data = gson.fromJson(value, ProductData.class);
                if (data.getCode() == 1) {
                    ArrayList<ProductInfo> infos = data.getData();

                    // infos is passed on even when null; the popup adapter receives it as is.
                    popupWindow_config(view, infos);
                } else {
                    // On a non-1 code no popup is built and only the server's message is shown.
                    ToastUtils.show(data.getMsg());
                }
            }

            @Override
            public void onHttpError(int taskId, int errorId, String message) {
                MyLog.i("产品列表返回：", message);
                ToastUtils.show(message);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        params.put("saleId", order);
        // Page and limit are fixed, so products past the first 100 are never requested here.
        params.put("page", 1 + "");
        params.put("limit", 100 + "");

        postUtil.Post("app/getOrderProductList.do", params);
        // 日志中不输出密码
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        MyLog.i("产品列表参数：", logParams.toString());
    }

    @Override
    public void onItemClick(View v, View v_clicked, final int position, int viewId) {
        // The goods area and the "more" button both fetch the same product list; v is used as the
        // popup anchor and position indexes all_list, so the list must still match the rows on
        // screen.
        if (viewId == R.id.rl_goods) {
            getProduct(v, all_list.get(position).getId() + "");
        }

        if (viewId == R.id.tv_more) {
            getProduct(v, all_list.get(position).getId() + "");
        }
    }

    // 初始化popupwindow
    @SuppressLint("ClickableViewAccessibility")
    private void initPopupWindow(View v, ArrayList<ProductInfo> infos) {
        // Inflated without a parent, so the window's own MATCH_PARENT size below sets the layout
        // rather than the root's layout attributes.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_goods, null);
        ListView lv_choice = view.findViewById(R.id.lv_choice);
        ImageView iv_cancel = view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set to null after dismissing so popupWindow_config builds a new
                // window the next time.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        //自定义适配器
        PopGoodsAdapter adapter = new PopGoodsAdapter(this, infos, this);
        lv_choice.setAdapter(adapter);

        // The popup covers the whole screen, so its content and background fill the window.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        //设置popupwindow可触摸
        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        //设置popupwindow焦点属性
        popupWindow.setFocusable(true);
        //设置popupwindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x99333333);
        // Covers the whole screen behind the popup content, because the window is MATCH_PARENT in
        // both directions.
        popupWindow.setBackgroundDrawable(dw);
        //设置软键盘模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Touches that reach the root view dismiss the popup; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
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
     * Acts as a toggle: if a popup is showing it is only dismissed and the new products are not
     * shown; otherwise a new popup is built and shown at the bottom of the anchor's window. The
     * dismiss branch keeps the field set, so the next call takes the build branch because
     * isShowing is false.
     */
    private void popupWindow_config(View v, ArrayList<ProductInfo> infos) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(v, infos);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Does nothing when the permission is already granted. Both branches send the same request;
     * the rationale check only decides which line is logged. The answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        Log.i(TAG, "requestPermission");
        //检查存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "checkSelfPermission");
            //若权限没打开，检查是否应该显示申请权限提示

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.i(TAG, "shouldShowRequestPermissionRationale");
                //之前被拒绝过，再次申请
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                Log.i(TAG, "requestPermissions");
                //权限没打开也不弹提示的话直接去申请（第一次申请时是这样的）
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }

        }
    }

    //回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the constant request code is handled; any other code falls through the switch
        // without action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
                // An empty result array, as when the request is cancelled, counts as a denial and
                // shows the warning dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant is only logged; nothing else is done.
                    Log.i(TAG, "onRequestPermissionsResult granted");


                } else {
                    Log.i(TAG, "onRequestPermissionsResult denied");
                    //提示用户该权限的重要性
                    showWaringDialog();
                }
                return;
        }
    }

    //提示对话框
    private void showWaringDialog() {
        // The dialog's only button finishes the activity, so a denied permission closes this
        // screen.
        new AlertDialog.Builder(this).setTitle("警告！").setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //未授权则退出
                        finish();
                    }
                }).show();
    }
}
