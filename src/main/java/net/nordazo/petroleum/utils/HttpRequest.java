/*
 * Sends a form POST on a fresh background thread and reports the outcome on the main looper
 * through a Handler. send first encodes the fields and fixes the target address, optionally shows
 * a progress dialog, then starts a thread that writes the body, reads the status and, only for
 * 200, the reply. That thread posts one Runnable, which closes the dialog and calls onHttpSuccess
 * or onHttpError. Any I/O or runtime failure becomes status -1.
 */
package net.nordazo.petroleum.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The work shared by PostUtil and NoProgressPostUtil: POSTs the fields as a form to
 * Common.url + path on a background thread and hands the reply to the HttpCallback on the main
 * thread. Fields whose value is null are left out.
 */
final class HttpRequest {
    /**
     * Timeouts are in milliseconds: 10 seconds to connect and 20 seconds for each read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;
    /**
     * The message passed to onHttpError when no HTTP status was obtained.
     */
    private static final String NETWORK_ERROR = "网络连接失败";

    private HttpRequest() {
    }

    /**
     * Returns at once and starts a new thread for every call, with no queue or limit; the callback
     * comes later, on the main thread.
     */
    static void send(Context context, final HttpCallback callback, String path,
                     Map<String, String> params, boolean showProgress) {
        // The fields and the address are read now, so later changes by the caller do not matter.
        final String fields = encode(params);
        final String target = Common.url + (path == null ? "" : path);
        // The dialog is null when it is not wanted or when context is not a live Activity; dismiss
        // accepts null.
        final ProgressDialog dialog = showProgress ? showDialog(context) : null;
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    connection.setUseCaches(false);
                    try {
                        // A null params gives an empty body, which is still sent as a POST with
                        // length 0.
                        byte[] bytes = fields.getBytes("UTF-8");
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                        // Fixed-length mode sends Content-Length up front and streams the bytes
                        // instead of buffering them.
                        connection.setFixedLengthStreamingMode(bytes.length);
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(bytes);
                        } finally {
                            out.close();
                        }
                        // getResponseCode returns -1 when no valid status line came back, which
                        // the callback then reports in the same way as an unreachable server.
                        status = connection.getResponseCode();
                        // Only a 200 reply has its body read. Any other status is reported with no
                        // body, so 404 becomes onHttpError(0, 404, …) with a message ending in
                        // "(404)".
                        if (status == HttpURLConnection.HTTP_OK) {
                            body = read(connection.getInputStream());
                        }
                    } finally {
                        // disconnect runs even when writing or reading throws, before the catch
                        // below sets status to -1.
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    MyLog.i("HttpRequest", target + " " + e);
                    status = -1;
                } catch (RuntimeException e) {
                    // a malformed address or a refused connection on some platforms
                    MyLog.i("HttpRequest", target + " " + e);
                    status = -1;
                }

                // Copied into finals so that the posted Runnable can capture them.
                final int code = status;
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before the callback is chosen, even when callback
                        // is null.
                        dismiss(dialog);
                        if (callback == null) {
                            return;
                        }
                        if (code == HttpURLConnection.HTTP_OK) {
                            callback.onHttpSuccess(0, result, "");
                        } else if (code == -1) {
                            callback.onHttpError(0, -1, NETWORK_ERROR);
                        } else {
                            callback.onHttpError(0, code, "服务器异常(" + code + ")");
                        }
                    }
                });
            }
        }, "petroleum-http").start();
    }

    private static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are skipped, so {"a": "x y", "b": null} encodes
                // to "a=x+y". The field order follows the map's iteration order.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only converts
            // the checked exception.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static ProgressDialog showDialog(Context context) {
        // A progress dialog needs a live Activity window, so any other Context, or a finishing
        // Activity, gets none.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (RuntimeException e) {
            // the window is gone
            return null;
        }
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            // the activity was closed while the request ran
        }
    }
}
