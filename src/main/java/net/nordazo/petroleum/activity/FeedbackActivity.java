/*
 * Screen for posting a new feedback message with optional text and one picture. The title-bar
 * right button checks that the text is not blank, then up() posts the text and the current picture
 * string. A pop-up sheet offers camera or album through TakePictureManager. Its success callback
 * shows the picked image and stores a compressed, string-encoded copy in pic for the next post.
 * Activity and permission results are forwarded to the same manager instance, so it must exist
 * before any pick starts. initUI creates it.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.PersonCenterAdapter;
import net.nordazo.petroleum.model.NameData;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.KeyboardUtils;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.utils.TakePictureManager;

/**
 * 类说明：新增问题
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {
    private EditText et_content;
    /**
     * Encoded picture sent with the post. It stays null until a pick succeeds and compression
     * returns a bitmap.
     */
    private String pic;
    private ImageView iv_add;
    /**
     * Created in initUI and shared by the pick flow, onActivityResult and
     * onRequestPermissionsResult.
     */
    private TakePictureManager pictureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        pictureManager = new TakePictureManager(this);

        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(et_content);
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("互动交流");

        ((LinearLayout) findViewById(R.id.ll_title_right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Trims before testing, so text of only spaces is rejected. The untrimmed text is
                // what gets sent.
                if (et_content.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("内容不能为空");
                    return;
                }
                up();
            }
        });
        ((TextView) findViewById(R.id.tv_title_right)).setText("发布");

        et_content = (EditText) findViewById(R.id.et_content);
        iv_add = (ImageView) findViewById(R.id.iv_add);

    }

    public void initEvent() {
        findViewById(R.id.iv_add).setOnClickListener(this);
    }

    /**
     * Credentials come from the shared Common fields, not from this screen. With no picture
     * chosen, "pic" is put in the map as null.
     */
    private void up() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int what, String s, String response) {
                Gson gson = new Gson();
                NameData data = gson.fromJson(s, NameData.class);

                MyLog.i("新增订单返回值：", s);
                // Only code 1 closes the screen. In both cases the server's message is shown as a
                // toast.
                if (data.getCode() == 1) {

                    finish();

                }
                ToastUtils.show(data.getMsg());
            }

            @Override
            public void onHttpError(int what, int state, String errorMsg) {
                MyLog.i("新增订单返回值：", errorMsg);
                ToastUtils.show(errorMsg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("content", et_content.getText().toString());
        map.put("pic", pic);

        postUtil.Post("app/insertMessage.do", map);
        // Logs a copy of the parameters with the password key removed, leaving the map that was
        // posted untouched.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("新增订单参数；", logMap.toString() + "；url:app/saveOrder.do");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_add:
                pop_config(findViewById(R.id.iv_add));
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int bindLayout() {

        return R.layout.activity_feedback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the picture manager first, so camera and album results reach its
        // callback whatever the request code.
        pictureManager.attachToActivityForResult(requestCode, resultCode, data);
        // Request 1001 carries a "codedContent" extra, which is logged and shown as a toast.
        if (requestCode == 1001 && data != null) {
            Log.e("zy", data.getStringExtra("codedContent"));

            ToastUtils.show(data.getStringExtra("codedContent"));
        }

    }

    /**
     * Null while no sheet exists. The dismiss paths inside the sheet set it back to null, while
     * pop_config only dismisses it.
     */
    private PopupWindow popupWindow;

    /**
     * A new sheet is built each time it opens. The parent argument is not used here; pop_config
     * uses it as the anchor.
     */
    private void initPop(View parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.person_center_item, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // Row order in R.array.photoType decides the action: row 0 opens the camera, row 1 the
        // album, and any other row just closes the sheet.
        String[] strs = getResources().getStringArray(R.array.photoType);
        PersonCenterAdapter adapter = new PersonCenterAdapter(this, strs);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (position == 0) {
                    //拍照
                    pictureManager.startTakeWayByCarema();
                    pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                        @Override
                        public void successful(boolean b, File file, Uri uri) {
                            // The preview changes even when compression later fails, in which case
                            // pic keeps its earlier value.
                            iv_add.setImageURI(uri);
                            Bitmap bitmapSrc = BitmapFactory.decodeFile(file.getPath());
                            Bitmap bitmapCom = Common.comp(bitmapSrc);

                            // Common.comp may return null. In that case the callback returns early
                            // and pic is not overwritten.
                            if (bitmapCom == null)
                                return;

                            pic = Common.bitmaptoString(bitmapCom);

                        }

                        @Override
                        public void failed(int i, List<String> list) {

                        }
                    });

                } else if (position == 1) {

                    // Same handling as the camera branch, but the image comes from the album.
                    pictureManager.startTakeWayByAlbum();
                    pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                        @Override
                        public void successful(boolean b, File file, Uri uri) {
                            iv_add.setImageURI(uri);
                            Bitmap bitmapSrc = BitmapFactory.decodeFile(file.getPath());
                            Bitmap bitmapCom = Common.comp(bitmapSrc);

                            if (bitmapCom == null)
                                return;

                            pic = Common.bitmaptoString(bitmapCom);
                        }

                        @Override
                        public void failed(int i, List<String> list) {

                        }
                    });


                }

                // Runs after either branch, so the sheet closes as soon as a row is tapped.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Fills the whole window. The dimmed background plus the root touch listener below act as
        // the tap-outside area.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setFocusable(true);
        // ARGB colour with alpha 0x99, about 60% opaque, giving a dark translucent backdrop.
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any touch that reaches the sheet's root view closes it. The listener returns false, so
        // the touch is not consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Works as a toggle: a showing sheet is dismissed but not cleared, otherwise a fresh one is
     * built and shown at the bottom of the window.
     */
    private void pop_config(View parent) { // popWindow界面
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPop(parent);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    @Override
    public void onItemClick(View v, View view, int position, int action) {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the grant results to the picture manager, which started the camera or album
        // request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //系统相关
        pictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
