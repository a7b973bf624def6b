/*
 * Lists the driver's past carrying orders page by page, with pull-to-refresh, load-more and a
 * search by sale number. Tapping a row opens its details, and tapping its goods area shows a popup
 * of its products. Opening the screen, refreshing and each edit of the search text reset page to 1
 * and call getInfo, while load-more advances page first. Each reply that is still current replaces
 * or extends all_list and rebuilds the adapter over it. The request counter lets replies to
 * superseded lists be dropped, and a failed next page moves page back.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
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
import net.nordazo.petroleum.adapter.DriverAdapter;
import net.nordazo.petroleum.adapter.PopGoodsAdapter;
import net.nordazo.petroleum.model.DriverData;
import net.nordazo.petroleum.model.DriverInfo;
import net.nordazo.petroleum.model.ProductInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class DriverHistoryActivity extends BaseActivity implements ListItemClickHelp{
	private SmartRefreshLayout sr_fresh;
	private CustomListView lv_list;
	private LinearLayout ll_no_data;
	private EditText et_search;
	/**
	 * Rows now shown. A page-1 reply replaces the list object and later pages append to it, so it
	 * can be whatever the parser returned, null included.
	 */
	private ArrayList<DriverInfo> all_list = new ArrayList<>();
	private PopupWindow popupWindow;
	/**
	 * One-based page of the latest request.
	 */
	private int page = 1;
	/**
	 * Counts the lists asked for from page 1 (open, refresh, search). A reply to a request sent for
	 * an earlier list is stale and dropped.
	 */
	private int request;
	private DriverAdapter adapter;

	@Override
	public int bindLayout() {
		return R.layout.activity_driver_history;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.tv_title_name)).setText("历史承运订单");
		et_search = (EditText) findViewById(R.id.et_search);
		sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
		lv_list = (CustomListView) findViewById(R.id.lv_list);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	@Override
	public void initEvent() {
		sr_fresh.setRefreshHeader(new ClassicsHeader(DriverHistoryActivity.this));
		sr_fresh.setRefreshFooter(new ClassicsFooter(DriverHistoryActivity.this));
		sr_fresh.setEnableNestedScroll(true);
		// Shown rows are cleared at once. The refresh indicator closes as soon as the request is
		// sent, not when the reply arrives.
		sr_fresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				if(all_list!=null){
					all_list.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				page = 1;
				getInfo();
				sr_fresh.finishRefresh();
			}
        });
		sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// The page is advanced before sending and moved back if that page fails.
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
				if(all_list!=null){
					all_list.clear();
					if(adapter!=null){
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
				if(all_list!=null){
					Intent intent = new Intent(DriverHistoryActivity.this,DriverHistoryDetailsActivity.class);
					// The position indexes all_list directly, because the adapter is always built
					// over that same list.
					intent.putExtra("info",all_list.get(position));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData() {
		getInfo();
	}

	private static String paramsForLog(HashMap<String, String> map){
		HashMap<String, String> copy = new HashMap<>(map);
		copy.remove("password");
		return copy.toString();
	}

	private void getInfo(){
		// The reply is judged by the page and the list it was asked for.
		final int sentPage = page;
		// A page-1 request opens a new list by bumping request, while later pages share the
		// current number. If a search sends request 3, its page-2 load-more also carries 3; typing
		// again sends 4, so the late page-2 reply is discarded.
		final int sentRequest = page==1 ? ++request : request;
		NoProgressPostUtil postUtil = new NoProgressPostUtil(DriverHistoryActivity.this, new HttpCallback() {
			@Override
			public void onHttpSuccess(int id, String info, String url) {
				MyLog.i("历史承运单返回", info);
				if(sentRequest!=request){
					return;
				}
				DriverData data = new Gson().fromJson(info, DriverData.class);
				if (data.getCode() == 1) {
					ArrayList<DriverInfo> list = data.getData();
					// Integer division sets the last page. With 25 rows and a page size of 10,
					// 25/10 is 2, so load-more stays on after page 2 and turns off once page 3
					// arrives.
					if(sentPage>(data.getCount()/Common.pagesize)){
						sr_fresh.setEnableLoadMore(false);
					}else{
						sr_fresh.setEnableLoadMore(true);
					}
					if(sentPage==1){
						all_list = list;
					}else{
						all_list.addAll(list);
					}
				} else {
					ToastUtils.show(data.getMsg());
					// a failed next page is asked for again by the next load-more
					if(sentPage>1){
						page--;
					}
				}
				// The empty view shows for a null or empty list, including after a failed first
				// page.
				if(all_list!=null&&all_list.size()!=0){
					ll_no_data.setVisibility(View.GONE);
				}else{
					ll_no_data.setVisibility(View.VISIBLE);
				}
				// A new adapter is made on each accepted reply because a page-1 reply swaps in a
				// new list object.
				adapter = new DriverAdapter(DriverHistoryActivity.this, all_list, DriverHistoryActivity.this);
				lv_list.setAdapter(adapter);
			}

			@Override
			public void onHttpError(int id, int error, String info) {
				ToastUtils.show(info);
				// Only a load-more of the current list is rolled back; errors from superseded
				// requests leave page alone.
				if(sentRequest==request&&sentPage>1){
					page--;
				}
			}
		});
		HashMap<String, String> map = new HashMap<>();
		map.put("username", Common.phone);
		map.put("password", Common.pwd);
		// saleNo is sent only when the trimmed search text is not empty; otherwise the server gets
		// the unfiltered history.
		if(!et_search.getText().toString().trim().isEmpty()){
			map.put("saleNo", et_search.getText().toString().trim());
		}
		map.put("page", String.valueOf(page));
		map.put("limit", String.valueOf(Common.pagesize));
		postUtil.Post("app/getHistoryCarryList.do", map);
		MyLog.i("历史承运单查询", paramsForLog(map));
	}

	/**
	 * Callback from DriverAdapter; which is the id of the clicked child view, and only the goods row
	 * opens a popup.
	 */
	@Override
	public void onItemClick(View v,View parent, int position, int which) {
		switch (which){
			case R.id.rl_goods:
				popupWindow_config(v,all_list.get(position).getSon());
			break;
		}
	}

	/**
	 * Builds a full-screen popup listing the given products. The close icon or any touch on its
	 * root view dismisses it and clears the field.
	 */
	private void initPopupWindow(View view,ArrayList<ProductInfo> list){
		View popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_goods, null);
		ListView listView = (ListView) popupWindowView.findViewById(R.id.lv_choice);
		ImageView iv_cancel = (ImageView) popupWindowView.findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		PopGoodsAdapter adapter = new PopGoodsAdapter(this,list,this);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.update();
		popupWindow.setTouchable(true);
		// Returning false hands every touch on to the popup unchanged.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setFocusable(true);
		// Alpha 0x99 makes the full-screen backdrop a translucent dark grey over the screen below.
		ColorDrawable dw = new ColorDrawable(0x99333333);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				// Returning false lets the touch carry on after the popup is dismissed.
				return false;
			}
		});
	}

	/**
	 * Works as a toggle. A popup already showing is only dismissed, and the field keeps it;
	 * otherwise a new popup is built for this row's products and shown at the bottom.
	 */
	private void popupWindow_config(View parent,ArrayList<ProductInfo> list) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			initPopupWindow(parent,list);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);//设置layout在PopupWindow中显示的位置
		}
	}
}
