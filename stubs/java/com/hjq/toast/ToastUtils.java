/* Stand-in for the ToastUtils library (com.hjq.toast, not served for the support library);
   written from the app's calls: init once in the Application, then show text as a real Toast. */
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private static Context sContext;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sContext = application.getApplicationContext();
    }

    public static void show(CharSequence text) {
        if (sContext == null || text == null) {
            return;
        }
        // One toast at a time: the previous one is replaced by the new text.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(sContext, text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
