/*
 * Shows a single image in a zoomable PhotoView, loaded by Glide from the "path" string extra; the
 * title bar's back button closes the screen.
 */
package net.nordazo.petroleum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.utils.BaseActivity;

public class ContractPreviewActivity extends BaseActivity {
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_preview;
    }

    @Override
    public void initUI() {
        ((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("预览");
        photoView = (PhotoView) findViewById(R.id.photoView);
    }

    @Override
    public void initData() {
        String path = getIntent().getStringExtra("path");
        // Without a "path" extra nothing is loaded and the PhotoView stays blank.
        if(path != null)
            Glide.with(this).load(path).into(photoView);
    }

    /**
     * Nothing to register here; the back button is wired in initUI.
     */
    @Override
    public void initEvent() {

    }
}
