/*
 * Binds a list of ScheduleChildChid items to rows of the pop_schedule_list layout, one row per
 * item. getView reuses a recycled row through its ViewHolder and fills four text fields. It shows
 * the video label only for items that have a video path, and sends clicks on that label to the
 * ListItemClickHelp given to the constructor. The list is held by reference, so later changes to
 * it appear once the owning list view redraws.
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
import net.nordazo.petroleum.model.ScheduleChildChid;
import net.nordazo.petroleum.utils.ListItemClickHelp;

public class PopScheduleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ScheduleChildChid> list;
    private ListItemClickHelp clickHelp;

    public PopScheduleAdapter(Context context, ArrayList<ScheduleChildChid> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView never reaches
        // list.get.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it moves with the item when entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_schedule_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_workshop = convertView.findViewById(R.id.tv_workshop);
            viewHolder.tv_technology = convertView.findViewById(R.id.tv_technology);
            viewHolder.tv_start = convertView.findViewById(R.id.tv_start);
            viewHolder.tv_end = convertView.findViewById(R.id.tv_end);
            viewHolder.tv_video = convertView.findViewById(R.id.tv_video);
            // The holder rides on the row as its tag, so later binds of a recycled row take it
            // from there instead of looking the views up again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each field below is written on every bind, with empty text for null, so a recycled row
        // keeps nothing of the item it held before.
        ScheduleChildChid scheduleChildChid = list.get(position);
        if (scheduleChildChid.getWorkShop() != null) {
            viewHolder.tv_workshop.setText(scheduleChildChid.getWorkShop());
        } else {
            viewHolder.tv_workshop.setText("");
        }
        if (scheduleChildChid.getProcessName() != null) {
            viewHolder.tv_technology.setText(scheduleChildChid.getProcessName());
        } else {
            viewHolder.tv_technology.setText("");
        }
        if (scheduleChildChid.getTimeStart() != null) {
            viewHolder.tv_start.setText(scheduleChildChid.getTimeStart());
        } else {
            viewHolder.tv_start.setText("");
        }
        if (scheduleChildChid.getTimeEnd() != null) {
            viewHolder.tv_end.setText(scheduleChildChid.getTimeEnd());
        } else {
            viewHolder.tv_end.setText("");
        }
        // A GONE label takes no space and cannot be clicked, so only rows with a video path offer
        // this click.
        if(scheduleChildChid.getVidoPath() != null){
            viewHolder.tv_video.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_video.setVisibility(View.GONE);
        }
        // Set on every bind so a recycled row reports its current position, not the one it was
        // created for.
        viewHolder.tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing R.id.tv_video lets the callback tell this label apart from other clicked
                // views.
                clickHelp.onItemClick(view, parent, position, R.id.tv_video);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_workshop, tv_technology, tv_start, tv_end, tv_video;

    }
}
