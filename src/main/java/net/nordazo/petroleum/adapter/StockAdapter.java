/*
 * Shows each string in the list as one item_text row, reusing a ViewHolder kept in the row's tag;
 * a null list shows no rows.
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

/**
 * One plain text row per string, for the entries of a stock record.
 */
public class StockAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public StockAdapter(Context context, ArrayList<String> list) {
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
        // The view lookup runs only for a newly inflated row; recycled rows get their TextView
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_text = convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry still takes a row, shown blank, so row positions stay equal to list indices
        // for getItem and click handling.
        viewHolder.tv_text.setText(list.get(position) != null ? list.get(position) : "");
        return convertView;
    }

    class ViewHolder {
        TextView tv_text;
    }
}
