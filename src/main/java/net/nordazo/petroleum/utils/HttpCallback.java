package net.nordazo.petroleum.utils;

/**
 * Answer of the HTTP helpers (PostUtil, NoProgressPostUtil), always
 * delivered on the main thread.
 */
public interface HttpCallback {

    /**
     * The server answered with HTTP 200.
     *
     * @param taskCode   always 0
     * @param result     the body of the reply (JSON)
     * @param failReason always ""
     */
    void onHttpSuccess(int taskCode, String result, String failReason);

    /**
     * The request failed.
     *
     * @param taskCode always 0
     * @param error    the HTTP status, or -1 when the server could not be reached
     * @param msg      a message to show to the user
     */
    void onHttpError(int taskCode, int error, String msg);
}
