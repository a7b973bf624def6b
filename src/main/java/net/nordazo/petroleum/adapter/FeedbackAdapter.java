/*
 * Binds feedback messages to item_feedback rows, showing the message, its sending time and its
 * status text as delivered. Row views are reused through a ViewHolder kept in the view's tag. The
 * list is kept by reference, and a null list gives zero rows. All three fields are rewritten on
 * every bind, with nulls shown as empty text.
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
import net.nordazo.petroleum.model.FeedbackManagerInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

/**
 * Lists feedback messages: the text, when it was sent and its status text (such as "已回复"). Row
 * taps are handled by the list's item click listener; clickHelp is kept for the caller.
 */
public class FeedbackAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FeedbackManagerInfo> list;
    private ListItemClickHelp clickHelp;

    public FeedbackAdapter(Context context, ArrayList<FeedbackManagerInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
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
        // The position doubles as the row id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflation and the view lookups happen only for new row views. A recycled view gets
            // its holder back from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_content = convertView.findViewById(R.id.tv_content);
            viewHolder.tv_addTime = convertView.findViewById(R.id.tv_addTime);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FeedbackManagerInfo info = list.get(position);
        viewHolder.tv_content.setText(info.getContent() != null ? info.getContent() : "");
        viewHolder.tv_addTime.setText(info.getAddTime() != null ? info.getAddTime() : "");
        // The status is shown as the text the record carries, with no mapping from codes.
        viewHolder.tv_status.setText(info.getStatus() != null ? info.getStatus() : "");
        return convertView;
    }

    class ViewHolder {
        TextView tv_content, tv_addTime, tv_status;
    }
}
