/*
 * Lists outbound orders page by page, optionally filtered by an order number typed into the search
 * box, and opens OutDetailsActivity for a tapped row. Pull-to-refresh and every text edit reset
 * page to 1, clear the list and call getInfo; load-more raises page first. The reply reads the
 * page field as it stands when it arrives. It uses that value to choose between replacing and
 * extending all_list, to decide whether more pages remain, and to step page back after a failure.
 * Each successful reply rebuilds the adapter over all_list and toggles the empty-state view.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
import net.nordazo.petroleum.adapter.OutStoreAdapter;
import net.nordazo.petroleum.model.InputData;
import net.nordazo.petroleum.model.InputInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class OutSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_out_search;
    }

    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private EditText et_search;
    private LinearLayout ll_no_data;

    @Override
    public void initUI() {
        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("出库信息查询");
        ((LinearLayout) findViewById(R.id.ll_title_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ((TextView) findViewById(R.id.tv_title_right)).setText("");

        et_search = (EditText) findViewById(R.id.et_search);
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        getInfo();
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);

        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the list before the request empties the screen while the new first page
                // loads.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getInfo();
                // The refresh indicator stops as soon as the request is sent, not when the reply
                // arrives; load-more does the same below.
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the response comes back. A failed response steps it back.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including each typed character, starts a new page-1 request. getInfo
                // drops replies whose text has since changed.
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
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OutSearchActivity.this, OutDetailsActivity.class);
                // position indexes all_list directly, and the row's id is passed as the "id" extra
                // that OutDetailsActivity reads.
                intent.putExtra("id", all_list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void getInfo() {
        // Captured when the request is made, so the reply can be compared with the text current
        // when it arrives.
        final String query = et_search.getText().toString().trim();
        NoProgressPostUtil pt = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int ResultCode, String Result, String Msg) {
                MyLog.i("出库信息查询返回", Result);
                // a late reply to a search that has since been edited is dropped
                if (!query.equals(et_search.getText().toString().trim())) {
                    return;
                }
                InputData nd = new Gson().fromJson(Result, InputData.class);
                if (nd.getCode() == 1) {
                    // A reply without data is an empty page.
                    ArrayList<InputInfo> inputInfos = nd.getData() != null ? nd.getData() : new ArrayList<InputInfo>();
                    // Load-more switches off on the page that reaches the count: with a page size
                    // of 10, at page 3 for count 25 and at page 2 for count 20.
                    if (page * Common.pagesize >= nd.getCount()) {
                        sr_fresh.setEnableLoadMore(false);
                    } else {
                        sr_fresh.setEnableLoadMore(true);
                    }
                    if (page == 1) {
                        // Page 1 replaces the list with the parsed data, and later pages append to
                        // it.
                        all_list = inputInfos;
                    } else {
                        all_list.addAll(inputInfos);
                    }
                } else {
                    ToastUtils.show(nd.getMsg());
                    // Undoing the early increment from load-more lets the next load-more ask for
                    // the same page again; page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                }

                // Covers both a null list and an empty one, so the empty-state view also appears
                // after a failed page-1 reply that followed a clear.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is built over all_list on every reply that passes the query check,
                // including a failed code, so the list view shows the current contents.
                adapter = new OutStoreAdapter(OutSearchActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int ResultCode, int Errord, String Msg) {
                ToastUtils.show(Msg);
                // Same step back as for a failed code, so a network error on load-more does not
                // skip a page.
                if (page > 1) {
                    page--;
                }
            }
        });
        HashMap<String, String> maps = new HashMap<>();
        maps.put("username", Common.phone);
        maps.put("password", Common.pwd);
        // A blank search sends no outNo, so no filter parameter goes out.
        if (!et_search.getText().toString().trim().isEmpty()) {
            maps.put("outNo", et_search.getText().toString().trim());
        }
        // page is 1-based, and limit uses Common.pagesize, the same size the reply uses to decide
        // whether load-more stays on.
        maps.put("page", String.valueOf(page));
        maps.put("limit", String.valueOf(Common.pagesize));
        pt.Post("app/getOutPaymentList.do", maps);
        HashMap<String, String> logMaps = new HashMap<>(maps);
        logMaps.remove("password");
        MyLog.i("出库信息查询", logMaps.toString());
    }

    /**
     * Starts empty. A page-1 reply replaces it with the parsed list, and later pages append to
     * that list.
     */
    private ArrayList<InputInfo> all_list = new ArrayList<>();
    private OutStoreAdapter adapter;

    /**
     * Current page, 1-based. Refresh and edits reset it, load-more raises it before the request,
     * and failures lower it again.
     */
    private int page = 1;
}
