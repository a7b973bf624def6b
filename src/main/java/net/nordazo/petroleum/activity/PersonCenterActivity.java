/*
 * Shows the signed-in user's profile from the JSON stored under "personInfo" in the "Petroleum"
 * preferences, and lets the user replace their avatar. Tapping the avatar opens a full-screen
 * popup that lists photo sources. Choosing one starts TakePictureManager, whose success callback
 * decodes the picked file, converts it with Common helpers and hands the resulting string to
 * modify. modify posts it to app/updatePhoto.do and, on code 1, shows the returned path and writes
 * it back into the stored LoginInfo, so later reads of "personInfo" see the new avatar. Activity
 * and permission results must be forwarded to pictureManager for a pick to finish.
 */
package net.nordazo.petroleum.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.PersonCenterAdapter;
import net.nordazo.petroleum.model.LoginInfo;
import net.nordazo.petroleum.model.PersonData;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.utils.TakePictureManager;
import net.nordazo.petroleum.widget.CircleImageView;

public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView iv_header;
    private RelativeLayout rl_name, rl_phone, rl_idc, rl_department;
    private TextView tv_name, tv_phone, tv_idc, tv_department;
    /**
     * Shared by popupWindow_config, the cancel button, item clicks and the outside-touch handler.
     * Those dismissal paths set it back to null, so the next tap builds a new window.
     */
    private PopupWindow popupWindow;
    /**
     * Labels for the popup rows, loaded from R.array.photoType only when the popup is opened from
     * the avatar. The item handler treats position 0 as camera and position 1 as album, so the
     * array order must match.
     */
    private String[] photoTypes;

    /**
     * Created in initUI and reused for every pick. It only completes a pick if this activity
     * forwards its result and permission callbacks, as the two overrides at the end do.
     */
    private TakePictureManager pictureManager;

    @Override
    public int bindLayout() {
        return R.layout.activity_person_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        // Must be assigned before any popup item is tapped and before onActivityResult runs,
        // because both dereference it.
        pictureManager = new TakePictureManager(this);
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_header = findViewById(R.id.iv_header);
        rl_name = findViewById(R.id.rl_name);
        tv_name = findViewById(R.id.tv_name);
        rl_phone = findViewById(R.id.rl_phone);
        tv_phone = findViewById(R.id.tv_phone);
        rl_idc = findViewById(R.id.rl_idc);
        tv_idc = findViewById(R.id.tv_idc);
        rl_department = findViewById(R.id.rl_department);
        tv_department = findViewById(R.id.tv_department);
    }

    @Override
    public void initEvent() {
        iv_header.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_idc.setOnClickListener(this);
        rl_department.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Reads the profile saved as a LoginInfo JSON string. If nothing is stored, the text views
        // and avatar keep their layout defaults. This relies on initUI having already bound the
        // tv_ fields and iv_header.
        SharedPreferences sp = getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
        String personInfo = sp.getString("personInfo", null);
        if (personInfo != null) {
            Gson gson = new Gson();
            LoginInfo info = gson.fromJson(personInfo, LoginInfo.class);
            tv_name.setText(info.getTname());
            tv_idc.setText(info.getRoleName());
            tv_phone.setText(info.getPhone());
            tv_department.setText(info.getBranchName());
            // The bundled default avatar is shown while the image loads and again if the load
            // fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.mine_header)
                    .error(R.mipmap.mine_header);
            // The photo value is a relative path appended to Common.imgUri. A null or empty value
            // skips the network load and shows the default image directly.
            if (info.getPhoto() != null && !info.getPhoto().isEmpty()) {
                Glide.with(this).load(Common.imgUri + info.getPhoto()).apply(options).into(iv_header);
            } else {
                iv_header.setImageResource(R.mipmap.mine_header);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header:
                popupWindow_config(iv_header);
                break;
        }
    }

    /**
     * Uploads the encoded avatar with the current Common.phone and Common.pwd credentials. An
     * empty string leaves out the photo key, so the request then carries only the credentials.
     */
    private void modify(String photo) {
        PostUtil util = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int method, String result, String urlStr) {
                MyLog.i("修改头像", result);
                Gson gson = new Gson();
                PersonData personData = gson.fromJson(result, PersonData.class);
                // Only code 1 counts as success. Any other code still toasts personData's message
                // below, but leaves the avatar and the stored profile unchanged.
                if (personData.getCode() == 1) {
                    Glide.with(PersonCenterActivity.this).load(Common.imgUri + personData.getData().getPath()).into(iv_header);
                    SharedPreferences sp = getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
                    String personInfo = sp.getString("personInfo", null);
                    // Reads and rewrites the whole stored LoginInfo so that only its photo
                    // changes. If no profile is stored, nothing is saved, and the new image shows
                    // only until the activity reloads.
                    if (personInfo != null) {
                        Gson gson1 = new Gson();
                        LoginInfo info = gson1.fromJson(personInfo, LoginInfo.class);
                        info.setPhoto(personData.getData().getPath());
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("personInfo", gson1.toJson(info));
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so a later read such as initData already sees the new
                        // photo.
                        edit.apply();
                    }
                }
                ToastUtils.show(personData.getMsg());
            }

            @Override
            public void onHttpError(int method, int errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        if (!photo.isEmpty()) {
            map.put("photo", photo);
        }
        util.Post("app/updatePhoto.do", map);
        // keep the password out of the log
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("修改头像", logMap.toString());
    }

    /**
     * 弹窗的实现
     */
    private void initPopupWindow(final View view) {
        // Builds a fresh popup on every open. The view passed in decides which labels are loaded
        // and which actions the rows trigger.
        View popView = LayoutInflater.from(this).inflate(R.layout.person_center_item, null);
        // 子项
        ListView lv_popup = popView.findViewById(R.id.lv_choice);
        // 取消
        Button btn_cancel = popView.findViewById(R.id.btn_cancel);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        if (view.getId() == R.id.iv_header) {
            photoTypes = getResources().getStringArray(R.array.photoType);
        }
        PersonCenterAdapter adapter = new PersonCenterAdapter(PersonCenterActivity.this, photoTypes);
        lv_popup.setAdapter(adapter);
        lv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, final int position, long id) {
                // Position 0 starts the camera and position 1 the album, and the callback is
                // registered right after starting. Both success paths decode outFile, pass the
                // bitmap through Common.comp and return without uploading if that yields null. The
                // failed callbacks are empty, so a denied permission or cancelled pick shows no
                // message.
                if (view.getId() == R.id.iv_header) {
                    if (position == 0) {
                        pictureManager.startTakeWayByCarema();
                        pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                            @Override
                            public void successful(boolean isCompress, File outFile, Uri outUri) {
                                Bitmap bitmap0 = BitmapFactory.decodeFile(outFile.getPath());
                                bitmap0 = Common.comp(bitmap0);
                                if (bitmap0 == null) return;
                                modify(Common.bitmaptoString(bitmap0));
                            }

                            @Override
                            public void failed(int errorno, List<String> deniedPermissions) {
                            }
                        });
                    } else if (position == 1) {
                        pictureManager.startTakeWayByAlbum();
                        pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                            @Override
                            public void successful(boolean isCompress, File outFile, Uri outUri) {
                                Bitmap bitmap0 = BitmapFactory.decodeFile(outFile.getPath());
                                bitmap0 = Common.comp(bitmap0);
                                if (bitmap0 == null) return;
                                modify(Common.bitmaptoString(bitmap0));
                            }

                            @Override
                            public void failed(int errorno, List<String> deniedPermissions) {
                            }
                        });
                    }
                }
                // Closes the popup for any row tapped. The chosen capture flow then continues on
                // its own through pictureManager.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // Full-screen window, made focusable so it receives key events such as back, which
        // dismisses it.
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 需要更新
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setFocusable(true);
        // ARGB colour with partial alpha, which dims the activity behind the sheet.
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A touch that reaches the root view, meaning the list and button did not consume it,
        // closes the popup. Returning false leaves the event unconsumed.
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
     * Toggles the popup: if it is showing it is dismissed, otherwise a new one is built and shown
     * at the bottom of the given view's window. The field is not cleared on this path, but a
     * dismissed window fails isShowing, so the next call rebuilds it.
     */
    private void popupWindow_config(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, because this is how camera and album picks reach the
        // successful callback.
        pictureManager.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are forwarded so pictureManager can continue or report a denied
        // request after asking.
        pictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
