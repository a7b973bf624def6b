package net.nordazo.petroleum.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.utils.BaseActivity;

/**
 * Shows the user agreement, a page that ships with the app (assets/agreement.html). Opened from
 * the agreement link on LoginActivity, with no extras.
 */
public class WebViewActivity extends BaseActivity {

    private WebView web_view;

    @Override
    public int bindLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("用户协议");
        web_view = (WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        web_view.loadUrl("file:///android_asset/agreement.html");
    }
}
