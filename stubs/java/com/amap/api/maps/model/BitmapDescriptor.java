/* Stand-in for the AMap (Gaode) map SDK (com.amap.api.maps; the real SDK is native and needs the
   device): a marker picture, kept as the drawable resource it comes from. */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** The drawable or mipmap resource of the picture. */
    public int getResId() {
        return resId;
    }
}
