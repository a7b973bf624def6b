/*
 * Collects a customer order made of free-text order details, a send date picked from a dialog and
 * an optional photo, then posts them to app/saveOrderCustomer.do. Tapping the photo row toggles a
 * bottom popup that offers camera or album. The chosen image is shown, compressed and turned into
 * a string, which is kept in pic until submit. The submit button checks that the text and the date
 * are non-empty, then up() sends the request with the stored login from Common and closes the
 * screen when the server answers code 1. Activity results and permission results are forwarded to
 * the TakePictureManager, which drives the camera and album flows.
 */
package net.nordazo.petroleum.activity;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.Calendar;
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

public class AddOrderCustomerActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp {

    private TextView tv_sender_date;
    private String type;
    private ImageView iv_scan;
    private EditText et_remark;
    /**
     * Encoded image from the last successful camera or album pick. It stays null when no picture
     * was chosen and is sent as it is; a later pick overwrites it.
     */
    private String pic;
    /**
     * Created first in initUI, before any click can reach it; onActivityResult and
     * onRequestPermissionsResult both call it without a null check.
     */
    private TakePictureManager pictureManager;
    /**
     * Holds the photo-source popup while it exists. Its cancel, item and touch handlers set it to
     * null on dismiss, so pop_config builds a new one next time.
     */
    private PopupWindow popupWindow;
    private String groupNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        pictureManager = new TakePictureManager(this);
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard tied to the remark field before the screen closes.
                KeyboardUtils.hideKeyboard(et_remark);
                finish();
            }
        });

        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("新增订单");

        findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so whitespace-only input counts as empty. The order
                // details are checked first, so when both are empty only the details prompt
                // appears.
                if (et_remark.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入订货信息");
                    return;
                }
                if (tv_sender_date.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请选择发件人日期");
                    return;
                }
                //上传

                up();
            }
        });

        TextView tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("提交");

        et_remark = findViewById(R.id.et_remark);
        iv_scan = findViewById(R.id.iv_scan);
        tv_sender_date = findViewById(R.id.tv_sender_date);
    }

    @Override
    public void initData() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_order_customer;
    }

    @Override
    public void initEvent() {
        findViewById(R.id.rl_sender_date).setOnClickListener(this);
        findViewById(R.id.rl_scan).setOnClickListener(this);
    }

    private void setText(int id, String text) {
        TextView tv = findViewById(id);
        tv.setText(text);
    }

    @Override
    public void onItemClick(View v, View view, int position, int resId) {

    }

    @Override
    public void onClick(View v) {
        // The date row opens the picker with type -1, the only value the picker writes for. The
        // photo row toggles the popup anchored to that row.
        switch (v.getId()) {
            case R.id.rl_sender_date:
                initPicker(-1);
                break;
            case R.id.rl_scan:
                pop_config(findViewById(R.id.rl_scan));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the picture manager first, so camera and album picks finish
        // through its callback. The request-code 1001 branch then handles a scanner result on its
        // own.
        pictureManager.attachToActivityForResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data != null) {
            Log.e("zy", data.getStringExtra("codedContent"));
            ToastUtils.show(data.getStringExtra("codedContent"));
        }
    }

    /**
     * Opens a date dialog preset to today's date. The chosen date is built as year-MM-dd with
     * two-digit month and day, and because DatePicker months start at 0, month index 2 with day 5
     * gives year-03-05. The text is written to the send date only when type is -1.
     */
    private void initPicker(final int type) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                StringBuffer date = new StringBuffer();

                date.append(year);
                date.append("-");
                // month is zero-based, so one is added before the padding check.
                if (month + 1 < 10) {
                    date.append("0");
                    date.append(month + 1);
                    date.append("-");
                } else {
                    date.append(month + 1);
                    date.append("-");
                }

                if (dayOfMonth < 10) {
                    date.append("0");
                    date.append(dayOfMonth);
                } else {
                    date.append(dayOfMonth);
                }
                if (type == -1) {
                    tv_sender_date.setText(date);
                }
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Builds the request and posts it. The callback parses the reply as NameData, finishes only on
     * code 1 and toasts the server message in either case, while a transport error only toasts its
     * message. Field values are read when up() runs, after the submit checks.
     */
    private void up() {
        PostUtil httpPost = new PostUtil(this, new HttpCallback() {

            @Override
            public void onHttpSuccess(int flag, String json, String url) {
                MyLog.i("客户新增订单返回：", json);
                Gson gson = new Gson();
                NameData info = gson.fromJson(json, NameData.class);
                if (info.getCode() == 1) {
                    finish();
                }
                ToastUtils.show(info.getMsg());
            }

            @Override
            public void onHttpError(int flag, int code, String msg) {
                MyLog.i("客户新增订单返回：", msg);
                ToastUtils.show(msg);
            }
        });
        HashMap map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("sendTime", tv_sender_date.getText().toString().trim());
        map.put("content", et_remark.getText().toString().trim());
        map.put("pic", pic);

        Log.e("pic", String.valueOf(pic));

        // The copy is made from the same map after posting, so removing the password from the copy
        // leaves the sent parameters as they were.
        httpPost.Post("app/saveOrderCustomer.do", map);
        // 日志中不输出密码
        HashMap logMap = new HashMap(map);
        logMap.remove("password");
        MyLog.i("客户新增订单参数：", logMap.toString() + ";url:app/saveOrderCustomer.do");
    }

    /**
     * Builds a full-screen popup from person_center_item, holding a list of photo sources from
     * R.array.photoType and a cancel button. Position 0 starts the camera and position 1 the
     * album. Each registers a callback that shows the image, decodes the saved file, compresses it
     * and stores the string in pic. If compression yields null, pic keeps its old value even
     * though the new image is already shown.
     */
    private void initPop(View par) {
        View view = LayoutInflater.from(this).inflate(R.layout.person_center_item, null);

        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        final String[] arr = getResources().getStringArray(R.array.photoType);
        PersonCenterAdapter personCenterAdapter = new PersonCenterAdapter(this, arr);
        lv_choice.setAdapter(personCenterAdapter);

        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    pictureManager.startTakeWayByCarema();
                    pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                        @Override
                        public void successful(boolean onCancel, File file, Uri imageUri) {
                            iv_scan.setImageURI(imageUri);
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            bitmap = Common.comp(bitmap);
                            if (bitmap == null)
                                return;
                            pic = Common.bitmaptoString(bitmap);
                        }

                        @Override
                        public void failed(int errorCode, List<String> deniedPermissions) {

                        }
                    });
                } else if (position == 1) {
                    //选择相册
                    pictureManager.startTakeWayByAlbum();

                    pictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                        @Override
                        public void successful(boolean onCancel, File file, Uri imageUri) {
                            iv_scan.setImageURI(imageUri);
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            bitmap = Common.comp(bitmap);
                            if (bitmap == null)
                                return;
                            pic = Common.bitmaptoString(bitmap);
                        }

                        @Override
                        public void failed(int errorCode, List<String> deniedPermissions) {

                        }
                    });
                }
                // Any tap on the list closes the popup, including positions other than 0 or 1.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Fill-parent size makes the popup and its colored backdrop cover the whole screen above
        // the bottom list.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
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

        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A touch anywhere on the popup's root view closes it. Returning false leaves the event
        // unconsumed, so it keeps propagating.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Acts as a toggle: a showing popup is dismissed, otherwise a fresh one is built and shown at
     * the bottom of par's window.
     */
    private void pop_config(View par) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPop(par);
            popupWindow.showAtLocation(par, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picture manager receives the user's answer to its permission requests.
        pictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
