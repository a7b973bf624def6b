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
 * Lists stock-out records: stock-out number, time, product, model, quantity, warehouse and
 * place.
 */
public class OutStoreAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<InputInfo> list;

    public OutStoreAdapter(Context context, ArrayList<InputInfo> list) {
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

        InputInfo info = list.get(position);
        viewHolder.tv_no.setText("出库单号：" + text(info.getOutNo()));
        viewHolder.tv_time.setText(text(info.getOutEtime()));
        viewHolder.tv_product_name.setText("产品：" + text(info.getProductName()));
        viewHolder.tv_product_model.setText("规格型号：" + text(info.getMaterielModel()));
        viewHolder.tv_num.setText("出库数量：" + info.getNums());
        viewHolder.tv_address.setVisibility(View.VISIBLE);
        viewHolder.tv_address.setText("仓库：" + text(info.getStockName()) + "  地点：" + text(info.getAddress()));
        return convertView;
    }

    private String text(String value) {
        return value != null ? value : "";
    }

    class ViewHolder {
        TextView tv_no, tv_time, tv_product_name, tv_product_model, tv_num, tv_address;
    }
}
