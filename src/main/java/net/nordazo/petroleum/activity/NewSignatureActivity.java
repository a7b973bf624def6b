/*
 * Captures a hand-drawn signature and uploads it against the record named by the string "id" extra
 * that started the activity. On creation it asks for permission to write external storage, and a
 * denial shows a dialog whose button closes the activity. Upload runs in a fixed order. saveSign
 * snapshots the SignView and writes it as a JPEG under the external pic directory, named by the
 * current time to the second. The click handler then decodes that same file and passes it through
 * Common.compressPNGImage and Common.bitmapPNGtoString, and up posts the resulting string.
 * DeleteFileTask and deleteDirs delete matching entries in a directory, recursing into
 * subdirectories.
 */
package net.nordazo.petroleum.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.NameData;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.view.SignView;

public class NewSignatureActivity extends BaseActivity {
    /**
     * Moment of the last save in milliseconds; picName is derived from it.
     */
    private long time;
    /**
     * Null until the first saveSign; the upload handler uses it to find the JPEG that was just
     * written.
     */
    private String picName;
    private Bitmap mSignBitmap;
    /**
     * Path returned by createFile. It is assigned before the write is attempted, so it holds the
     * intended path even when writing failed.
     */
    private String signPath;
    private SignView mView;
    private Button clear, upload;
    /**
     * String form of the compressed signature, sent by up as the picpath parameter.
     */
    private String pic;
    /**
     * Built the same way as the directory in createFile, so locPath + picName + ".jpg" names the
     * file that saveSign just wrote.
     */
    private String locPath = Environment.getExternalStorageDirectory().getPath() + "/pic/";
    private String TAG = "NewSignatureActivity";
    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked on every creation; when the permission is already granted nothing happens.
        requestPermission();
    }

    @Override
    public int bindLayout() {
        return R.layout.new_signature_activity;
    }

    @Override
    public void initUI() {
        mView = (SignView) findViewById(R.id.signView);
        clear = (Button) findViewById(R.id.clear);
        upload = (Button) findViewById(R.id.upload);

        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("签字");

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getTouched guards both buttons, so an untouched pad is neither cleared nor
                // uploaded, and only a toast appears.
                if (mView.getTouched()) {
                    mView.clear();
                } else {
                    Toast.makeText(NewSignatureActivity.this, "还未开始签名", Toast.LENGTH_SHORT).show();
                }
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mView.getTouched()) {
                    // The drawing cache must be on for getDrawingCache to return a snapshot of the
                    // pad, and saveSign writes that snapshot to disk before the cache is switched
                    // off again.
                    mView.setDrawingCacheEnabled(true);
                    saveSign(mView.getDrawingCache());
                    mView.setDrawingCacheEnabled(false);
                    if (picName != null) {
                        // 获取图片
                        Bitmap b = BitmapFactory.decodeFile(locPath + picName + ".jpg");
                        // 压缩图片
                        Bitmap compressImage = Common.compressPNGImage(b);
                        // A null from compression ends the click silently, with no upload and no
                        // message.
                        if (compressImage == null) {
                            return;
                        }

                        // 压缩后图片转字符串
                        pic = Common.bitmapPNGtoString(compressImage);
                        // 上传文件
                        up();
                    } else {
                        Toast.makeText(NewSignatureActivity.this, "还先完成预览，确认签字是否正确之后再提交", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewSignatureActivity.this, "还未开始签名", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    /**
     * 保存签字
     *
     * @param bitmap 签字位图
     */
    public void saveSign(Bitmap bitmap) {
        // Two saves within the same second get the same name, so the second save overwrites the
        // first file.
        time = System.currentTimeMillis();
        picName = getDateTimeFromMilli(time); //用时间戳设置图片名称
        mSignBitmap = bitmap;
        // createFile encodes mSignBitmap, so the bitmap must be assigned on the line above before
        // this call.
        signPath = createFile(picName);
    }

    /**
     * 时间戳转为时间字符串
     *
     * @param milli 时间戳
     * @return yyyyMMddHHmmss 格式的时间字符串
     */
    public static String getDateTimeFromMilli(Long milli) {
        // The pattern gives a 14-digit name: four digits for the year and two each for month, day,
        // hour, minute and second, in the device's default time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(milli));
    }

    //存储路径生成文件
    // 获取签字图片
    private String createFile(String str) {
        String filePath = null;
        ByteArrayOutputStream baos = null;
        try {

            String dir = Environment.getExternalStorageDirectory().getPath() + "/pic/";
            File tmp = new File(dir);
            if (!tmp.exists()) {
                // The mkdirs result is not checked. If the directory is missing, the write below
                // throws an IOException, which is caught, printed and shown in a toast.
                tmp.mkdirs();
            }
            filePath = dir + str + ".jpg";
            baos = new ByteArrayOutputStream();
            // The bitmap is encoded into memory at the highest JPEG quality, 100, and then written
            // to the file in one call.
            mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(filePath));
                try {
                    fos.write(photoBytes);
                } finally {
                    // Closing in finally releases the file handle even when write throws, and the
                    // exception still reaches the outer catch.
                    fos.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(NewSignatureActivity.this, "签名保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned whether or not the write succeeded, because filePath is assigned before any I/O
        // that can throw; the toast is the only sign of failure.
        return filePath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSignBitmap is null when nothing was saved during this activity's life.
        if (mSignBitmap != null) {
            mSignBitmap.recycle();
        }
    }

    /**
     * Takes two string parameters: the directory to scan and a file name to match. It returns the
     * directory itself when the directory cannot be listed, and otherwise "true" only if every
     * matched entry was deleted.
     */
    private class DeleteFileTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String dir = params[0];
            String delete_file = params[1];
            File dirFile = new File(dir);

            File[] files = dirFile.listFiles(new FileFilter() {
                //抽象路径名
                @Override
                public boolean accept(File pathname) {
                    // Only the entry name is lowercased before comparing, so a delete_file with
                    // any uppercase letter matches nothing. For example, with "a.jpg" both "A.JPG"
                    // and "a.jpg" match.
                    if (pathname.getName().toLowerCase().equals(delete_file))
                        return true;
                    else
                        return false;
                }
            });
            // listFiles returns null when dir does not exist or is not a directory.
            if (files == null)
                return dir;
            boolean success = true;
            for (File file : files) {
                boolean isFileDeleted = deleteDirs(file.getAbsolutePath());
                // Once one deletion fails the flag stays false, but the loop still tries every
                // remaining match and logs each failure.
                if (!(success && isFileDeleted))
                    success = false;
                if (!isFileDeleted)
                    Log.e("delete failed : ", file.getAbsolutePath());

            }
            return String.valueOf(success);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * 删除空目录，非空目录
     *
     * @param filePath 文件或目录路径
     */
    private boolean deleteDirs(String filePath) {

        File file = new File(filePath);
        // A path that is already gone counts as deleted.
        if (!file.exists()) return true;

        if (file.isDirectory()) {
            File[] files = file.listFiles();

            // When the directory's contents cannot be read it returns false and leaves the
            // directory in place.
            if (files == null)
                return false;
            boolean success = true;
            for (File subFile : files) {
                if (!(success && deleteDirs(subFile.getAbsolutePath()))) {
                    success = false;
                } else {
                    success = true;
                }
            }
            try {
                // A directory can only be deleted once it is empty, so its children are handled
                // first. The result is true only when success stayed true and this delete also
                // worked.
                boolean deleted = file.delete();
                if (!(success && deleted)) {

                    return false;
                } else {

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                // Plain files are deleted directly. File.delete reports failure as false, and any
                // exception it throws is caught and also reported as false.
                return file.delete();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    private void up() {
        // The id extra is read as a string; if the starting intent has none, null goes into the
        // map.
        String id = getIntent().getStringExtra("id");
        PostUtil pt = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int ResultCode, String Result, String Msg) {
                MyLog.i("上传签字文件", Result);
                NameData nd = new Gson().fromJson(Result, NameData.class);
                // Only code 1 closes the activity; the server message is shown for every parsed
                // reply, success or not.
                if (nd.getCode() == 1) {
                    finish();
                }
                ToastUtils.show(nd.getMsg());
            }

            @Override
            public void onHttpError(int ResultCode, int Errord, String Msg) {
                ToastUtils.show(Msg);
            }
        });
        HashMap<String, String> maps = new HashMap<>();
        // Each request carries the shared Common.phone and Common.pwd as credentials.
        maps.put("username", Common.phone);
        maps.put("password", Common.pwd);
        maps.put("id", id);
        // pic is set by the upload click handler just before it calls up, so up must not run
        // before that handler.
        maps.put("picpath", pic);
        pt.Post("app/updateJZGuaranteeSignStatus.do", maps);
        // The log uses a copy, so removing the password leaves the map already handed to Post
        // unchanged.
        HashMap<String, String> logMaps = new HashMap<>(maps);
        logMaps.remove("password");
        MyLog.i("上传签字文件", logMaps.toString());
    }

    private void requestPermission() {
        Log.i(TAG, "requestPermission");
        //判断当前Activity是否已经获得了该权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "checkSelfPermission");
            // Both branches send the same request; the rationale branch differs only in its log
            // line.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.i(TAG, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                // 请求该权限
                Log.i(TAG, "requestPermissions");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // An empty grantResults, which Android delivers when the request is interrupted,
                // counts as a denial.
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
        new AlertDialog.Builder(this).setTitle("警告！").setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the warning closes the activity, since saveSign writes to
                        // external storage.
                        finish();
                    }
                }).show();
    }
}
