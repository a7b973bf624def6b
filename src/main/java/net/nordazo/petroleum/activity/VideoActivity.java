/*
 * Lists the camera stream addresses passed in the intent's path extra, using VideoListAdapter
 * under a fixed title. The back button stops the player from HikVideoPlayerFactory before
 * finishing the activity.
 */
package net.nordazo.petroleum.activity;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.VideoListAdapter;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.widget.CustomListView;

/**
 * As a SurfaceTextureListener it sends a newly available surface to play; the size-change and
 * update callbacks do nothing.
 */
public class VideoActivity extends BaseActivity implements TextureView.SurfaceTextureListener {

    private CustomListView lv_list;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_video;
    }

    @Override
    public void initUI() {
        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the factory-provided player before the screen finishes.
                HikVideoPlayerFactory.provideHikVideoPlayer().stopPlay();
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("生产实况");
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    public void initData() {
        // Expects a non-null path list in the intent; the addresses are logged and passed to the
        // adapter unchanged.
        ArrayList<String> list = getIntent().getStringArrayListExtra("path");
        Log.e("摄像头地址", list.toString());
        VideoListAdapter adapter = new VideoListAdapter(this, list);
        lv_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        play(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false means the TextureView does not release the SurfaceTexture itself after
        // this callback.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void play(SurfaceTexture surface) {
    }

    @Override
    public void initEvent() {
    }
}
