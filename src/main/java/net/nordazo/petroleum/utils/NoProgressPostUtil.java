package net.nordazo.petroleum.utils;

import android.content.Context;

import java.util.Map;

/**
 * POSTs the fields as a form, without a progress dialog.
 * The address is Common.url + path; the reply is handed to the callback on the main thread.
 */
public class NoProgressPostUtil {
    private Context context;
    private HttpCallback callback;

    public NoProgressPostUtil(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void Post(String path, Map<String, String> params) {
        HttpRequest.send(context, callback, path, params, false);
    }
}
