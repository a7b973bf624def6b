/*
 * Paged stock search. Each request posts the stored credentials, the trimmed search text as
 * productNo when it is non-blank, and the page number with Common.pagesize to app/getStockList.do.
 * Pull-to-refresh and any edit of the search box clear the list and restart at page 1, while
 * load-more advances the page. Replies are parsed with Gson. Page 1 replaces the list and later
 * pages append, and load-more stays enabled until the fetched pages cover the reported count.
 * all_list and page are shared by the listeners and the success callback, which rebuilds the
 * adapter after each reply it keeps.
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

public class StockSearchActivity extends BaseActivity {
    private EditText et_search;
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    /**
     * Items shown so far across loaded pages; page 1 replaces it with the reply's own list.
     */
    private ArrayList<StockInfo> all_list = new ArrayList<>();
    private GoodsAdapter adapter;

    /**
     * 1-based number of the page last requested. The reply handler reads it to choose between
     * replacing and appending and to test the count.
     */
    private int page = 1;
    private LinearLayout ll_no_data;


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
        tv_title_name.setText("库存信息查询");

        et_search = (EditText) findViewById(R.id.et_search);
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // Called right after the request is sent, so the refresh header closes before the
                // reply arrives.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request and is moved back on error.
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

            // Fires on every edit, so each keystroke clears the list and sends a page-1 request;
            // replies for earlier text are dropped in getInfo.
            @Override
            public void afterTextChanged(Editable s) {
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_stock_search;
    }

    @Override
    public void initData() {
        getInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void getInfo() {
        // Captured so the reply can be matched to the text it was sent for.
        final String query = et_search.getText().toString().trim();
        NoProgressPostUtil postUtil = new NoProgressPostUtil(StockSearchActivity
                .this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int ServiceCode, String response, String action) {
                MyLog.i("库存信息查询", response);
                // a late reply to a search that has since been edited is dropped
                if (!query.equals(et_search.getText().toString().trim())) {
                    return;
                }
                Gson gson = new Gson();
                StockData stockData = gson.fromJson(response,
                        StockData.class);
                // Code 1 marks success. Any other code shows the server message and, past page 1,
                // rolls the page back.
                if (stockData.getCode() == 1) {
                    // A reply without data is an empty page.
                    ArrayList<StockInfo> data = stockData.getData() != null ? stockData.getData() : new ArrayList<StockInfo>();
                    // Load-more turns off on the page that reaches the count: with a page size of
                    // 10, at page 5 for 45 items and at page 4 for exactly 40.
                    if (page * Common.pagesize >= stockData.getCount()) {
                        sr_fresh.setEnableLoadMore(false);
                    } else {
                        sr_fresh.setEnableLoadMore(true);
                    }
                    // Because page 1 reuses the reply's list, later appends go into that list; a
                    // refresh or new search clears it before refetching.
                    if (page == 1) {
                        // Page 1 takes the response list itself.
                        all_list = data;
                    } else {
                        all_list.addAll(data);
                    }

                } else {
                    ToastUtils.show(stockData.getMsg());
                    if (page > 1) {
                        page--;
                    }
                }

                // Runs for error codes too, so a failed first page after a clear shows the empty
                // view.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                // A new adapter is set on every kept reply, so the list view always shows the
                // current all_list object, which page 1 replaces.
                adapter = new GoodsAdapter(StockSearchActivity.this,all_list);
                lv_list.setAdapter(adapter);

            }

            @Override
            public void onHttpError(int ServiceCode, int code, String error) {
                ToastUtils.show(error);
                if (page > 1) {
                    page--;
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        // Credentials come from Common on every request.
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        // A blank or whitespace-only search omits productNo entirely.
        if(!et_search.getText().toString().trim().isEmpty()){
            params.put("productNo", et_search.getText().toString().trim());
        }
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(Common.pagesize));
        postUtil.Post("app/getStockList.do", params);

        // Keep the password out of the log
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        MyLog.i("库存信息查询", logParams.toString());
    }
}
