/*
 * Shows shipment details for one order, whose id and status name arrive as intent extras.
 * getDetails posts the id to app/getOrderEnd.do and, on code 1 with data, keeps the result in info
 * and all_list. It then sets the follow label and order number and fills lv_list through
 * PostDetailsAdapter. The activity also serves as the adapter's ListItemClickHelp, so tapping a
 * row's ll_post opens a popup of that entry's send list. The title's right button toggles
 * following through concern, which reloads the details on success; returning with request code 101
 * reloads them too.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.PostAdapter;
import net.nordazo.petroleum.adapter.PostDetailsAdapter;
import net.nordazo.petroleum.model.BaseResult;
import net.nordazo.petroleum.model.PostDetailsData;
import net.nordazo.petroleum.model.PostDetailsInfo;
import net.nordazo.petroleum.model.PostDetailsInfoChild;
import net.nordazo.petroleum.model.PostInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class PostDetailsActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {
    private ImageView iv_post;
    private LinearLayout ll_post;
    private CustomListView lv_list, lv_post;
    /**
     * Order id from the intent, 0 when the extra is absent. It is reused by concern and by every
     * reload.
     */
    private int id;
    /**
     * Shared by the open, cancel and outside-touch paths, and set to null after those dismissals.
     */
    private PopupWindow popupWindow;
    /**
     * Null until the first successful load. concern checks this before reading the follow status.
     */
    private PostDetailsInfo info;
    /**
     * Starts empty and is replaced by the server's send map list on each successful load. Click
     * positions from the adapter index into it, so it must be the same list the adapter shows.
     */
    private ArrayList<PostDetailsInfoChild> all_list = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_post_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("发运信息");
        LinearLayout ll_title_right = findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concern();
            }
        });

        iv_post = findViewById(R.id.iv_post);
        ll_post = findViewById(R.id.ll_post);
        lv_list = findViewById(R.id.lv_list);
        lv_post = findViewById(R.id.lv_post);
    }

    @Override
    public void initEvent() {
        // Tapping rl_post collapses or expands ll_post in onClick.
        findViewById(R.id.rl_post).setOnClickListener(this);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int num = all_list.size();
            }
        });
    }

    @Override
    public void initData() {
        id = getIntent().getIntExtra("id", 0);
        String oName = getIntent().getStringExtra("name");
        getDetails(id);
        setText(R.id.tv_status, oName);
    }

    /**
     * The id parameter here is a view id and shadows the order id field. The view must be a
     * TextView in this layout, or the assignment fails with a cast error.
     */
    private void setText(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_post:
                // Toggles on the current visibility, and the arrow icon flips to match: show_up
                // when expanded, show_down when collapsed.
                if (ll_post.getVisibility() == View.VISIBLE) {
                    ll_post.setVisibility(View.GONE);
                    iv_post.setImageResource(R.mipmap.show_down);
                } else {
                    ll_post.setVisibility(View.VISIBLE);
                    iv_post.setImageResource(R.mipmap.show_up);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View parentV, View v, int position, int pid) {
        switch (pid) {
            case R.id.ll_post:
                if (all_list.get(position).getSendList().size() > 0) {
                    popupWindow_config(parentV, all_list.get(position).getSendList());
                } else {
                    ToastUtils.show("暂无物流信息");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 triggers a reload. The result code and data are ignored.
        if (requestCode == 101) {
            getDetails(id);
        }
    }

    private void getDetails(int id) {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int method, String result, String urlStr) {
                MyLog.i("物流详情", result);
                Gson gson = new Gson();
                PostDetailsData detailsData = gson.fromJson(result, PostDetailsData.class);
                // A code other than 1, or missing data, leaves the previous info, list and adapter
                // in place and shows no message.
                if (detailsData.getCode() == 1 && detailsData.getData() != null) {
                    info = detailsData.getData();
                    all_list = detailsData.getData().getSendMapList();
                    // The follow status arrives as a string that is parsed as an int. 1 means
                    // followed, and any other number is shown as not followed.
                    if (Integer.valueOf(info.getFollowStatus()) == 1) {
                        setText(R.id.tv_title_right, "已关注");
                    } else {
                        setText(R.id.tv_title_right, "关注");
                    }
                    // Prefers the ERP contract number and falls back to the ERP number only when
                    // the contract number is null.
                    if (info.getErpContractNo() != null) {
                        setText(R.id.tv_sale_no, "订单号/合同号：" + info.getErpContractNo());
                    } else {
                        setText(R.id.tv_sale_no, "订单号/合同号：" + info.getErpNumber());
                    }
                    // A new adapter is built on each load. It uses the same list object now held
                    // in all_list, so click positions stay aligned with the data.
                    PostDetailsAdapter adapter = new PostDetailsAdapter(PostDetailsActivity.this, info.getSendMapList(), PostDetailsActivity.this);
                    lv_list.setAdapter(adapter);
                }
            }

            @Override
            public void onHttpError(int method, int errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("id", String.valueOf(id));
        postUtil.Post("app/getOrderEnd.do", map);
        // keep the password out of the log
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("物流详情", logMap.toString());
    }

    private void concern() {
        // details not loaded yet, follow status unknown
        if (info == null) {
            return;
        }
        NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int method, String result, String urlStr) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                // On code 1 the details are fetched again, so the follow label and info reflect
                // the new state. The server message is toasted either way.
                if (baseResult.getCode() == 1) {
                    getDetails(id);
                }
                ToastUtils.show(baseResult.getMsg());
            }

            @Override
            public void onHttpError(int method, int errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        // The request type comes from the last loaded status: followed (1) sends type 2, and
        // anything else sends type 1. For example, status "1" sends "2". The label changes only
        // after the reload that follows success.
        if (Integer.valueOf(info.getFollowStatus()) == 1) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        map.put("id", String.valueOf(id));
        postUtil.Post("app/updateMyOrderFollow.do", map);
    }

    /**
     * 弹窗的实现
     */
    private void initPopupWindow(View view, ArrayList<PostInfo> postList) {
        // Builds a new popup listing the send records, with the activity passed to PostAdapter as
        // its click helper.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_goods, null);
        ListView lv_popup = popView.findViewById(R.id.lv_choice);
        ImageView iv_cancel = popView.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        PostAdapter adapter = new PostAdapter(this, postList, this);
        lv_popup.setAdapter(adapter);
        // Full-screen and focusable, with a translucent ARGB backdrop. The interceptor returns
        // false, so touches still reach the popup's own views.
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 需要更新
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A touch not consumed by the list or the close icon reaches the root and closes the
        // popup.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Toggles the popup: a showing popup is dismissed, otherwise a new one is built for postList
     * and shown at the bottom of the given view's window.
     */
    private void popupWindow_config(View view, ArrayList<PostInfo> postList) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view, postList);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}
