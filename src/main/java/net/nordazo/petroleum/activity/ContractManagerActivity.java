/*
 * Shows the user's contracts from the server as a paged list, with three status tabs, a
 * contract-number search, pull-to-refresh and load-more. Each of these, plus the first load and
 * onResume, goes through getInfo, which sends the current page, tab status and search text and
 * merges the reply into all_list, the list the adapter shows. The page and request counters tie
 * each reply to the list it was asked for. Tapping a row with status 0 to 2 opens the contract
 * details, and tapping a row's goods area fetches that contract's products into a full-screen
 * popup. On creation the storage-write permission is requested, and a denial ends in a dialog that
 * closes the screen.
 */
package net.nordazo.petroleum.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import net.nordazo.petroleum.adapter.ContractManagerAdapter;
import net.nordazo.petroleum.adapter.PopGoodsAdapter;
import net.nordazo.petroleum.model.ContractManagerData;
import net.nordazo.petroleum.model.ContractManagerInfo;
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
 * 合同查询
 *
 */
public class ContractManagerActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {

    /**
     * View references, all looked up in initUI; the three tv_/v_ pairs are the tab labels and
     * underlines recolored in onClick.
     */
    private LinearLayout ll_no_data;
    private TextView tv_un, tv_has, tv_generate;
    private View v_un, v_has, v_generate;
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private EditText et_search;
    private ImageView iv_search;

    /**
     * Rows behind the list. On page 1 the list object from the server replaces it, and later pages
     * are appended; a response without data counts as an empty page.
     */
    private ArrayList<ContractManagerInfo> all_list = new ArrayList();
    /**
     * Rebuilt on every reply getInfo accepts, so no reference to an older adapter stays valid.
     */
    private ContractManagerAdapter adapter;
    /**
     * 1-based page number sent as "page". Pull-to-refresh, search, the tabs and onResume reset it
     * to 1; a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Counts the lists asked for from page 1 (open, onResume, refresh, search, tabs). A reply to a
     * request sent for an earlier list is stale and dropped.
     */
    private int request;
    /**
     * Status code of the selected tab, sent as "status": 0 for ll_un (the starting value), 1 for
     * ll_has, 2 for ll_generate.
     */
    private int ty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for write access to external storage only when it is not granted yet; the answer
        // arrives in onRequestPermissionsResult.
        requestPermission();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_contract_manager;
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("合同查询");
        // Opens AddContractActivity; on coming back, onResume reloads page 1, so a newly added
        // contract can appear without a manual refresh.
        findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("role_id", String.valueOf(Common.role_id));
                Intent intent = new Intent(ContractManagerActivity.this, AddContractActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.tv_title_right)).setText("新增合同");

        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        tv_un = (TextView) findViewById(R.id.tv_un);
        v_un = findViewById(R.id.v_un);
        tv_has = (TextView) findViewById(R.id.tv_has);
        v_has = findViewById(R.id.v_has);
        tv_generate = (TextView) findViewById(R.id.tv_generate);
        v_generate = findViewById(R.id.v_generate);
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.ll_un).setOnClickListener(this);
        findViewById(R.id.ll_has).setOnClickListener(this);
        findViewById(R.id.ll_generate).setOnClickListener(this);

        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);

        // The rows are cleared at once so old data is not shown while page 1 loads; the reply then
        // sets a new list object.
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (all_list != null)
                    all_list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                page = 1;
                getInfo();
                // finishRefresh runs right after the request is sent, so the header closes before
                // the reply arrives.
                sr_fresh.finishRefresh();
            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before sending, and getInfo keeps the current request number
                // for pages above 1. If the load fails, the callback lowers the page again, so the
                // next pull asks for the same page.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search starts over from page 1; getInfo reads et_search itself, so an empty box
                // sends no contractNo.
                if (all_list != null)
                    all_list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                page = 1;
                getInfo();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (all_list != null) {
                    // The position indexes all_list directly. Only statuses 0, 1 and 2 open
                    // ContractDetailsActivity with id, status name and status; a row with any
                    // other status ignores the tap.
                    switch (all_list.get(i).getO_status()) {
                        case 0:
                        case 1:
                        case 2:
                            Intent intent = new Intent(ContractManagerActivity.this, ContractDetailsActivity.class);
                            intent.putExtra("id", all_list.get(i).getId());
                            intent.putExtra("name", all_list.get(i).getStatusName());
                            intent.putExtra("status", all_list.get(i).getO_status());
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Requests one page of contracts for the current tab, page and optional contract number. Every
     * success response to the newest list builds a new adapter over all_list.
     */
    private void getInfo() {
        // The reply is judged by the page and the list it was asked for.
        final int sentPage = page;
        // Only a page-1 request takes a new number, and a load-more reuses the current one.
        // Example: a list sent as request 3 gets a load-more of page 2 that also carries 3; a tab
        // tap then sends request 4, so the late page-2 reply is dropped.
        final int sentRequest = page == 1 ? ++request : request;
        NoProgressPostUtil post = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int id, String result, String msg) {
                MyLog.i("销售合同列表查询返回", result);
                // Checked before parsing, so a stale reply touches neither the rows, the page nor
                // the load-more state.
                if (sentRequest != request) {
                    return;
                }
                Gson gson = new Gson();
                ContractManagerData info = gson.fromJson(result, ContractManagerData.class);
                if (info.getCode() == 1) {
                    ArrayList<ContractManagerInfo> list = info.getData() != null ? info.getData() : new ArrayList<ContractManagerInfo>();
                    // The page that reaches the count turns load-more off: with a page size of 10,
                    // page 3 for a count of 25 and page 2 for a count of 20.
                    if (sentPage * Common.pagesize >= info.getCount())
                        sr_fresh.setEnableLoadMore(false);
                    else
                        sr_fresh.setEnableLoadMore(true);

                    // Page 1 swaps in the reply's list object; later pages append to it in place.
                    if (sentPage == 1)
                        all_list = list;
                    else
                        all_list.addAll(list);
                } else {
                    // A refusal keeps the rows already shown; for a load-more the page is taken
                    // back so the same page is asked for again.
                    ToastUtils.show(info.getMsg());
                    if (sentPage > 1)
                        page--;
                }
                // Shown when the kept list is empty, as after a page 1 with no data.
                if (all_list == null || all_list.size() == 0)
                    ll_no_data.setVisibility(View.VISIBLE);
                else
                    ll_no_data.setVisibility(View.GONE);
                // The adapter is built and set again even after a refusal. It gets this activity
                // as its ListItemClickHelp, so taps inside a row reach onItemClick.
                adapter = new ContractManagerAdapter(ContractManagerActivity.this, all_list, ContractManagerActivity.this);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int id, int code, String msg) {
                ToastUtils.show(msg);
                // Only a failed load-more of the newest list lowers the page; a stale failure
                // leaves it alone, since page may already be back at 1.
                if (sentRequest == request && sentPage > 1)
                    page--;
            }
        });

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        // The trimmed text is sent as contractNo only when it is not empty.
        if (!et_search.getText().toString().trim().isEmpty())
            map.put("contractNo", et_search.getText().toString().trim());
        // page is read here at send time, while the callbacks use sentPage, because page can
        // change before the reply comes.
        map.put("page", String.valueOf(page));
        map.put("status", String.valueOf(ty));
        map.put("limit", String.valueOf(Common.pagesize));
        post.Post("app/getContractList.do", map);
        // log the request without the password
        HashMap<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("password");
        MyLog.i("销售合同列表查询", logMap.toString());
    }

    @Override
    public void initData() {
        // First load: page 1 of tab 0 with whatever the search box holds.
        getInfo();
    }

    @Override
    public void onClick(View view) {
        // a new tab starts from the first page instead of appending to the previous tab's list
        page = 1;
        // Each tab colors its own label and underline main_bg, greys the other two, stores its
        // code in ty and reloads. Tapping the current tab again just reloads page 1.
        switch (view.getId()) {
            case R.id.ll_un:
                tv_un.setTextColor(getResources().getColor(R.color.main_bg));
                v_un.setBackgroundColor(getResources().getColor(R.color.main_bg));
                tv_has.setTextColor(getResources().getColor(R.color.text_gray));
                v_has.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_generate.setTextColor(getResources().getColor(R.color.text_gray));
                v_generate.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                ty = 0;
                getInfo();
                break;
            case R.id.ll_has:
                tv_has.setTextColor(getResources().getColor(R.color.main_bg));
                v_has.setBackgroundColor(getResources().getColor(R.color.main_bg));
                tv_un.setTextColor(getResources().getColor(R.color.text_gray));
                v_un.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_generate.setTextColor(getResources().getColor(R.color.text_gray));
                v_generate.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                ty = 1;
                getInfo();
                break;
            case R.id.ll_generate:
                tv_generate.setTextColor(getResources().getColor(R.color.main_bg));
                v_generate.setBackgroundColor(getResources().getColor(R.color.main_bg));
                tv_un.setTextColor(getResources().getColor(R.color.text_gray));
                v_un.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                tv_has.setTextColor(getResources().getColor(R.color.text_gray));
                v_has.setBackgroundColor(getResources().getColor(R.color.corner_bg));
                ty = 2;
                getInfo();
                break;
        }
    }

    @Override
    public void onItemClick(View mView, View convertView, int position, int which) {
        // Callback from ContractManagerAdapter. Only a tap on a row's rl_goods view is handled,
        // and mView is passed on as the anchor for the products popup.
        switch (which) {
            case R.id.rl_goods:
                getProduct(mView, String.valueOf(all_list.get(position).getId()));
                break;
        }
    }

    /**
     * Fetches the products of one contract by id and hands them to popupWindow_config; a refusal
     * or an HTTP error only shows a toast.
     */
    private void getProduct(View anchor, String id) {
        NoProgressPostUtil post = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int id, String result, String msg) {
                Gson gson = new Gson();
                ProductData info = gson.fromJson(result, ProductData.class);
                if (info.getCode() == 1) {
                    ArrayList<ProductInfo> list = info.getData();
                    popupWindow_config(anchor, list);
                } else {
                    ToastUtils.show(info.getMsg());
                }
            }

            @Override
            public void onHttpError(int id, int code, String msg) {
                ToastUtils.show(msg);
            }
        });

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("contractId", id);
        post.Post("app/getContractProductList.do", map);
    }

    @Override
    protected void onResume() {
        // Reloads page 1 each time the screen comes back to the front, so the pages loaded before
        // are not appended again. On first start this follows the request made in initData.
        super.onResume();
        page = 1;
        getInfo();
    }

    private PopupWindow popupWindow;

    /**
     * Builds a new full-screen PopupWindow on every call, listing the products through
     * PopGoodsAdapter, and stores it in popupWindow. The cancel icon and any touch on the content
     * view dismiss it and set the field to null.
     */
    private void initPopupWindow(View inview, ArrayList<ProductInfo> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_goods, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        PopGoodsAdapter adapter = new PopGoodsAdapter(this, list, ContractManagerActivity.this);
        lv_choice.setAdapter(adapter);

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup as usual.
                return false;
            }
        });
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Returning false leaves the touch to the view's own handling after the dismiss.
                return false;
            }
        });
    }

    private void popupWindow_config(View view, ArrayList<ProductInfo> list) {
        // While a popup is showing, a new products reply only dismisses it and leaves the field
        // set; a new popup is built and shown at the bottom only when none is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view, list);
            // 设置显示的位置
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Request code that links the call in requestPermission to its case in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    private String TAG = "ContractManagerActivity";

    private void requestPermission() {
        Log.i(TAG, "requestPermission");
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "checkSelfPermission");
            // Both branches send the same request; the rationale check only changes what is
            // logged.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.i(TAG, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                // No explanation needed, we can request the permission.
                Log.i(TAG, "requestPermissions");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // An empty result counts as a denial; only the first entry is read, because a
                // single permission is requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "onRequestPermissionsResult granted");
                } else {
                    Log.i(TAG, "onRequestPermissionsResult denied");
                    showWaringDialog();
                }
                return;
            }
        }
    }

    /**
     * Warning dialog whose only button finishes the activity, so confirming after a denial closes
     * this screen.
     */
    private void showWaringDialog() {
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }
}
