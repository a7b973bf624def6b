/*
 * Lists dead-stock records from the server a page at a time, filtered by the search field when it
 * holds text. The search text, pull-to-refresh and first display all start a fresh page-1 query
 * through getInfo, and load-more asks for the next page. page and all_list are shared between the
 * listeners and the reply callback, and the request counter lets the callback ignore replies from
 * a superseded query. Each accepted reply decides whether load-more stays enabled, replaces or
 * extends the list, toggles the empty view and rebinds a new adapter.
 */
package net.nordazo.petroleum.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import net.nordazo.petroleum.adapter.GoodsAdapter;
import net.nordazo.petroleum.model.StockData;
import net.nordazo.petroleum.model.StockInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class GoodsSearchActivity extends BaseActivity {

    private SmartRefreshLayout sr_fresh;
    private ArrayList<StockInfo> all_list = new ArrayList<>();
    private CustomListView lv_list;
    private EditText et_search;
    /**
     * 1-based page number sent as the "page" parameter; reset to 1 for each new query and raised
     * by load-more.
     */
    private int page = 1;
    /**
     * Counts the queries for a first page. A reply to an older one is dropped, so a late load-more
     * or an earlier keystroke cannot replace or extend the list of the current query.
     */
    private int request = 0;
    private LinearLayout ll_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        // 加载布局
        return R.layout.activity_stock_search;
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("呆滞品信息查询");

        et_search = findViewById(R.id.et_search);
        sr_fresh = findViewById(R.id.sr_fresh);
        lv_list = findViewById(R.id.lv_list);
        ll_no_data = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        // initEvent uses views looked up in initUI, so it relies on initUI having run first.
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Emptying the list and notifying the existing adapter clears the screen at once,
                // before the new reply arrives.
                if (all_list != null) {
                    all_list.clear();
                    if (lv_list.getAdapter() != null) ((GoodsAdapter) lv_list.getAdapter()).notifyDataSetChanged();
                }
                page = 1;
                getInfo();
                // The refresh indicator is stopped right after the request is sent, without
                // waiting for the reply.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request so getInfo sends the next page, and stepped back if
                // that request fails.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change starts a new page-1 query, so typing several letters sends
                // several requests in a row.
                if (all_list != null) {
                    all_list.clear();
                    if (lv_list.getAdapter() != null) ((GoodsAdapter) lv_list.getAdapter()).notifyDataSetChanged();
                }
                page = 1;
                getInfo();
            }
        });
    }

    @Override
    public void initData() {
        getInfo();
    }

    private void getInfo() {
        // Only a page-1 request takes a new number; later pages reuse the current one. Example:
        // the first load gets 1, then typing a letter gets 2 and a reply tagged 1 is ignored. A
        // page-2 load-more still carries 2, so its reply is used unless another query starts
        // first.
        final int sent = page == 1 ? ++request : request;
        NoProgressPostUtil util = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String response, String msg) {
                MyLog.i("呆滞品返回", response);
                // The check comes before parsing, so a stale reply changes neither page, the list,
                // load-more nor the empty view, and shows no toast.
                if (sent != request) return;
                Gson gson = new Gson();
                StockData accountData = gson.fromJson(response, StockData.class);
                if (accountData.getCode() == 1) {
                    ArrayList<StockInfo> stockList = accountData.getData();
                    // Load-more stays on while the pages so far hold fewer rows than the count.
                    // With a count of 25 and a page size of 10 it stays on for pages 1 and 2 and
                    // turns off on page 3; with a count of 20 it turns off on page 2.
                    if (page * Common.pagesize >= accountData.getCount()) {
                        sr_fresh.setEnableLoadMore(false);
                    } else {
                        sr_fresh.setEnableLoadMore(true);
                    }
                    // Page 1 replaces the list reference with the server's list, which may be
                    // null. Later pages append to it, unless they carry no list. The null checks
                    // elsewhere cover this.
                    if (page == 1) {
                        all_list = stockList;
                    } else if (stockList != null) {
                        all_list.addAll(stockList);
                    }
                } else {
                    // Undoes the increment from onLoadMore when the server rejects the request, so
                    // the next load-more asks for the same page again.
                    if (page > 1) page--;
                    ToastUtils.show(accountData.getMsg());
                }
                // A null list from a page-1 reply counts as empty here.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built each time because a page-1 reply may have swapped the
                // all_list reference, and an older adapter would still hold the previous list.
                GoodsAdapter adapter = new GoodsAdapter(GoodsSearchActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int code, int failCode, String msg) {
                if (sent != request) return;
                // A failed page-1 request leaves page at 1; a failed later page steps back one.
                if (page > 1) page--;
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", Common.phone);
        paramsMap.put("password", Common.pwd);
        // A blank or all-space field sends no productNo, so the query is not filtered by product
        // number.
        if (!et_search.getText().toString().trim().isEmpty()) {
            paramsMap.put("productNo", et_search.getText().toString().trim());
        }
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("limit", String.valueOf(Common.pagesize));
        util.Post("app/getDeadStockList.do", paramsMap);
        // The log line uses a copy with the password removed.
        HashMap<String, String> logParams = new HashMap<>(paramsMap);
        logParams.remove("password");
        MyLog.i("呆滞品查询", logParams.toString());
    }

}
