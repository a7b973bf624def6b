/*
 * Shows PostInfo items as post_list rows, each with a number line, a status and a post button.
 * Tapping the button opens PostTwoActivity with that row's item and waits for a result under
 * request code 101. Recycled rows are refilled on every bind, and a null field blanks its text.
 */
package net.nordazo.petroleum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.activity.PostTwoActivity;
import net.nordazo.petroleum.model.PostInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

public class PostAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PostInfo> list;
    private ListItemClickHelp clickHelp;

    public PostAdapter(Context context, ArrayList<PostInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than a failure inside the list view.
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_post_num = convertView.findViewById(R.id.tv_post_num);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_post = convertView.findViewById(R.id.tv_post);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PostInfo postInfo = list.get(position);
        if (postInfo.getSendNo() != null) {
            // A null number blanks the whole line, label included, rather than showing the label
            // alone.
            viewHolder.tv_post_num.setText("发货单号：" + postInfo.getSendNo());
        } else {
            viewHolder.tv_post_num.setText("");
        }
        if (postInfo.getStatusName() != null) {
            viewHolder.tv_status.setText(postInfo.getStatusName());
        } else {
            viewHolder.tv_status.setText("");
        }
        // Replaced on each bind; the listener captures the final postInfo, so a recycled row opens
        // the item it shows now.
        viewHolder.tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs the adapter's context to be an Activity; the result then comes
                // back to that Activity's onActivityResult with request code 101.
                Intent intent = new Intent(context, PostTwoActivity.class);
                // The item is passed whole under the key info, which needs PostInfo to match one
                // of the Intent extra types, such as Serializable or Parcelable.
                intent.putExtra("info", postInfo);
                ((Activity) context).startActivityForResult(intent, 101);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_post_num, tv_status, tv_post;
    }
}
