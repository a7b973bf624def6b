/* Stand-in for the Banner library (com.ms.banner, not served for the support library).
   A FrameLayout holding the support library's ViewPager: start() makes one page per item of the
   list given to setPages, each made by the holder's createView and filled by its onBind; with auto
   play on, a Handler moves to the next page every few seconds (wrapping to the first); a tap on a
   page calls the OnBannerClickListener with that list and the page's index. */
package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long AUTO_PLAY_DELAY = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoPlay;
    private boolean playing;
    private boolean started;
    private List<?> datas = new ArrayList<>();
    private PageAdapter<?> adapter;
    private OnBannerClickListener bannerClickListener;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            if (!playing || count < 2) {
                return;
            }
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            handler.postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            // Without an instance the pages simply slide.
        }
        return this;
    }

    public <T> Banner setPages(List<? extends T> datas, BannerViewHolder<T> holder) {
        List<? extends T> items = datas == null ? new ArrayList<T>() : datas;
        this.datas = items;
        this.adapter = new PageAdapter<T>(items, holder);
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.bannerClickListener = listener;
        return this;
    }

    /** Shows the pages given to setPages from the first one, and starts auto play if it is on. */
    public Banner start() {
        stopPlay();
        started = true;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            viewPager.setCurrentItem(0, false);
        }
        playing = autoPlay;
        if (playing && datas.size() > 1) {
            handler.postDelayed(nextPage, AUTO_PLAY_DELAY);
        }
        return this;
    }

    private void stopPlay() {
        playing = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started && autoPlay && !playing && datas.size() > 1) {
            playing = true;
            handler.postDelayed(nextPage, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private class PageAdapter<T> extends PagerAdapter {

        private final List<? extends T> items;
        private final BannerViewHolder<T> holder;

        PageAdapter(List<? extends T> items, BannerViewHolder<T> holder) {
            this.items = items;
            this.holder = holder;
        }

        @Override
        public int getCount() {
            return holder == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, items.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.onBannerClick(datas, position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
