package net.nordazo.petroleum.utils;

import android.content.Context;

import java.util.Map;

/**
 * GETs with the fields as a query string, without a progress dialog.
 * The address is Common.url + path; the reply is handed to the callback on the main thread.
 */
public class NoProgressGetUtil {
    private Context context;
    private HttpCallback callback;

    public NoProgressGetUtil(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void Get(String path, Map<String, String> params) {
        HttpRequest.send(context, callback, path, params, false, false);
    }
}
