/*
 * Binds each TrackInfo to an item_track row showing the time it was recorded and its address,
 * reusing a ViewHolder kept in the row's tag. Rows follow list order. The adapter does no sorting,
 * so points appear in the order the caller put them in the list. Null fields show as empty text.
 */
package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.TrackInfo;

/**
 * Lists the track points of a shipment, each with the time it was recorded and its address.
 */
public class TrackAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TrackInfo> list;

    public TrackAdapter(Context context, ArrayList<TrackInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A shipment that has not started has no track, so a null list is shown as empty.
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
        // A row is inflated and its two TextViews looked up only when no recycled row is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_track, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.tv_address = convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TrackInfo info = list.get(position);
        // Both fields are set on every bind, even when empty, so a recycled row never keeps the
        // previous point's time or address.
        viewHolder.tv_time.setText(info.getAddTime() != null ? info.getAddTime() : "");
        viewHolder.tv_address.setText(info.getAddress() != null ? info.getAddress() : "");
        return convertView;
    }

    class ViewHolder {
        TextView tv_time, tv_address;
    }
}
