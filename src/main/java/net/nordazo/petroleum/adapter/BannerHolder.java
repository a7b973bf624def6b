package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ms.banner.holder.BannerViewHolder;

/**
 * One banner page: an ImageView that shows the picture whose full URL (a String) is the page's
 * data. The banner calls onBind right after createView for the same page.
 */
public class BannerHolder implements BannerViewHolder<Object> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, Object data) {
        Glide.with(context).load(data).into(imageView);
    }
}
