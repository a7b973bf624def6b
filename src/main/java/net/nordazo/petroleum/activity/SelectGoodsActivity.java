/*
 * Lets the user pick products from a paged, searchable list and hands the picks back to the
 * caller. initData takes the earlier picks, a ytDesc value and an erpOrg value from the intent and
 * loads page 1. Pull-to-refresh and every edit of the search box reload page 1, and pulling up
 * loads the next page. Each accepted reply either replaces or extends all_list, rebuilds the
 * adapter and ticks rows whose id is in select. Row taps add to or remove from select, and submit
 * returns select under "list" with result code 123 and closes the screen.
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
import java.util.Iterator;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.SelectGoodsAdapter;
import net.nordazo.petroleum.model.SelectData;
import net.nordazo.petroleum.model.SelectInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class SelectGoodsActivity extends BaseActivity {
    private SmartRefreshLayout sr_fresh;
    private EditText et_search;
    private CustomListView lv_list;
    private TextView tv_total;
    private LinearLayout ll_no_data;
    
    /**
     * Rows on screen, in page order. A page-1 reply replaces this object instead of refilling it,
     * so the adapter built on the old object is thrown away and a new one is made.
     */
    private ArrayList<SelectInfo> all_list = new ArrayList<>();
    private SelectGoodsAdapter adapter;
    /**
     * Page to ask for. It is reset to 1 for a fresh load and only load-more raises it.
     */
    private int page = 1;
    /**
     * Counts the requests for a first page. A reply to an older one is dropped, so a late load-more
     * or an earlier keystroke cannot replace or extend the list of the current search.
     */
    private int request = 0;
    /**
     * Picks kept across searches and pages. initData replaces it with the intent's list, which can
     * be null until the first reply turns it into an empty list.
     */
    private ArrayList<SelectInfo> select = new ArrayList<>();
    /**
     * name and group are sent as ytDesc and erpOrg on every request and do not change after
     * initData.
     */
    private String name;
    private String group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_goods;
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

        tv_title_name.setText("选择产品");

        et_search = (EditText) findViewById(R.id.et_search);

        lv_list = (CustomListView) findViewById(R.id.lv_list);

        tv_total = (TextView) findViewById(R.id.tv_total);
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Empties the list at once so stale rows disappear before the reply arrives.
                // Setting page to 1 also makes getProduct take a fresh request number.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                page = 1;
                getProduct();
                // Stops the refresh animation straight away; the request is still in flight and
                // its reply is handled later.
                sr_fresh.finishRefresh();
            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // stepped back if the request fails, so the next load-more asks for it again
                page++;
                getProduct();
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
                // Every change reloads from page 1. Clearing the box brings back the whole list.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                page = 1;
                getProduct();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row flag and select are changed together so the ticks and the count stay in
                // step. Removal matches by id, not by object, because rows from a reply are new
                // objects from Gson and differ from those placed in select earlier or passed in by
                // the caller.
                if (all_list.get(position).isIs_selected()) {
                    all_list.get(position).setIs_selected(false);
                    Iterator<SelectInfo> iterator = select.iterator();
                    while (iterator.hasNext()) {
                        SelectInfo next = iterator.next();
                        if (next.getId() == all_list.get(position).getId()) {
                            iterator.remove();
                        }
                    }
                } else {
                    all_list.get(position).setIs_selected(true);
                    select.add(all_list.get(position));
                }
                // setTotal also redraws the list, so the tick change shows.
                setTotal();
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the displayed count, which setTotal takes from select, so picks carried in
                // from the caller or filtered out by a search count too.
                if (!tv_total.getText().toString().equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("list", select);
                    // The caller has to check for result code 123 to read "list".
                    setResult(123, intent);
                    finish();
                } else {
                    ToastUtils.show("请选择产品");
                }
            }
        });
    }

    @Override
    public void initData() {
        // Null when the caller sends no "select" extra; the first successful reply then sets an
        // empty list.
        select = (ArrayList<SelectInfo>) getIntent().getSerializableExtra("select");
        name = getIntent().getStringExtra("name");
        group = getIntent().getStringExtra("group");
        // getProduct reads et_search, so initUI has to have run before this.
        getProduct();
    }

    private void setTotal() {
        // The adapter exists only after the first successful reply, so before then the count text
        // is left as it is.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        tv_total.setText(String.valueOf(select.size()));
    }

    private void getProduct() {
        // A page-1 load takes a new number, while a load-more reuses the current one. A load-more
        // reply is therefore dropped only if a page-1 load starts after it.
        final int sent = page == 1 ? ++request : request;
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int id, String result, String code) {
                MyLog.i("产品列表", result);
                if (sent != request) return;
                SelectData data = new Gson().fromJson(result, SelectData.class);
                // Code 1 means success. Any other code undoes a load-more's page step and shows
                // the server message.
                if (data.getCode() == 1) {
                    ArrayList<SelectInfo> list = data.getData();
                    // a reply without a data array is an empty page
                    if (list == null) list = new ArrayList<>();
                    // Load-more stays on while the pages so far hold fewer rows than the count. For
                    // example, count 25 and pagesize 10 keep it on for pages 1 and 2, and page 3
                    // turns it off after loading rows 21-25. With count 20, page 2 turns it off.
                    if (page * Common.pagesize >= data.getCount()) {
                        sr_fresh.setEnableLoadMore(false);
                    } else {
                        sr_fresh.setEnableLoadMore(true);
                    }
                    if (page == 1) {
                        // Page 1 swaps in the reply's list object instead of copying rows into the
                        // old one.
                        all_list = list;
                    } else {
                        all_list.addAll(list);
                    }
                } else {
                    if (page > 1) page--;
                    ToastUtils.show(data.getMsg());
                }

                // An empty result, or a failed first page after a cleared list, shows the empty view.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // Rebuilt on every accepted reply because all_list may now be a different object.
                adapter = new SelectGoodsAdapter(SelectGoodsActivity.this, all_list);
                lv_list.setAdapter(adapter);

                if (select == null) {
                    select = new ArrayList<>();
                } else {
                    // Nested scan over rows and picks. For example, 30 rows and 5 picks make 150
                    // id comparisons.
                    for (int i = 0; i < all_list.size(); i++) {
                        for (int j = 0; j < select.size(); j++) {
                            if (select.get(j).getId() == all_list.get(i).getId()) {
                                all_list.get(i).setIs_selected(true);
                            }
                        }
                    }
                }
                setTotal();
            }

            @Override
            public void onHttpError(int id, int httpCode, String msg) {
                MyLog.i("产品列表", msg);
                if (sent != request) return;
                if (page > 1) page--;
                ToastUtils.show(msg);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        params.put("ytDesc", name);
        params.put("erpOrg", group);
        // A blank box, including one holding only spaces, leaves out the "no" key entirely.
        if (!et_search.getText().toString().trim().isEmpty()) {
            params.put("no", et_search.getText().toString().trim());
        }
        params.put("page", String.valueOf(page));
        // limit is Common.pagesize, the same value the load-more test uses on the reply.
        params.put("limit", String.valueOf(Common.pagesize));

        postUtil.Post("app/getProductList.do", params);
        // keep the password out of the log
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        MyLog.i("产品列表", logParams.toString());


    }
}
