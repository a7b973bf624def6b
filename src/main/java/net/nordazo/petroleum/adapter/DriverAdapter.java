/*
 * Binds a driver's carry orders to item_driver rows and reports taps on a row's goods area back to
 * the owner. Row views are reused through a ViewHolder in the view's tag, and all text is
 * rewritten on every bind. The list is kept by reference, and a null list gives zero rows. Taps on
 * rl_goods go to ListItemClickHelp with the row's position and R.id.rl_goods.
 */
package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.DriverInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

/**
 * Lists a driver's carry orders: order number, status, waybill name, plate and quantity. A tap on
 * the goods area (rl_goods) is forwarded through ListItemClickHelp with R.id.rl_goods.
 */
public class DriverAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DriverInfo> list;
    private ListItemClickHelp clickHelp;

    public DriverAdapter(Context context, ArrayList<DriverInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        // Receives each goods-area tap. The adapter calls it directly, without a null check.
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
        // The position is used as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_driver, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_sale_no = convertView.findViewById(R.id.tv_sale_no);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_car_no = convertView.findViewById(R.id.tv_car_no);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.rl_goods = convertView.findViewById(R.id.rl_goods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The record is read from the shared list on each bind rather than cached in the holder,
        // so changes the caller makes appear the next time the row is drawn.
        DriverInfo info = list.get(position);
        viewHolder.tv_sale_no.setText("订单编号：" + text(info.getSaleNo()));
        viewHolder.tv_status.setText(text(info.getStatusName()));
        viewHolder.tv_name.setText("运单名称：" + text(info.getSendName()));
        viewHolder.tv_car_no.setText("车牌号：" + text(info.getWagonNo()));
        // sendNums is concatenated as it is, without going through text() like the other fields.
        viewHolder.tv_num.setText("发运数量：" + info.getSendNums() + "吨");

        // Replaced on every bind so a recycled row reports its current position.
        viewHolder.rl_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped view, the list view, the row position and R.id.rl_goods, so
                // the receiver knows both the row and the part of it that was tapped.
                clickHelp.onItemClick(view, parent, position, R.id.rl_goods);
            }
        });
        return convertView;
    }

    /**
     * Turns null into empty text, so a recycled row keeps nothing of the previous order.
     */
    private String text(String value) {
        return value != null ? value : "";
    }

    class ViewHolder {
        TextView tv_sale_no, tv_status, tv_name, tv_car_no, tv_num;
        RelativeLayout rl_goods;
    }
}
