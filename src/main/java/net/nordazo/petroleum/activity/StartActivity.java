/*
 * Splash screen that opens MainActivity two seconds after the storage write permission is in place
 * and then finishes itself. If the permission is already granted, initData starts the countdown at
 * once; otherwise onCreate asks for it and the countdown starts only from a granted answer. A
 * denial shows a warning dialog whose button closes the screen, so the app goes no further. The
 * TimeCount created in initData is shared by the permission callback and onDestroy.
 */
package net.nordazo.petroleum.activity;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.utils.BaseActivity;

public class StartActivity extends BaseActivity{

    /**
     * Created in initData, started there or by the permission callback, and cancelled and nulled
     * in onDestroy.
     */
    private TimeCount timeCount;
    private String TAG = "StartActivity";
    /**
     * Request code 0 ties the storage request to its answer in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;


    @Override
    public void initUI() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_start;
    }

    @Override
    public void initData() {
        timeCount = null;
        // onTick is empty, so only onFinish matters; it fires about 2000 ms after start.
        timeCount = new TimeCount(2000, 2000);// 构造CountDownTimer对象
        // Without the storage permission the timer waits for the answer to the prompt.
        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            timeCount.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the permission is missing, the timer starts only once it is granted, so MainActivity
        // does not open under the prompt or the denial dialog.
        requestPermission();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from starting MainActivity once this screen is gone, for
        // example after Back has closed it during the two seconds.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * 倒计时
     */
    private class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            // Finishing after starting MainActivity takes the splash off the back stack, so Back
            // from MainActivity does not return here.
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private void requestPermission() {
        Log.i(TAG, "requestPermission");
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE);
        // Nothing is requested when the permission is already granted, since initData starts the
        // timer in that case. Otherwise both branches make the same request.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "checkSelfPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                Log.i(TAG, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(this
                        , new String[]{permission.WRITE_EXTERNAL_STORAGE}
                        , MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                Log.i(TAG, "requestPermissions");
                // Permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this
                        , new String[]{permission.WRITE_EXTERNAL_STORAGE}
                        , MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }

    /**
     * 权限请求返回值
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // An empty result array counts as a denial. The start below needs timeCount to be
                // non-null, which holds once initData has run and until onDestroy.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "onRequestPermissionsResult granted");
                    timeCount.start();

                } else {
                    Log.i(TAG, "onRequestPermissionsResult denied");
                    showWaringDialog();
                }
                return;
            }
        }
    }

    private void showWaringDialog() {
        // Cancelable by default, so Back dismisses the dialog and leaves the splash open with no
        // timer running; only the positive button finishes it.
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 一般情况下如果用户不授权的话，功能是无法运行的，做退出处理
                        finish();
                    }
                }).show();
    }

}
