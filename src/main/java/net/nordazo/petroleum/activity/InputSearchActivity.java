/*
 * Shows a paged, searchable list of the records returned by app/getInStockList.do and opens
 * InputAlreadyActivity for a tapped row. Every request goes through getInfo, which reads the
 * current search text and the shared page counter. Pull-to-refresh and each edit of the search box
 * clear the list and reset page to 1, while load-more increments it. A reply replaces all_list for
 * page 1 or is appended to it for later pages, decides whether more pages may be loaded, and
 * toggles the empty-data view. The two tabs only switch their colours and the ty value.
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
import net.nordazo.petroleum.adapter.StoreAdapter;
import net.nordazo.petroleum.model.InputData;
import net.nordazo.petroleum.model.InputInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class InputSearchActivity extends BaseActivity implements View.OnClickListener {

   private EditText et_search;
   private LinearLayout ll_un;
   private TextView tv_un;
   private View v_un;
   private LinearLayout ll_has;
   private TextView tv_has;
   private View v_has;
   private SmartRefreshLayout sr_fresh;
   private CustomListView lv_list;
   private LinearLayout ll_no_data;
   /**
    * Backs the list adapter; a page 1 reply replaces the whole object and later pages append to
    * it, so getInfo rebuilds the adapter on each reply to follow the current object.
    */
   private ArrayList<InputInfo> all_list = new ArrayList<>();
   private StoreAdapter adapter;
   /**
    * 1-based page number sent with each request; it is incremented before a load-more request and
    * decremented again if that request fails, so a retry asks for the same page.
    */
   private int page = 1;
   /**
    * Set to 1 by the ll_un tab and to 2 by the ll_has tab.
    */
   private int ty = 1;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public int bindLayout() {
      return R.layout.activity_input_search;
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
      tv_title_name.setText("入库信息查询");
      LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
      ll_title_right.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

         }
      });
      TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
      tv_title_right.setText("");

      et_search = (EditText) findViewById(R.id.et_search);
      ll_un = (LinearLayout) findViewById(R.id.ll_un);
      tv_un = (TextView) findViewById(R.id.tv_un);
      v_un = findViewById(R.id.v_un);
      ll_has = (LinearLayout) findViewById(R.id.ll_has);
      tv_has = (TextView) findViewById(R.id.tv_has);
      v_has = findViewById(R.id.v_has);
      sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
      lv_list = (CustomListView) findViewById(R.id.lv_list);
      ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
   }

   @Override
   public void initEvent() {
      ll_un.setOnClickListener(this);
      ll_has.setOnClickListener(this);

      // The classic header and footer supply the pull-down and pull-up indicators.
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
            sr_fresh.finishRefresh();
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
      sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
         @Override
         public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The page is advanced before posting and stepped back by the callbacks if the request
            // fails; the footer is closed without waiting for the reply.
            page++;
            getInfo();
            sr_fresh.finishLoadMore();
         }
      });
      lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(InputSearchActivity.this, InputAlreadyActivity.class);
            // position indexes all_list directly, and that row's id is handed to
            // InputAlreadyActivity under the key "id".
            intent.putExtra("id", all_list.get(position).getId());
            startActivity(intent);
         }
      });
   }

   @Override
   public void initData() {
      // First load: page 1 with whatever the search box holds at start.
      getInfo();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.ll_un:
            ty = 1;
            tv_un.setTextColor(getResources().getColor(R.color.main_bg));
            v_un.setBackgroundColor(getResources().getColor(R.color.main_bg));
            tv_has.setTextColor(getResources().getColor(R.color.text_gray));
            v_has.setBackgroundColor(getResources().getColor(R.color.corner_bg));
            break;
         case R.id.ll_has:
            ty = 2;
            tv_un.setTextColor(getResources().getColor(R.color.text_gray));
            v_un.setBackgroundColor(getResources().getColor(R.color.corner_bg));
            tv_has.setTextColor(getResources().getColor(R.color.main_bg));
            v_has.setBackgroundColor(getResources().getColor(R.color.main_bg));
            break;
      }
   }

   /**
    * Posts one page request built from the search text, page and the credentials held in Common,
    * and handles the reply asynchronously through the callback.
    */
   private void getInfo() {
      // The text is captured here so that the reply can be compared with the box's content when it
      // arrives.
      final String query = et_search.getText().toString().trim();
      NoProgressPostUtil p = new NoProgressPostUtil(this, new HttpCallback() {
         @Override
         public void onHttpSuccess(int taskCode, String result, String failReason) {
            MyLog.i("入库信息返回", result);
            // a late reply to a search that has since been edited is dropped
            if (!query.equals(et_search.getText().toString().trim())) {
               return;
            }
            InputData data = new Gson().fromJson(result, InputData.class);
            // A code of 1 is treated as success; any other code shows the server message instead.
            if (data.getCode() == 1) {
               // a reply without data is an empty page
               ArrayList<InputInfo> list = data.getData() != null ? data.getData() : new ArrayList<InputInfo>();
               // Load-more is turned off once the pages fetched cover the reported count: with a
               // page size of 10 and a count of 25, page 2 gives 20 < 25 and keeps it on, page 3
               // gives 30 >= 25 and turns it off.
               if (page * Common.pagesize >= data.getCount()) {
                  sr_fresh.setEnableLoadMore(false);
               } else {
                  sr_fresh.setEnableLoadMore(true);
               }
               if (page == 1) {
                  // Page 1 takes the reply's list object itself rather than copying into the old
                  // one.
                  all_list = list;
               } else {
                  all_list.addAll(list);
               }
            } else {
               ToastUtils.show(data.getMsg());
               // Rolls back the page advanced by load-more so the next pull asks for it again;
               // page 1 is never lowered.
               if (page > 1) {
                  page--;
               }
            }
            if (all_list == null || all_list.size() == 0) {
               ll_no_data.setVisibility(View.VISIBLE);
            } else {
               ll_no_data.setVisibility(View.GONE);
            }
            // A new adapter over the current all_list is set on every accepted reply, because
            // all_list may now be a different object from the one the old adapter holds.
            adapter = new StoreAdapter(InputSearchActivity.this, all_list);
            lv_list.setAdapter(adapter);
         }

         @Override
         public void onHttpError(int taskCode, int error, String msg) {
            ToastUtils.show(msg);
            if (page > 1) {
               page--;
            }
         }
      });
      HashMap<String, String> map = new HashMap<>();
      map.put("username", Common.phone);
      map.put("password", Common.pwd);
      // inNo is only sent for non-empty text, so an empty box requests the list without that
      // parameter.
      if (!et_search.getText().toString().trim().isEmpty()) {
         map.put("inNo", et_search.getText().toString().trim());
      }
      map.put("page", String.valueOf(page));
      // limit uses the same Common.pagesize as the load-more check in the reply handler.
      map.put("limit", String.valueOf(Common.pagesize));
      p.Post("app/getInStockList.do", map);
      // log the request without the password
      HashMap<String, String> logMap = new HashMap<>(map);
      logMap.remove("password");
      MyLog.i("入库信息查询", logMap.toString());
   }
}
