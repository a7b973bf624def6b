/* Stand-in for the SmartRefreshLayout library (not served for the support library): the refresh
   header the app hands to SmartRefreshLayout. The stand-in layout shows the support library's
   own refresh circle, so this view only marks the header as set. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

public class ClassicsHeader extends View {

    public ClassicsHeader(Context context) {
        super(context);
    }
}
