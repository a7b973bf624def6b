/* Stand-in for the PhotoView library (com.github.chrisbanes.photoview, not served for the support
   library): the app only shows a picture in it, so it is a plain ImageView (no zooming). */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
