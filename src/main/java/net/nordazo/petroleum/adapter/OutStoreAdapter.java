package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import net.nordazo.petroleum.model.InputInfo;

/**
 * Lists stock-out records: stock-out number, time, product, model, quantity, warehouse and
 * place, in the row that StoreAdapter uses for stock-in records.
 */
public class OutStoreAdapter extends StoreAdapter {

    public OutStoreAdapter(Context context, ArrayList<InputInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder viewHolder, InputInfo info) {
        viewHolder.tv_no.setText("出库单号：" + text(info.getOutNo()));
        viewHolder.tv_time.setText(text(info.getOutEtime()));
        viewHolder.tv_product_name.setText("产品：" + text(info.getProductName()));
        viewHolder.tv_product_model.setText("规格型号：" + text(info.getMaterielModel()));
        viewHolder.tv_num.setText("出库数量：" + info.getNums());
        viewHolder.tv_address.setVisibility(View.VISIBLE);
        viewHolder.tv_address.setText("仓库：" + text(info.getStockName()) + "  地点：" + text(info.getAddress()));
    }
}
