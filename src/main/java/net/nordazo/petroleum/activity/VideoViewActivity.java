/*
 * Plays the single video named by the "video" extra in a VideoView, with a MediaController
 * attached for play, pause and seek. initUI finds the view, initEvent attaches the controller, and
 * initData reads the URL and starts playback on that same view. A missing or empty URL only shows
 * a toast, and the view stays idle. Playback is stopped in onDestroy before the base class is torn
 * down.
 */
package net.nordazo.petroleum.activity;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.hjq.toast.ToastUtils;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.utils.BaseActivity;

/**
 * Plays the video whose full URL is the "video" extra, with the standard play, pause and seek
 * controls.
 */
public class VideoViewActivity extends BaseActivity {

    private VideoView video_view;

    @Override
    public int bindLayout() {
        return R.layout.activity_video_view;
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("视频播放");
        video_view = (VideoView) findViewById(R.id.video_view);
    }

    @Override
    public void initEvent() {
        video_view.setMediaController(new MediaController(this));
    }

    @Override
    public void initData() {
        String video = getIntent().getStringExtra("video");
        // Null and empty are handled alike: the method shows a toast and returns, so Uri.parse is
        // never called with them.
        if (video == null || video.isEmpty()) {
            ToastUtils.show("视频地址为空");
            return;
        }
        video_view.setVideoURI(Uri.parse(video));
        video_view.start();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped here so it does not keep running for an activity that is going
        // away.
        video_view.stopPlayback();
        super.onDestroy();
    }
}
