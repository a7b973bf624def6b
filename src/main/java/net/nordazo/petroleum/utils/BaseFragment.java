package net.nordazo.petroleum.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main tabs. onCreateView inflates setLayoutId() and then calls initView(),
 * initData() and initEvent() with the inflated view.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        initView(view);
        initData(view);
        initEvent(view);
        return view;
    }

    /** The layout resource of the tab. */
    public abstract int setLayoutId();

    /** Finds the views. */
    public abstract void initView(View view);

    /** Loads the first data. */
    public abstract void initData(View view);

    /** Sets the listeners. */
    public abstract void initEvent(View view);
}
