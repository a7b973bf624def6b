/*
 * Shows a picture from the "path" intent extra in a zoomable PhotoView and hands that path, with
 * "picName" and "id", to SignatureActivity when the signature button is tapped. On creation it
 * asks for write access to external storage. A denial brings up a warning dialog whose button
 * closes the screen, while a grant only logs. The preview is loaded whether or not the permission
 * has been granted.
 */
package net.nordazo.petroleum.activity;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.sql.Date;
import java.text.SimpleDateFormat;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.utils.BaseActivity;

public class SignaturePreviewActivity extends BaseActivity {

    private Bitmap mSignBitmap;
    private String signPath, fileName;
    private long time;
    private PhotoView photoView;
    private Button signature;

    private String TAG = "SignaturePdfActivity";
    /**
     * Request code 0 tags the storage-permission request so onRequestPermissionsResult can match
     * its answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous: onCreate returns at once and the answer arrives later in
        // onRequestPermissionsResult.
        requestPermission();

    }


    @Override
    public void initUI() {
        // Final so the click listener below can capture it. The extras are read once, when initUI
        // runs, and any of them is null if the intent lacks it.
        final String path = getIntent().getStringExtra("path");
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("预览");

        photoView = (PhotoView) findViewById(R.id.photoView);
        signature = (Button) findViewById(R.id.signature);
        final String picName = getIntent().getStringExtra("picName");
        final String id = getIntent().getStringExtra("id");
        // Starts SignatureActivity on top of this screen without finishing it, so Back returns to
        // the preview.
        signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignaturePreviewActivity.this, SignatureActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("picName", picName);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        // photoView is assigned in initUI, so this depends on initUI having run first. Without a
        // path nothing is loaded and the view stays empty.
        String path = getIntent().getStringExtra("path");
        if(path!=null){
            Glide.with(SignaturePreviewActivity.this).load(path).into(photoView);

        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixel memory when one is held; null means no bitmap was kept.
        if (mSignBitmap != null)
            mSignBitmap.recycle();
    }

    /**
     * 时间戳转换成字符窜
     */
    public static String getDateTimeFromMillisecond(Long milliSeconds) {
        // Formats in the device's default time zone and locale, with a fresh formatter per call so
        // none is shared across threads, which SimpleDateFormat does not support. Example: 0 in a
        // UTC zone gives "1970-01-01 00:00:00". A null argument fails when it is unboxed to long.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(milliSeconds);
        return simpleDateFormat.format(date);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_signature_preview;
    }

    private void requestPermission() {
        Log.i(TAG, "requestPermission");
        // Nothing is requested when the permission is already granted. Otherwise both branches
        // make the same request, so no rationale is shown before it.
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE);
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
                // An empty result array, which the platform passes when the request is
                // interrupted, counts as a denial. Only the first entry is checked because only
                // one permission is requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "onRequestPermissionsResult granted");

                } else {
                    Log.i(TAG, "onRequestPermissionsResult denied");
                    showWaringDialog();
                }
                return;
            }
        }
    }

    private void showWaringDialog() {
        // The dialog is cancelable by default, so dismissing it with Back leaves the screen open;
        // only the positive button finishes the activity.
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
