/*
 * Process-wide application object: on creation it stores itself in a static field for getApp, then
 * initialises the toast library and the Hik video player library.
 */
package net.nordazo.petroleum;

import android.app.Application;

import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.hjq.toast.ToastUtils;

public class PetroleumApplication extends Application {
    public static PetroleumApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ToastUtils.init(this);

        HikVideoPlayerFactory.initLib(null, true);
    }

    public static PetroleumApplication getApp() {
        return sInstance;
    }
}
