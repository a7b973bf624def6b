/* Stand-in for the Hikvision video player SDK (com.hikvision.open.hikvideoplayer; the real player
   is native and needs the device): a live-stream player. */
package com.hikvision.open.hikvideoplayer;

import android.graphics.SurfaceTexture;

public interface HikVideoPlayer {

    /** Where the picture goes. */
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    /** Starts playing the live stream at url; false when there is no url. */
    boolean startRealPlay(String url);

    /** Stops playing; true when it has stopped. */
    boolean stopPlay();

    /** The url being played, or null when stopped. */
    String getPlayUrl();
}
