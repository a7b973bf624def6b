/*
 * Binds each SelectInfo to an item_select_goods row with its name, labelled model and a check box
 * that mirrors is_selected. The adapter only reads the selection. The flag lives on the SelectInfo
 * objects in the caller's list, so the caller flips it and refreshes the list. ViewHolders stored
 * as row tags spare recycled rows the view lookups.
 */
package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.SelectInfo;

/**
 * Lists products to pick from: name, model and a check mark for the selected ones. The caller
 * toggles the selection on row taps and calls notifyDataSetChanged; the check box itself takes no
 * touches.
 */
public class SelectGoodsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectInfo> list;

    public SelectGoodsAdapter(Context context, ArrayList<SelectInfo> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when none is offered for reuse; its views are cached in the
        // holder set as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_goods, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_model = convertView.findViewById(R.id.tv_model);
            viewHolder.cb_select = convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SelectInfo info = list.get(position);
        viewHolder.tv_name.setText(info.getName() != null ? info.getName() : "");
        viewHolder.tv_model.setText("规格型号：" + (info.getModel() != null ? info.getModel() : ""));
        // The check state is set on every bind, unchecked items included, so a recycled row that
        // last showed a selected item does not keep its check mark.
        viewHolder.cb_select.setChecked(info.isIs_selected());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_model;
        CheckBox cb_select;
    }
}
