/*
 * Shows one shipment's details and lists its child entries with PostTwoAdapter; the shipment
 * arrives as a serialized PostInfo in the launching Intent. A server flag decides whether the
 * title's right action is labeled "完成". Tapping that action when the label is non-empty asks for
 * confirmation, posts the finish request and, on success, returns result code 101 to the caller.
 * Tapping an entry's tv_post widget fetches that wagon's track, reverses it and shows it in a
 * full-screen popup, which can open MapActivity once coarse location permission is granted. Every
 * request sends Common.phone and Common.pwd as credentials.
 */
package net.nordazo.petroleum.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.PostTwoAdapter;
import net.nordazo.petroleum.adapter.TrackAdapter;
import net.nordazo.petroleum.model.BaseResult;
import net.nordazo.petroleum.model.HideResult;
import net.nordazo.petroleum.model.PostInfo;
import net.nordazo.petroleum.model.TrackData;
import net.nordazo.petroleum.model.TrackInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class PostTwoActivity extends BaseActivity implements ListItemClickHelp {

    private CustomListView lv_list;
    /**
     * Assigned only in initData, and only when the Intent carries an "info" extra. The showOrHide
     * response handler, confirmEnd, onItemClick and startLocation all read it.
     */
    private PostInfo info;
    /**
     * Its text also serves as the enabled flag for the finish action: an empty label makes the
     * right-hand click do nothing.
     */
    private TextView tv_title_right;
    /**
     * Holds the track popup that is currently built. Both dismiss paths inside the popup reset it
     * to null, so the next popupWindow_config call builds a new one.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_post_two;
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

        setText(R.id.tv_title_name, "发运信息");

        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is empty unless showOrHide set "完成", so no confirmation is offered in
                // that case.
                if (tv_title_right.getText().toString().isEmpty()) {
                    return;
                }
                confirmTips();
            }
        });

        lv_list = (CustomListView) findViewById(R.id.lv_list);
    }

    private void setText(int id, String value) {
        TextView tv_content = (TextView) findViewById(id);
        tv_content.setText(value);
    }

    /**
     * Only the positive button goes on to confirmEnd. The negative listener is empty, so that
     * button just closes the dialog.
     */
    private void confirmTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定结束发运？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmEnd();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Posts type "1" to showButtonFlag.do. On code 1 the label becomes "完成" only when the
     * shipment's status name is "运输中" and the returned data flag is true; any other combination
     * clears it. A non-1 code leaves the label unchanged, and HTTP errors are shown as a toast.
     */
    private void showOrHide() {
        NoProgressPostUtil noProgressPostUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int tag, String result, String msg) {
                Gson gson = new Gson();
                HideResult baseResult = gson.fromJson(result, HideResult.class);
                if (baseResult.getCode() == 1) {
                    // Example: status "运输中" with data false clears the label, so tapping the right
                    // action is ignored.
                    if (info.getStatusName().equals("运输中") && baseResult.isData()) {
                        tv_title_right.setText("完成");
                    } else {
                        tv_title_right.setText("");
                    }
                }
            }

            @Override
            public void onHttpError(int tag, int errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("type", "1");
        noProgressPostUtil.Post("app/showButtonFlag.do", map);
    }

    @Override
    public void initData() {
        showOrHide();

        Intent intent = getIntent();
        // When the extra is absent, info stays null and every field keeps the text from the
        // layout.
        Serializable info1 = intent.getSerializableExtra("info");
        if (info1 != null) {
            info = (PostInfo) info1;

            setText(R.id.tv_post_num, "发货单号：" + info.getSendNo());
            setText(R.id.tv_status, info.getStatusName());
            setText(R.id.tv_post_address, info.getSendAddress());
            setText(R.id.tv_post_type, info.getSendTypeName());
            setText(R.id.tv_post_person, info.getSendCname());
            setText(R.id.tv_post_phone, info.getSendTel());
            setText(R.id.tv_post_time, info.getSendTime());
            setText(R.id.tv_post_arrived, info.getArriveTime());
            setText(R.id.tv_post_carry, info.getShipment());
            setText(R.id.tv_remark, info.getContent());

            // Passing the activity as the ListItemClickHelp routes clicks on row widgets back to
            // onItemClick below.
            PostTwoAdapter postTwoAdapter = new PostTwoAdapter(this, info.getSonList(), this);
            lv_list.setAdapter(postTwoAdapter);
        }
    }

    @Override
    public void initEvent() {

    }

    /**
     * Posts the shipment id as sendId to finishSendDetail.do. The server's message is shown as a
     * toast whether or not the call succeeded.
     */
    private void confirmEnd() {
        NoProgressPostUtil noProgressPostUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int tag, String result, String msg) {
                MyLog.i("结束发运", result);
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);
                if (baseResult.getCode() == 1) {
                    // The result code must be set before finish() so the launching screen receives
                    // 101.
                    setResult(101);
                    finish();
                }
                ToastUtils.show(baseResult.getMsg());
            }

            @Override
            public void onHttpError(int tag, int errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("sendId", String.valueOf(info.getId()));
        noProgressPostUtil.Post("app/finishSendDetail.do", map);

        // Logs a copy of the request with the password removed; because it is a copy, the map that
        // was posted is not changed.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("结束发运", logMap.toString());
    }

    /**
     * Builds a new full-screen popup listing the track points with TrackAdapter. Its address row
     * starts startLocation for entry pos, and the cancel icon or any touch on the root view
     * dismisses the popup and clears popupWindow.
     */
    private void initPopupWindow(ArrayList<TrackInfo> list, int pos) {

        View view = LayoutInflater.from(this).inflate(R.layout.pop_track, null);

        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        RelativeLayout rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation(list, pos);
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        TrackAdapter adapter = new TrackAdapter(this, list);
        lv_choice.setAdapter(adapter);

        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
            }
        });

        popupWindow.setFocusable(true);
        // ARGB colour: alpha 0x99 (153 of 255, about 60% opaque) over grey 0x333333, which dims
        // the screen behind the list.
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //此处是点击空白区域消失的代码

                //当点击屏幕时，使半透明效果取消，即pop选择框消失
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Returning false lets the touch continue on to the popup's children after the
                // popup is dismissed.
                return false;
            }
        });
    }

    /**
     * Works as a toggle: a popup that is showing is dismissed; otherwise a new one is built and
     * shown at the bottom of the window that holds v.
     */
    private void popupWindow_config(View v, ArrayList<TrackInfo> list, int pos) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(list, pos);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * which is the id of the clicked widget and position is an index into info.getSonList(), so
     * info must already be set.
     */
    @Override
    public void onItemClick(View v, View widget, int position, int which) {
        // Only the tv_post widget is handled.
        switch (which) {
            case R.id.tv_post:
                // Entries with no son list or no wagon number are skipped, and no request is sent
                // for them.
                if (info.getSonList() != null && info.getSonList().get(position).getWagonNo() != null) {
                    getDetails(v, info.getId(), info.getSonList().get(position).getWagonNo(), position);
                }
                break;
        }
    }

    /**
     * Asks for coarse location at runtime. If granted, it opens MapActivity with "id" set to the
     * shipment id as a String and "no" set to the wagon number of entry pos; if denied, it shows a
     * toast asking the user to enable location.
     */
    private void startLocation(ArrayList<TrackInfo> list, int pos) {
        AndPermission.with(PostTwoActivity.this)
                .runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(PostTwoActivity.this, MapActivity.class);
                        intent.putExtra("id", String.valueOf(info.getId()));
                        intent.putExtra("no", info.getSonList().get(pos).getWagonNo());
                        startActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtils.show("请打开定位权限");
                    }
                })
                .start();
    }

    /**
     * Unlike the other requests, this one uses PostUtil. It posts sendId and wagonNo to
     * getSendTrack.do. On code 1 with non-null data, the list is reversed in place (for example
     * [A, B, C] becomes [C, B, A]) and shown through popupWindow_config, anchored to the clicked
     * row's view. HTTP errors are ignored.
     */
    private void getDetails(View v, int sendId, String wagonNo, int pos) {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int tag, String result, String msg) {
                Gson gson = new Gson();
                TrackData trackData = gson.fromJson(result, TrackData.class);
                if (trackData.getCode() == 1) {
                    if (trackData.getData() != null) {
                        ArrayList<TrackInfo> list = trackData.getData();
                        Collections.reverse(list);
                        popupWindow_config(v, list, pos);
                    }
                }
            }

            @Override
            public void onHttpError(int tag, int errorNo, String strMsg) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("sendId", String.valueOf(sendId));
        map.put("wagonNo", wagonNo);
        postUtil.Post("app/getSendTrack.do", map);
    }
}
