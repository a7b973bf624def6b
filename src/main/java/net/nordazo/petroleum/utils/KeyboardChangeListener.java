package net.nordazo.petroleum.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of an activity shows or hides. The window's visible frame is
 * compared with the height of the root view after every layout; a keyboard is taken to be shown
 * when it covers more than a quarter of the root view. The listener hears only changes.
 */
public class KeyboardChangeListener {
    private View rootView;
    private KeyBoardListener keyBoardListener;
    private boolean showing;

    public interface KeyBoardListener {
        /**
         * @param isShow         whether the keyboard is now shown
         * @param keyboardHeight its height in pixels, 0 when hidden
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeListener(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                check();
            }
        });
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    private void check() {
        if (keyBoardListener == null || rootView == null) {
            return;
        }
        int rootHeight = rootView.getRootView().getHeight();
        if (rootHeight <= 0) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = rootHeight - visible.bottom;
        boolean show = keyboardHeight > rootHeight / 4;
        if (show != showing) {
            showing = show;
            keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
        }
    }
}
