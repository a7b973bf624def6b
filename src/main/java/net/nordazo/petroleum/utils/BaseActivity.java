package net.nordazo.petroleum.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. onCreate sets the layout from bindLayout() and then calls initUI(),
 * initEvent() and initData() in that order, so the later steps can use the views found in
 * initUI(). Each screen is registered with ActivityUtils while it lives, so that
 * ActivityUtils.removeAll() can close the whole app.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.add(this);
        setContentView(bindLayout());
        initUI();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        ActivityUtils.remove(this);
        super.onDestroy();
    }

    /** The layout resource of the screen. */
    public abstract int bindLayout();

    /** Finds the views. */
    public abstract void initUI();

    /** Sets the listeners. */
    public abstract void initEvent();

    /** Loads the first data. */
    public abstract void initData();
}
