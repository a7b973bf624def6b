/* Stand-in for the Banner library (com.ms.banner, not served for the support library): told which
   page was tapped, with the list given to Banner.setPages. */
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {
    void onBannerClick(List datas, int position);
}
