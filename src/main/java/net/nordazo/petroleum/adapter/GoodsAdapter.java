/*
 * Binds each StockInfo in the caller's list to an inflated item_goods row, keeping the four
 * TextViews in a ViewHolder stored as the row's tag so a recycled row skips the lookups. getCount
 * tells the list how many rows to ask for, and getView reads the record at that position and
 * writes labelled text, with text() turning null fields into empty strings. The list is held by
 * reference, so changes to it show only after the caller calls notifyDataSetChanged.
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
import net.nordazo.petroleum.model.StockInfo;

/**
 * Lists stock records (stock search and dead-stock search): product number, name, model and
 * quantity with its unit.
 */
public class GoodsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StockInfo> list;

    public GoodsAdapter(Context context, ArrayList<StockInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list may be null when a reply carried no data; it is shown as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the row's place in the list, not
        // the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are looked up once; otherwise the holder kept in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_product_no = convertView.findViewById(R.id.tv_product_no);
            viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_product_model = convertView.findViewById(R.id.tv_product_model);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StockInfo info = list.get(position);
        viewHolder.tv_product_no.setText("产品编号：" + text(info.getProductNo()));
        viewHolder.tv_product_name.setText("产品：" + text(info.getProductName()));
        viewHolder.tv_product_model.setText("规格型号：" + text(info.getProductModel()));
        // For example, nums 12.5 and unit 吨 show as 库存数量：12.5吨.
        viewHolder.tv_num.setText("库存数量：" + info.getNums() + text(info.getUnit()));
        return convertView;
    }

    /**
     * Without this, string concatenation would print a missing field as the word null; with it, a
     * null product name shows as the bare label 产品：.
     */
    private String text(String value) {
        return value != null ? value : "";
    }

    class ViewHolder {
        TextView tv_product_no, tv_product_name, tv_product_model, tv_num;
    }
}
