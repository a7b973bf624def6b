/*
 * Binds a list of ManagerInfo orders to item_concern rows, one row per element. Row views are
 * reused through a ViewHolder kept in each view's tag. The list is kept by reference, so changes
 * the caller makes show up on the next bind, and a null list gives zero rows. Every text view is
 * rewritten on each bind, with a label in front of the value where there is one.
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
import net.nordazo.petroleum.model.ManagerInfo;

/**
 * Lists the followed orders on the home page: customer, status, sale number, product and date.
 * Row taps are handled by the list's item click listener.
 */
public class ConcernAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ManagerInfo> list;

    public ConcernAdapter(Context context, ArrayList<ManagerInfo> list) {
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
        // The row position doubles as the id, so ids change whenever rows are added or removed
        // above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row view is inflated and looked up. A recycled one gets its holder back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_concern, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_sale_no = convertView.findViewById(R.id.tv_sale_no);
            viewHolder.tv_product = convertView.findViewById(R.id.tv_product);
            viewHolder.tv_give_time = convertView.findViewById(R.id.tv_give_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ManagerInfo info = list.get(position);
        // Null values show as empty text so recycled rows keep nothing of the previous order.
        viewHolder.tv_name.setText(info.getCustomerName() != null ? info.getCustomerName() : "");
        viewHolder.tv_status.setText(info.getStatusName() != null ? info.getStatusName() : "");
        viewHolder.tv_sale_no.setText("销售订单号：" + (info.getSale_no() != null ? info.getSale_no() : ""));
        // The model is appended after two spaces only when present. Name "A" with model "B" gives
        // "产品：A  B", a null model gives "产品：A", and both null give "产品：".
        String product = info.getProductName() != null ? info.getProductName() : "";
        if (info.getProductModel() != null) {
            product = product + "  " + info.getProductModel();
        }
        viewHolder.tv_product.setText("产品：" + product);
        viewHolder.tv_give_time.setText("日期：" + (info.getGiveTimeStr() != null ? info.getGiveTimeStr() : ""));
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_status, tv_sale_no, tv_product, tv_give_time;
    }
}
