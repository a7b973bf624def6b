/*
 * Shows a zoomable preview of an image: Glide loads the Intent's "path" string extra into a
 * PhotoView, under a title bar whose back button finishes the screen.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.utils.BaseActivity;

public class PreviewActivity extends BaseActivity {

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
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setText(R.id.tv_title_name, "预览");

        photoView = (PhotoView) findViewById(R.id.photoView);
    }

    /**
     * Finds the view by id and casts it to TextView, so the id must refer to a TextView in this
     * layout.
     */
    private void setText(int id, String value) {
        TextView tv_content = (TextView) findViewById(id);
        tv_content.setText(value);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        // Without a "path" extra nothing is loaded, and the PhotoView keeps whatever the layout
        // gives it.
        if (path != null) {
            Glide.with(this).load(path).into(photoView);
        }
    }

    @Override
    public void initEvent() {

    }
}
