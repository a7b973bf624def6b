/*
 * Captures a handwritten signature over a background image and uploads it for a record id taken
 * from the intent. The image at the "path" extra becomes ll_image's background. Commit writes the
 * SignView strokes to a "second"-prefixed PNG, shows that file in iv_sign, then captures ll_image
 * to a second PNG whose base name goes into lastName. Upload needs lastName: it reads that file,
 * turns it into a string through Common and posts it, and on success closes the screen and deletes
 * the pic folder in the background. lastName is the state that links commit, clear and upload.
 */
package net.nordazo.petroleum.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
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

public class SignatureActivity extends BaseActivity {
    /**
     * Request code for the storage permission request, matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    private SignView mView;
    private Button commit;
    private Button clear;
    private LinearLayout ll_image;
    private Button upload;
    private ImageView iv_sign;

    /**
     * Bitmap to be written next. createFile reads this field, so each save method sets it before
     * calling createFile.
     */
    private Bitmap mSignBitmap;
    private String signPath;
    private String TAG = "SignatureActivity";
    private String pic;
    /**
     * Base name of the final PNG. It is null until a commit and again after clear, and upload
     * refuses to run while it is null.
     */
    private String lastName;
    /**
     * Base name of the PNG that holds only the drawn strokes.
     */
    private String sencondName;
    private long time;
    /**
     * Same folder that createFile writes into, so paths built from it find the saved files.
     */
    private String locPath = Environment.getExternalStorageDirectory().getPath() + "/pic/";
    private String fileName;
    private String thirdName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous, so the screen opens before the answer arrives.
        requestPermission();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_signature;
    }

    @Override
    public void initUI() {
        ll_image = (LinearLayout) findViewById(R.id.ll_image);
        mView = (SignView) findViewById(R.id.signView);
        commit = (Button) findViewById(R.id.commit);
        clear = (Button) findViewById(R.id.clear);
        upload = (Button) findViewById(R.id.upload);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);

        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);

        tv_title_name.setText("签字");

        String path = getIntent().getStringExtra("path");
        // Glide loads asynchronously, so the background appears only once the image arrives.
        Glide.with(this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resource);
                ll_image.setBackground(bitmapDrawable);
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The strokes are saved first because the preview below is read back from that
                // file.
                if (mView.getTouched()) {
                    // The drawing cache is only valid while it is enabled, and disabling it
                    // discards the cached bitmap, so each save runs between enabling and
                    // disabling.
                    mView.setDrawingCacheEnabled(true);

                    saveSencondSign(mView.getDrawingCache());

                    mView.setDrawingCacheEnabled(false);
                    // If the file could not be written, getLoacalBitmap returns null and the
                    // preview is left empty.
                    Bitmap bitmap = getLoacalBitmap(locPath + sencondName + ".png"); //从本地取图片
                    iv_sign.setImageBitmap(bitmap);

                    // The preview is set before this capture of ll_image. lastName is set only by
                    // the save below, so upload opens up only after a full commit.
                    ll_image.setDrawingCacheEnabled(true);

                    saveLastSign(ll_image.getDrawingCache());

                    ll_image.setDrawingCacheEnabled(false);
                } else {
                    Toast.makeText(SignatureActivity.this, "还未开始签名", Toast.LENGTH_SHORT).show();
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mView.getTouched()) {
                    mView.clear();
                    // the preview goes too, so an upload needs a new one
                    iv_sign.setImageDrawable(null);
                    // Clearing lastName makes upload demand a new commit, so a file made from the
                    // erased strokes is not sent.
                    lastName = null;
                    // Reloads the same background image as initUI.
                    String path = getIntent().getStringExtra("path");
                    Glide.with(SignatureActivity.this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resource);
                            ll_image.setBackground(bitmapDrawable);
                        }
                    });
                } else {
                    Toast.makeText(SignatureActivity.this, "还未开始签名", Toast.LENGTH_SHORT).show();
                }

            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mView.getTouched()) {
                    Toast.makeText(SignatureActivity.this, "还未开始签名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (lastName != null) {
                    // Reads back the final capture that saveLastSign wrote under locPath.
                    Bitmap bmp = BitmapFactory.decodeFile(locPath + lastName + ".png");// 从SD卡中找到PNG文件，并转换成Bitmap

                    bmp = Common.compressPNGImage(bmp);
                    // A null result from compression ends the click without any message.
                    if (bmp == null)
                        return;
                    // The string is sent as the picpath parameter.
                    pic = Common.bitmapPNGtoString(bmp);
                    up();
                } else {
                    Toast.makeText(SignatureActivity.this, "还先完成预览，确认签字是否正确之后再提交", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void up() {
        // Record id from the intent's "id" extra, sent unchanged.
        String id = getIntent().getStringExtra("id");
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int id, String result, String code) {
                MyLog.i("上传签字文件", result);
                NameData data = new Gson().fromJson(result, NameData.class);
                // On code 1 the screen closes first. The delete task keeps running after finish
                // and removes the whole pic folder, so both signature files are deleted.
                if (data.getCode() == 1) {
                    finish();
                    new DeleteFileTask().execute(
                            new String[]{Environment.getExternalStorageDirectory().getPath(), "pic"}
                    );
                }
                // The server message is shown on success and on failure alike.
                ToastUtils.show(data.getMsg());
            }

            @Override
            public void onHttpError(int id, int httpCode, String msg) {
                ToastUtils.show(msg);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        params.put("id", id);
        params.put("picpath", pic);

        postUtil.Post("app/updateJZGuaranteeSignStatus.do", params);
        // keep the password out of the log
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        MyLog.i("上传签字文件", logParams.toString());
    }

    /**
     * Deletes a file or a whole directory tree, children before the directory itself, because
     * File.delete fails on a directory that still has entries. A path that does not exist counts
     * as success.
     */
    private boolean deleteDirs(String dirPath) {

        File f = new File(dirPath);
        if (!f.exists()) {//判断是否待删除目录是否存在
            return true;
        }

        boolean rslt = true;//先定义一个成功的标记，适用于目录为空
        //若目录下存在文件或者文件夹则递归删除内部文件或文件夹
        if (f.isDirectory()) {
            File[] files = f.listFiles();//声明目录下所有的文件 files[];
            // listFiles returns null on an I/O error, which is reported as failure.
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                rslt = rslt && deleteDirs(files[i].getAbsolutePath());//把每一个文件 用这个方法进行迭代
            }
        }


        //删除文件夹 及文件夹中的子文件
        try {
            // Deletes the directory after its children, or the path itself when it is a plain
            // file.
            boolean result = f.delete();
            rslt = rslt && result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return rslt;
    }


    /**
     * Runs deletion off the main thread. params[0] is a parent folder and params[1] a child name;
     * each child of the parent whose lower-cased name equals params[1] is deleted, so a folder
     * named "PIC" also matches "pic".
     */
    private class DeleteFileTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            //这里没有做文件夹是否存在的判断，应该判断下！！
            boolean ret = true;
            String rootPath = params[0];
            final String childPath = params[1];
            File file = new File(rootPath);
            if (file.exists()) {
                file.isDirectory();
            }
            // 获取根文件夹的子文件夹
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().toLowerCase().equals(childPath);
                }
            });
            // null means the parent is missing or cannot be listed. In that case the parent path
            // is returned instead of "true" or "false".
            if (files == null) {
                return rootPath;
            }//如果pic文件夹不存在

            for (File subFile : files) {
                boolean result = deleteDirs(subFile.getAbsolutePath());

                ret = ret && result;
                if (!result) {
                    Log.e("delete failed : ", subFile.getAbsolutePath());
                }
            }


            // "true" only if every matching child was fully deleted.
            return String.valueOf(ret);


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Returns null if the file cannot be opened. The stream is closed whether or not decoding
     * succeeds.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片
            } finally {
                fis.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The "second" prefix keeps the strokes file apart from the final file, even when both are
     * named within the same second of one commit.
     */
    public void saveSencondSign(Bitmap bitmap) {
        time = System.currentTimeMillis();
        sencondName = getDateTimeFromMillisecond(time);

        mSignBitmap = bitmap;
        signPath = createFile(sencondName);
    }

    public void saveLastSign(Bitmap bitmap) {
        // Two commits within the same second produce the same name, and the later write replaces
        // the earlier file.
        time = System.currentTimeMillis();
        lastName = getDateTimeFromMillisecondLast(time);

        mSignBitmap = bitmap;
        signPath = createFile(lastName);
    }

    /**
     * Writes mSignBitmap as PNG and returns the intended path even when writing failed; a failed
     * write is shown in a toast. PNG is lossless, so the quality value 100 has no effect.
     */
    private String createFile(String fileName) {
        String picName = null;
        ByteArrayOutputStream baos = null;
        try {
            // Builds the same folder as locPath; mkdirs also creates any missing parent folders.
            picName = Environment.getExternalStorageDirectory().getPath() + "/pic/";
            File file = new File(picName);
            if (!file.exists()) {
                file.mkdirs();
            }
            picName = picName + fileName + ".png";
            baos = new ByteArrayOutputStream();
            mSignBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            if (b != null) {
                FileOutputStream fos = new FileOutputStream(new File(picName));
                try {
                    fos.write(b);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(SignatureActivity.this, "签名保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return picName;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSignBitmap != null) {
            mSignBitmap.recycle();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    /**
     * Fourteen digits for year, month, day, hour, minute and second in the device's time zone. For
     * example, a capture at 09:05:07 gives a name ending in 090507.
     */
    public static String getDateTimeFromMillisecond(Long milliSecond) {
        return "second" + (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(milliSecond));
    }

    public static String getDateTimeFromMillisecondLast(Long milliSecond) {
        return (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(milliSecond));
    }

    private void requestPermission() {
        Log.i(TAG, "requestPermission");
        // Only storage writing is requested. Until it is granted, saves in createFile are expected
        // to fail and show that method's toast.
        if (ContextCompat.checkSelfPermission(SignatureActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "checkSelfPermission");
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(SignatureActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.i(TAG, "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(SignatureActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                Log.i(TAG, "requestPermissions");
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(SignatureActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                // MY_PERMISSIONS_REQUEST_READ_CONTACTS is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "onRequestPermissionsResult granted");

                } else {
                    // A denial, including a cancelled request with empty arrays, opens the warning
                    // dialog.
                    Log.i(TAG, "onRequestPermissionsResult denied");
                    showWaringDialog();
                }
                return;
            }
        }
    }


    private void showWaringDialog() {
        // The button closes the screen. The builder leaves the dialog cancelable, so Back
        // dismisses it and the screen stays open.
        new AlertDialog.Builder(this).setTitle("警告！").setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 一般情况下如果用户不授权的话，功能是无法运行的，做退出处理

                        finish();

                    }
                }).show();
    }
}
