/*
 * Binds each VideoInfo to an item_video card: title text plus a cover that Glide loads from
 * Common.imgUri joined to picPath. ViewHolders kept in row tags let recycled cards skip the view
 * lookups. The adapter only draws; it holds no play state.
 */
package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.VideoInfo;
import net.nordazo.petroleum.utils.Common;

/**
 * One card per video in the home pages' horizontal strip: the cover picture (picPath, relative to
 * Common.imgUri) and the title. Taps are handled by the strip's item click listener.
 */
public class VideoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoInfo> list;

    public VideoAdapter(Context context, ArrayList<VideoInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New cards are inflated and their views cached once; recycled cards take the holder from
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_video = convertView.findViewById(R.id.iv_video);
            viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VideoInfo info = list.get(position);
        viewHolder.tv_title.setText(info.getTitle() != null ? info.getTitle() : "");
        // Only a non-empty picPath is loaded; the URL is the two strings joined as they stand,
        // with no separator added, so picPath "a.jpg" loads Common.imgUri followed directly by
        // a.jpg.
        if (info.getPicPath() != null && !info.getPicPath().isEmpty()) {
            Glide.with(context).load(Common.imgUri + info.getPicPath()).into(viewHolder.iv_video);
        } else {
            // Clearing the image keeps a recycled card from showing the previous video's cover
            // when this video has none.
            viewHolder.iv_video.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_video;
        TextView tv_title;
    }
}
