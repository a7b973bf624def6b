package net.nordazo.petroleum.utils;

import android.content.Context;

import java.util.Map;

/**
 * POSTs the fields as a form, showing a progress dialog while it works.
 * The address is Common.url + path; the reply is handed to the callback on the main thread.
 */
public class PostUtil {
    private Context context;
    private HttpCallback callback;

    public PostUtil(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void Post(String path, Map<String, String> params) {
        HttpRequest.send(context, callback, path, params, true);
    }
}
