package net.nordazo.petroleum.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Gets a picture from the camera or from the album for an activity and hands it over as a file.
 * <p>
 * The activity forwards its onActivityResult to attachToActivityForResult and its
 * onRequestPermissionsResult to onRequestPermissionsResult. The camera writes into a file under
 * the app's external pictures folder (or its cache folder), shared with the camera app through
 * the FileProvider {@link #AUTHORITY}; a picture from the album is copied into such a file. The
 * listener then gets successful(false, file, Uri.fromFile(file)); a refused permission, a
 * cancelled choice or a picture that cannot be read gives failed(code, deniedPermissions).
 */
public class TakePictureManager {
    /** The authority of the app's FileProvider, as declared in the manifest. */
    public static final String AUTHORITY = "net.nordazo.petroleum.fileprovider";

    /** failed(): a permission was refused; the list names the refused permissions. */
    public static final int ERROR_PERMISSION = 1;
    /** failed(): the user came back without a picture. */
    public static final int ERROR_CANCELLED = 2;
    /** failed(): the picture could not be written or read, or no app can take it. */
    public static final int ERROR_FILE = 3;

    private static final int REQUEST_CAMERA = 0x5101;
    private static final int REQUEST_ALBUM = 0x5102;
    private static final int PERMISSION_CAMERA = 0x5103;
    private static final int PERMISSION_ALBUM = 0x5104;

    private Activity activity;
    private takePictureCallBackListener listener;
    private File outFile;

    public interface takePictureCallBackListener {
        /**
         * @param isCompress always false: the picture is handed over as it came
         * @param outFile    the file holding the picture
         * @param outUri     the file's Uri
         */
        void successful(boolean isCompress, File outFile, Uri outUri);

        /**
         * @param errorno           ERROR_PERMISSION, ERROR_CANCELLED or ERROR_FILE
         * @param deniedPermissions the refused permissions (empty unless ERROR_PERMISSION)
         */
        void failed(int errorno, List<String> deniedPermissions);
    }

    public TakePictureManager(Activity activity) {
        this.activity = activity;
    }

    public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
        this.listener = listener;
    }

    /** Takes a picture with the camera, asking for the camera permission first if needed. */
    public void startTakeWayByCarema() {
        String[] permissions = {Manifest.permission.CAMERA};
        if (askPermissions(permissions, PERMISSION_CAMERA)) {
            openCamera();
        }
    }

    /** Picks a picture from the album, asking for the storage permission first if needed. */
    public void startTakeWayByAlbum() {
        // From Android 13 on the picker hands over its picture without a storage permission.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[0]
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (askPermissions(permissions, PERMISSION_ALBUM)) {
            openAlbum();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_CAMERA && requestCode != PERMISSION_ALBUM) {
            return;
        }
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults == null || i >= grantResults.length
                        || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        if (permissions == null || permissions.length == 0 || !denied.isEmpty()) {
            // an empty answer means the request was interrupted
            fail(ERROR_PERMISSION, denied);
        } else if (requestCode == PERMISSION_CAMERA) {
            openCamera();
        } else {
            openAlbum();
        }
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            fail(ERROR_CANCELLED, new ArrayList<String>());
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            onCameraResult(data);
        } else {
            onAlbumResult(data);
        }
    }

    /** True when every permission is granted; otherwise asks for the missing ones. */
    private boolean askPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    private void openCamera() {
        File file = newPictureFile();
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            MyLog.i("TakePictureManager", "no FileProvider for " + file + ": " + e);
            fail(ERROR_FILE, new ArrayList<String>());
            return;
        }
        outFile = file;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            fail(ERROR_FILE, new ArrayList<String>());
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            fail(ERROR_FILE, new ArrayList<String>());
        }
    }

    private void onCameraResult(Intent data) {
        File file = outFile;
        if (file == null) {
            fail(ERROR_FILE, new ArrayList<String>());
            return;
        }
        if (!file.exists() || file.length() == 0) {
            // Some camera apps ignore EXTRA_OUTPUT and return only a small picture in "data".
            Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
            if (!(thumbnail instanceof Bitmap) || !writeBitmap((Bitmap) thumbnail, file)) {
                fail(ERROR_FILE, new ArrayList<String>());
                return;
            }
        }
        succeed(file);
    }

    private void onAlbumResult(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            fail(ERROR_FILE, new ArrayList<String>());
            return;
        }
        File file = newPictureFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            MyLog.i("TakePictureManager", "album: " + e);
            close(in);
            close(out);
            file.delete();
            fail(ERROR_FILE, new ArrayList<String>());
            return;
        }
        close(in);
        close(out);
        succeed(file);
    }

    private File newPictureFile() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name);
    }

    private boolean writeBitmap(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private void succeed(File file) {
        if (listener != null) {
            listener.successful(false, file, Uri.fromFile(file));
        }
    }

    private void fail(int errorno, List<String> deniedPermissions) {
        if (listener != null) {
            listener.failed(errorno, deniedPermissions);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
