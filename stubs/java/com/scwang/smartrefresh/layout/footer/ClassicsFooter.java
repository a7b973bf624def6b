/* Stand-in for the SmartRefreshLayout library (not served for the support library): the load-more
   footer the app hands to SmartRefreshLayout. Nothing is drawn for it; it only marks the footer
   as set. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

public class ClassicsFooter extends View {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
