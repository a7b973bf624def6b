/*
 * Paged list of feedback messages with pull-to-refresh and load-more. getInfo posts the current
 * page and page size. Its callback replaces the list on page 1 or appends on later pages, then
 * toggles load-more from the total count. Finally it rebuilds the adapter and shows the
 * empty-state view when there is nothing to list. Refresh resets page to 1 and load-more
 * increments it before calling getInfo. Tapping a row opens the details screen with that row's id
 * and status.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import net.nordazo.petroleum.adapter.FeedbackAdapter;
import net.nordazo.petroleum.model.FeedbackManagerData;
import net.nordazo.petroleum.model.FeedbackManagerInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.CustomListView;

/**
 * 类说明：意见列表
 */
public class FeedbackManagerActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {
	private LinearLayout  ll_no_data;
	/**
	 * One-based page number sent to the server. The callback reads it to choose between replacing
	 * and appending, so it must be updated before getInfo runs.
	 */
	private int page = 1;
	private CustomListView lv_list;
	private SmartRefreshLayout sr_fresh;
    /**
     * On page 1 it is replaced by the list from the response, and later pages are appended to it.
     * Row clicks index into it by position.
     */
    private ArrayList<FeedbackManagerInfo> all_list =new ArrayList<>();

	@Override
	public void initUI() {
		((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title_name)).setText("互动交流");
		((LinearLayout) findViewById(R.id.ll_title_right)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e("role_id", String.valueOf( Common.role_id));
				Intent intent =new Intent(FeedbackManagerActivity.this,FeedbackActivity.class);
				startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.tv_title_right)).setText("新增问题");

		sr_fresh =(SmartRefreshLayout)findViewById(R.id.sr_fresh);

		lv_list=(CustomListView)findViewById(R.id.lv_list);

		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	public void initEvent() {
		sr_fresh.setRefreshHeader(new ClassicsHeader(this));
		sr_fresh.setRefreshFooter(new ClassicsFooter(this));
		sr_fresh.setEnableNestedScroll(true);

		sr_fresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {

				// The old items are cleared before the request, so the list starts empty until the
				// response arrives. The shown adapter holds this list, so it is told at once.
				if (null != all_list) {
					all_list.clear();
					if (null != lv_list.getAdapter()) {
						((FeedbackAdapter) lv_list.getAdapter()).notifyDataSetChanged();
					}
				}
				// Page 1 makes the callback replace all_list rather than append to it.
				page = 1;

				getInfo();
				// Called right after the request is issued, not in the callback, so the header
				// closes without waiting for the response.
				sr_fresh.finishRefresh();
			}
		});

		sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// Incremented before the request, so the callback sees the page being loaded.
				page++;
				getInfo();
				sr_fresh.finishLoadMore();
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is used directly as an index into all_list, so rows and list entries
				// must stay in the same order.
				if (null != all_list  ) {
					Intent intent = new Intent(FeedbackManagerActivity.this, FeedbackDetailsActivity.class);
					intent.putExtra("id", all_list.get(position).getId());
					intent.putExtra("status", all_list.get(position).getStatus());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Each response builds a new adapter over all_list and sets it on the list, instead of
	 * notifying the old one.
	 */
	private void getInfo(){
		NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
			@Override
			public void onHttpSuccess(int what, String s, String response) {
                MyLog.i("互动交流列表查询返回",s);
				Gson gson = new Gson();
				FeedbackManagerData data = gson.fromJson(s, FeedbackManagerData.class);
				if (data.getCode() == 1) {
					ArrayList<FeedbackManagerInfo> all =data.getData();

                    // Integer division. With count 25 and a page size of 10, 25 / 10 = 2:
                    // load-more stays on for pages 1 and 2 and is turned off once page 3 is
                    // loaded.
                    if (page > (data.getCount() / Common.pagesize)) {
						sr_fresh.setEnableLoadMore(false);
					} else {

						sr_fresh.setEnableLoadMore(true);
					}
					// The first page takes the response list object itself. Later pages add to it,
					// so that object keeps growing.
					if (page == 1) {
                        all_list = all;
					} else {

                        all_list.addAll(all);
					}

				} else
					ToastUtils.show(data.getMsg());

				// Runs after both success and a non-1 code, so a failed first load still shows the
				// empty-state view.
				if (null == all_list || all_list.size() == 0) {

					ll_no_data.setVisibility(View.VISIBLE);
				} else {

					ll_no_data.setVisibility(View.GONE);
				}
				FeedbackAdapter adapter = new FeedbackAdapter(FeedbackManagerActivity.this, all_list, FeedbackManagerActivity.this);

				lv_list.setAdapter(adapter);

			}

			@Override
			public void onHttpError(int what, int state, String errorMsg) {
				ToastUtils.show(errorMsg);
			}
		});
		HashMap<String, String> map = new HashMap<>();
		map.put("username", Common.phone);
		map.put("password", Common.pwd);
		// The page size goes with the page number, and the load-more check in the callback divides
		// the total count by the same value.
		map.put("page", String.valueOf(page));
		map.put("limit", String.valueOf(Common.pagesize));

		postUtil.Post("app/getMessageList.do", map);
		HashMap<String, String> logMap = new HashMap<>(map);
		logMap.remove("password");
		MyLog.i("互动交流列表查询", logMap.toString());


	}

	@Override
	public void initData() {
		getInfo();
	}

	@Override
	public int bindLayout() {

		return R.layout.activity_feedback_manager;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		}
	}

	@Override
	public void onItemClick(View v, View view, int position, int action) {

	}
}
