/*
 * Binds the goods of one shipment, held as ProductInfo records, to item_driver_goods rows. Row
 * views are reused through a ViewHolder kept in the view's tag. The list is kept by reference, and
 * a null list gives zero rows. Every field is rewritten on each bind, with nulls turned into empty
 * text by text().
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
import net.nordazo.petroleum.model.ProductInfo;

/**
 * Lists the goods carried by one shipment: product, model, plan track number, status and tonnage.
 */
public class DriverGoodsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProductInfo> list;

    public DriverGoodsAdapter(Context context, ArrayList<ProductInfo> list) {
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
        // The row position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row view is inflated and looked up only here. Later binds get the holder back
            // from the view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_driver_goods, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_product_model = convertView.findViewById(R.id.tv_product_model);
            viewHolder.tv_plan_no = convertView.findViewById(R.id.tv_plan_no);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProductInfo info = list.get(position);
        viewHolder.tv_product_name.setText("产品：" + text(info.getProductName()));
        viewHolder.tv_status.setText(text(info.getStatusName()));
        viewHolder.tv_product_model.setText("规格型号：" + text(info.getProductModel()));
        viewHolder.tv_plan_no.setText("计划跟踪号：" + text(info.getPlanTrackNo()));
        // The quantity goes through text() too, so a missing value reads "数量：吨".
        viewHolder.tv_num.setText("数量：" + text(info.getNums()) + "吨");
        return convertView;
    }

    /**
     * Maps null to empty text, so recycled rows drop the values of the goods they showed before.
     */
    private String text(String value) {
        return value != null ? value : "";
    }

    class ViewHolder {
        TextView tv_product_name, tv_status, tv_product_model, tv_plan_no, tv_num;
    }
}
