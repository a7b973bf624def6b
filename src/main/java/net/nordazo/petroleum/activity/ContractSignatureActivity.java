/*
 * Lists warranty certificates for one signing status, taken from the "status" intent extra, as a
 * paged list with pull-to-refresh, load-more and a sale-number search. Every load goes through
 * getInfo, which posts the current page, search text and status. Its callback either replaces the
 * shared list (page 1) or appends to it, then rebuilds the adapter. The request counter and the
 * page captured at send time let late replies from an older page-1 query be dropped. Tapping a row
 * opens the detail screen with that row's id.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.nordazo.petroleum.adapter.ContractSignatureAdapter;
import net.nordazo.petroleum.model.ContractSignatureData;
import net.nordazo.petroleum.model.ContractSignatureInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class ContractSignatureActivity extends BaseActivity implements ListItemClickHelp {

    private EditText et_search;
    private ImageView iv_search;
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    private PopupWindow popupWindow;
    private String status;
    /**
     * Backing list for the adapter. A page-1 reply replaces it with the reply's own list object,
     * and later pages append to it, which is why the adapter is rebuilt after every accepted
     * reply.
     */
    private ArrayList<ContractSignatureInfo> all_list = new ArrayList<>();
    /**
     * Page to request next. Refresh and search reset it to 1, load-more raises it, and a failed
     * later page lowers it again so the same page is retried.
     */
    private int page = 1;
    // 从第1页请求的列表计数（打开、刷新、搜索）；之前列表的请求返回已过时，丢弃
    private int request;
    private ContractSignatureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        status = getIntent().getStringExtra("status");

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_contract_already_signature;
    }

    @Override
    public void initUI() {


        status = getIntent().getStringExtra("status");

        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.tv_title_name);
        // Any value other than "0" picks the signed title. The same string is sent unchanged as
        // signStatus.
        if (status.equals("0")) {
            tv.setText("未签质保书");
        } else {
            tv.setText("已签质保书");
        }

        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        sr_fresh = findViewById(R.id.sr_fresh);
        lv_list = findViewById(R.id.lv_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

    }

    @Override
    public void initData() {

        status = getIntent().getStringExtra("status");
        getInfo();

    }

    @Override
    public void initEvent() {

        status = getIntent().getStringExtra("status");
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Clearing the list before the request empties the screen at once, so old rows
                // never show beside the new first page.
                if (all_list != null) {
                    all_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                page = 1;
                getInfo();
                // finishRefresh is called right after sending, so the header stops spinning before
                // the reply arrives.
                sr_fresh.finishRefresh();

            }
        });

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Advances before sending. If that page fails, the callback steps page back so the
                // next load-more asks for it again.
                page++;
                getInfo();
                // Like finishRefresh, this ends the footer animation without waiting for the
                // reply.
                sr_fresh.finishLoadMore();
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener()

        {

            @Override

            public void onClick(View view) {

                // Search restarts at page 1 exactly like a refresh, but without the header
                // animation. The typed text is read inside getInfo.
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
                if (all_list != null) {

                    Intent intent = new Intent(ContractSignatureActivity.this, ContractSignatureDetailsActivity.class);

                    // position indexes the shared list directly, so the adapter must be showing
                    // that same list in the same order. That holds because each reply builds the
                    // adapter from it.
                    intent.putExtra("warrantyId", String.valueOf(all_list.get(position).getId()));

                    startActivity(intent);

                }
            }
        });

    }

    private void getInfo() {

        // 返回按请求时的页码和列表判断
        final int sentPage = page;
        // Only a page-1 request starts a new generation, and load-more reuses the current one.
        // Example: opening sends page 1 as request 1, then a search sends page 1 as request 2. A
        // late reply tagged 1 is then ignored, and so is a load-more reply sent under 1.
        final int sentRequest = page == 1 ? ++request : request;
        NoProgressPostUtil util = new NoProgressPostUtil(this
                , new HttpCallback() {
            @Override
            public void onHttpSuccess(int httpCode, String result, String serviceCode) {

                MyLog.i("质保书列表返回", result);

                if (sentRequest != request) {
                    return;
                }

                Gson gson = new Gson();

                ContractSignatureData data = gson.fromJson(result, ContractSignatureData.class);

                if (data.getCode() == 1) {

                    ArrayList<ContractSignatureInfo> info = data.getData();

                    // Load-more is turned off once the sent page exceeds count divided by pagesize
                    // in integer division. Example with count 25 and pagesize 10: 25/10 is 2, so a
                    // reply for page 2 keeps load-more on and a reply for page 3 turns it off.
                    if (sentPage > (data.getCount() / Common.pagesize)) {

                        sr_fresh.setEnableLoadMore(false);

                    } else {

                        sr_fresh.setEnableLoadMore(true);

                    }

                    // Page 1 swaps in the reply's list so an older list cannot linger. Later pages
                    // add to the end.
                    if (sentPage == 1) {
                        all_list = info;
                    } else {

                        all_list.addAll(info);

                    }

                } else {

                    ToastUtils.show(data.getMsg());
                    // 下一页加载失败，下次加载更多重新请求这一页
                    if (sentPage > 1) {
                        page--;
                    }

                }

                // Runs after both a code-1 reply and any other code, so the empty-state view
                // tracks whatever list is currently kept.
                if (all_list != null && all_list.size() != 0) {
                    ll_no_data.setVisibility(View.GONE);
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }

                // A new adapter is built each time because all_list may now be a different object
                // from the one the old adapter held.
                adapter = new ContractSignatureAdapter(ContractSignatureActivity.this, all_list);

                lv_list.setAdapter(adapter);

            }

            @Override
            public void onHttpError(int errorType, int httpCode, String error) {

                MyLog.i("质保书列表返回", error);

                ToastUtils.show(error);
                // A stale error still shows its toast, but only a current-generation later page
                // steps page back.
                if (sentRequest == request && sentPage > 1) {
                    page--;
                }

            }

        });

        HashMap<String, String> map = new HashMap<>();

        map.put("username", Common.phone);
        map.put("password", Common.pwd);

        // saleNo is sent only for non-blank search text, so an empty box adds no sale-number
        // filter.
        if (!et_search.getText().toString().trim().isEmpty()) {
            map.put("saleNo", et_search.getText().toString().trim());
        }

        map.put("signStatus", status);

        map.put("page", String.valueOf(page));

        map.put("limit", String.valueOf(Common.pagesize));

        util.Post("app/getJZGuaranteeList.do", map);

        // 日志中不输出密码
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("质保书列表查询", logMap.toString());

    }

    /**
     * Required by ListItemClickHelp. Row taps are handled by the list's own item listener instead.
     */
    @Override

    public void onItemClick(View v, View item, int pos, int id) {
    }

}
