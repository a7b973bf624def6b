/*
 * Loads the featured videos one page at a time and opens a tapped one for playback. initData sends
 * the first request. Pull-to-refresh sets page back to 1 and pull-up moves it on by one, and both
 * then call getInfo again. getInfo's success callback replaces or extends all_list, turns
 * load-more on or off, shows or hides the empty view and sets a new RowAdapter. The listeners, the
 * callback and the adapter all share the all_list and page fields, and the adapter reads all_list
 * as it stands when each row is bound.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import net.nordazo.petroleum.model.VideoData;
import net.nordazo.petroleum.model.VideoInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.CustomListView;

/**
 * Paged list of the featured videos (app/getGennie.do, the same list as the home page's strip). A
 * row opens VideoViewActivity with the video's full URL as "video".
 */
public class VideoListActivity extends BaseActivity {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;
    /**
     * Every row on screen. The page-1 reply replaces this list outright, so it becomes null when
     * that reply has no data array. This is why each reader checks for null.
     */
    private ArrayList<VideoInfo> all_list = new ArrayList<>();
    /**
     * 1-based page number sent to the server. Refresh sets it back to 1.
     */
    private int page = 1;

    @Override
    public int bindLayout() {
        return R.layout.activity_video_list;
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("优秀视频");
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
                }
                // Page 1 is what makes the callback replace all_list instead of appending to it.
                page = 1;
                getInfo();
                sr_fresh.finishRefresh();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request is sent, so the reply for page 3 is
                // appended after the rows of pages 1 and 2.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (all_list != null) {
                    Intent intent = new Intent(VideoListActivity.this, VideoViewActivity.class);
                    // The relative vodPath is prefixed with Common.imgUri to build the full URL
                    // that VideoViewActivity plays. position indexes all_list directly.
                    intent.putExtra("video", Common.imgUri + all_list.get(position).getVodPath());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        getInfo();
    }

    private void getInfo() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int id, String result, String msg) {
                MyLog.i("优秀视频列表", result);
                VideoData data = new Gson().fromJson(result, VideoData.class);
                // Code 1 is the success case. Any other code only shows the server's message and
                // leaves all_list as it was.
                if (data.getCode() == 1) {
                    ArrayList<VideoInfo> list = data.getData();
                    // The reply carries no count, so a page shorter than the page size is the
                    // last one.
                    sr_fresh.setEnableLoadMore(list != null && list.size() >= Common.pagesize);
                    // With a page size of 10: page 1 returns 10 items and all_list becomes that
                    // list. Page 2 then returns 4, all_list grows to 14 and load-more is switched
                    // off.
                    if (page == 1) {
                        all_list = list;
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                } else {
                    ToastUtils.show(data.getMsg());
                }
                // The empty view depends on the whole list, not the last page, so an empty later
                // page keeps the earlier rows visible.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // A new adapter is set on every reply instead of notifying the old one. Because it
                // reads the all_list field when binding, it also sees a list that was replaced
                // rather than extended.
                lv_list.setAdapter(new RowAdapter());
            }

            @Override
            public void onHttpError(int id, int code, String msg) {
                // On an error only the message is shown. The list, the empty view and page keep
                // their current values.
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // limit is the same Common.pagesize that the callback compares the reply's size against to
        // decide whether another page may exist.
        map.put("limit", String.valueOf(Common.pagesize));
        postUtil.Post("app/getGennie.do", map);
        MyLog.i("优秀视频列表", map.toString());
    }

    /**
     * One row per video of all_list: cover picture and title.
     */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null all_list, left by a page-1 reply without data, shows no rows.
            return all_list == null ? 0 : all_list.size();
        }

        @Override
        public Object getItem(int position) {
            return all_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflation and the view lookups happen only for a new row view. A recycled view
                // gets its holder back from the tag.
                convertView = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.item_video_list, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_video = convertView.findViewById(R.id.iv_video);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            VideoInfo info = all_list.get(position);
            // The title and the picture are both set on every bind, to empty text and no image
            // when missing, so a recycled row keeps nothing of the video it showed before.
            viewHolder.tv_title.setText(info.getTitle() != null ? info.getTitle() : "");
            if (info.getPicPath() != null && !info.getPicPath().isEmpty()) {
                Glide.with(VideoListActivity.this).load(Common.imgUri + info.getPicPath()).into(viewHolder.iv_video);
            } else {
                viewHolder.iv_video.setImageDrawable(null);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_video;
            TextView tv_title;
        }
    }
}
