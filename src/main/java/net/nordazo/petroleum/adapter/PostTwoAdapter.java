/*
 * Binds PostChildInfo items to post_two_list rows that show product number, name, model, wagon and
 * tarpaulin numbers, and the must and sent amounts with a fixed unit suffix. Each bind refills
 * every field of the reused row from the item at that position. It then points the row's post
 * button at the ListItemClickHelp, passing the position and the tv_post id.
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
import net.nordazo.petroleum.model.PostChildInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

public class PostTwoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PostChildInfo> list;
    private ListItemClickHelp clickHelp;

    public PostTwoAdapter(Context context, ArrayList<PostChildInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so an adapter built before data arrives shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check: a position outside 0 to getCount() - 1 makes the ArrayList throw.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.post_two_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_no = convertView.findViewById(R.id.tv_no);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_model = convertView.findViewById(R.id.tv_model);
            viewHolder.tv_fact_num = convertView.findViewById(R.id.tv_fact_num);
            viewHolder.tv_should_num = convertView.findViewById(R.id.tv_should_num);
            viewHolder.tv_car_no = convertView.findViewById(R.id.tv_car_no);
            viewHolder.tv_railway_cloth = convertView.findViewById(R.id.tv_railway_cloth);
            viewHolder.tv_post = convertView.findViewById(R.id.tv_post);
            // Storing the holder as the row's tag lets the else branch skip the findViewById
            // lookups on reuse.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PostChildInfo postChildInfo = list.get(position);
        // A null field clears its text, so a recycled row keeps nothing of its earlier line.
        if (postChildInfo.getProductNo() != null) {
            viewHolder.tv_no.setText(postChildInfo.getProductNo());
        } else {
            viewHolder.tv_no.setText("");
        }
        if (postChildInfo.getProductName() != null) {
            viewHolder.tv_name.setText(postChildInfo.getProductName());
        } else {
            viewHolder.tv_name.setText("");
        }
        if (postChildInfo.getProductModel() != null) {
            viewHolder.tv_model.setText(postChildInfo.getProductModel());
        } else {
            viewHolder.tv_model.setText("");
        }
        if (postChildInfo.getWagonNo() != null) {
            viewHolder.tv_car_no.setText(postChildInfo.getWagonNo());
        } else {
            viewHolder.tv_car_no.setText("");
        }
        if (postChildInfo.getTarpaulinNo() != null) {
            viewHolder.tv_railway_cloth.setText(postChildInfo.getTarpaulinNo());
        } else {
            viewHolder.tv_railway_cloth.setText("");
        }
        // Amounts get the fixed suffix directly after the number, so a must amount of 20 reads as
        // 20 followed by the suffix.
        viewHolder.tv_should_num.setText(postChildInfo.getMustNums() + "吨");
        viewHolder.tv_fact_num.setText(postChildInfo.getSendNums() + "吨");

        // Rebound on every call so the click reports the position this row holds now. R.id.tv_post
        // goes with it so the callback can tell this button from other clickable views.
        viewHolder.tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemClick(view, parent, position,R.id.tv_post);
            }
        });

        return convertView;
    }

    class ViewHolder {
        /**
         * One field per view in post_two_list, looked up once when the row is inflated.
         */
        TextView tv_no, tv_name, tv_model, tv_fact_num, tv_should_num, tv_car_no, tv_railway_cloth, tv_post;

    }
}
