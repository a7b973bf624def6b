/* Stand-in for the Hikvision video player SDK (com.hikvision.open.hikvideoplayer; the real player
   is native and needs the device). There is one player for the whole app: a plain stand-in that
   decodes nothing and keeps the url it plays, so the app's state can be observed. */
package com.hikvision.open.hikvideoplayer;

import android.graphics.SurfaceTexture;

public final class HikVideoPlayerFactory {

    private static final HikVideoPlayer PLAYER = new HikVideoPlayer() {

        private SurfaceTexture surfaceTexture;
        private String playUrl;

        @Override
        public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        public boolean startRealPlay(String url) {
            if (url == null || url.length() == 0) {
                return false;
            }
            playUrl = url;
            return true;
        }

        @Override
        public boolean stopPlay() {
            playUrl = null;
            return true;
        }

        @Override
        public String getPlayUrl() {
            return playUrl;
        }
    };

    private HikVideoPlayerFactory() {
    }

    /** The real SDK loads its native library here; the stand-in has nothing to load. */
    public static void initLib(String appKey, boolean printLog) {
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        return PLAYER;
    }
}
