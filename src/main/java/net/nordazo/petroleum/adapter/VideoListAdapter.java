package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

import net.nordazo.petroleum.R;

/**
 * One row per camera stream address, with a play control. The app has one Hikvision player, so at
 * most one row plays: starting a row stops the one playing before, and a second tap on the playing
 * row stops it. The row shows whether it is playing; a stream that does not start shows a toast.
 */
public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    /** Position of the row playing now, -1 when none plays. */
    private int playingPosition = -1;

    public VideoListAdapter(Context context, ArrayList<String> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_stream, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_address = convertView.findViewById(R.id.tv_address);
            viewHolder.tv_state = convertView.findViewById(R.id.tv_state);
            viewHolder.tv_play = convertView.findViewById(R.id.tv_play);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText("摄像头" + (position + 1));
        viewHolder.tv_address.setText(list.get(position) != null ? list.get(position) : "");
        if (position == playingPosition) {
            viewHolder.tv_state.setText("正在播放");
            viewHolder.tv_play.setText("停止");
        } else {
            viewHolder.tv_state.setText("未播放");
            viewHolder.tv_play.setText("播放");
        }

        // Replaced on every bind so a recycled row acts on its current position.
        viewHolder.tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == playingPosition) {
                    HikVideoPlayerFactory.provideHikVideoPlayer().stopPlay();
                    playingPosition = -1;
                } else {
                    if (playingPosition != -1) {
                        HikVideoPlayerFactory.provideHikVideoPlayer().stopPlay();
                        playingPosition = -1;
                    }
                    String url = list.get(position);
                    if (url != null && HikVideoPlayerFactory.provideHikVideoPlayer().startRealPlay(url)) {
                        playingPosition = position;
                    } else {
                        ToastUtils.show("播放失败");
                    }
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_address, tv_state, tv_play;
    }
}
