package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.InputInfo;

/**
 * Lists stock-in records: stock-in number, time, product, model and quantity. Row taps are handled
 * by the list's item click listener.
 */
public class StoreAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<InputInfo> list;

    public StoreAdapter(Context context, ArrayList<InputInfo> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_no = convertView.findViewById(R.id.tv_no);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_product_model = convertView.findViewById(R.id.tv_product_model);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.tv_address = convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bind(viewHolder, list.get(position));
        return convertView;
    }

    /**
     * Fills a row with a stock-in record; OutStoreAdapter fills the same row with a stock-out record.
     */
    protected void bind(ViewHolder viewHolder, InputInfo info) {
        viewHolder.tv_no.setText("入库单号：" + text(info.getInNo()));
        viewHolder.tv_time.setText(text(info.getStockIntime()));
        viewHolder.tv_product_name.setText("产品：" + text(info.getProductName()));
        viewHolder.tv_product_model.setText("规格型号：" + text(info.getMaterielModel()));
        viewHolder.tv_num.setText("入库数量：" + info.getNums());
        // The shared row's address line belongs to stock-out records only.
        viewHolder.tv_address.setVisibility(View.GONE);
    }

    protected String text(String value) {
        return value != null ? value : "";
    }

    class ViewHolder {
        TextView tv_no, tv_time, tv_product_name, tv_product_model, tv_num, tv_address;
    }
}
