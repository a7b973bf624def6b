/*
 * Binds each ScheduleChildInfo to an item_schedule_goods row showing product name and model,
 * reusing a ViewHolder kept in the row's tag. The row's only interaction is the 生产信息 link. Its
 * click listener passes the tapped view, the list's parent, the row position and
 * R.id.tv_schedule_show to the ListItemClickHelp given at construction. The caller then finds the
 * item by that position. Null names and models show as the bare label.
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
import net.nordazo.petroleum.model.ScheduleChildInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

/**
 * Lists the products of one production batch. A tap on a row's "生产信息" link is forwarded through
 * ListItemClickHelp with R.id.tv_schedule_show, and the caller shows that product's steps.
 */
public class ScheduleGoodsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ScheduleChildInfo> list;
    /**
     * Receives every link tap; onClick calls it directly, so it must be non-null once rows can be
     * tapped.
     */
    private ListItemClickHelp clickHelp;

    public ScheduleGoodsAdapter(Context context, ArrayList<ScheduleChildInfo> list, ListItemClickHelp clickHelp) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and look up views only when no recycled row is offered; otherwise reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule_goods, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_product_model = convertView.findViewById(R.id.tv_product_model);
            viewHolder.tv_schedule_show = convertView.findViewById(R.id.tv_schedule_show);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ScheduleChildInfo info = list.get(position);
        viewHolder.tv_product_name.setText("产品：" + (info.getProductName() != null ? info.getProductName() : ""));
        viewHolder.tv_product_model.setText("规格型号：" + (info.getProductModel() != null ? info.getProductModel() : ""));

        // Replaced on every bind so a recycled row reports its current position.
        viewHolder.tv_schedule_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id argument lets one ListItemClickHelp tell this link apart from other
                // controls, the way GoodsEditAdapter sends tv_reduce and tv_plus through the same
                // interface.
                clickHelp.onItemClick(view, parent, position, R.id.tv_schedule_show);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_product_name, tv_product_model, tv_schedule_show;
    }
}
