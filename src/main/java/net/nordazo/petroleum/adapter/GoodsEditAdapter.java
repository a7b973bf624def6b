package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.SelectInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

/**
 * Editable quantity list for SelectInfo goods (name, model, quantity). A typed number is written
 * into the item's num; taps on minus and plus are forwarded with R.id.tv_reduce and R.id.tv_plus,
 * and the caller changes num and calls notifyDataSetChanged.
 */
public class GoodsEditAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectInfo> list;
    private ListItemClickHelp clickHelp;

    public GoodsEditAdapter(Context context, ArrayList<SelectInfo> list, ListItemClickHelp clickHelp) {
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
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_edit, null);
            viewHolder = new ViewHolder();
            viewHolder.et_num = convertView.findViewById(R.id.et_num);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_model = convertView.findViewById(R.id.tv_model);
            viewHolder.tv_reduce = convertView.findViewById(R.id.tv_reduce);
            viewHolder.tv_plus = convertView.findViewById(R.id.tv_plus);
            final ViewHolder holder = viewHolder;
            // Added once per row view. The item is read from the field's tag, so typing in a
            // recycled row updates the item the row shows now.
            viewHolder.et_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    SelectInfo selectInfo = (SelectInfo) holder.et_num.getTag();
                    if (selectInfo == null) {
                        return;
                    }
                    // An empty field counts as 0. The layout limits the field to digits, and a
                    // number too long for an int also counts as 0.
                    try {
                        selectInfo.setNum(editable.toString().isEmpty() ? 0 : Integer.valueOf(editable.toString()));
                    } catch (NumberFormatException e) {
                        selectInfo.setNum(0);
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SelectInfo info = list.get(position);
        viewHolder.et_num.setTag(info);
        viewHolder.tv_name.setText(info.getName() != null ? info.getName() : "");
        viewHolder.tv_model.setText(info.getModel() != null ? info.getModel() : "");

        // Showing the current num runs the watcher, which writes the same num back.
        viewHolder.et_num.setText(String.valueOf(info.getNum()));
        // Places the caret at the end so typing appends to the shown number.
        viewHolder.et_num.setSelection(viewHolder.et_num.getText().length());

        // Replaced on every bind so a recycled row reports its current position.
        viewHolder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemClick(view, viewGroup, position, R.id.tv_reduce);
            }
        });
        viewHolder.tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemClick(view, viewGroup, position, R.id.tv_plus);
            }
        });
        return convertView;
    }

    class ViewHolder {
        EditText et_num;
        TextView tv_name;
        TextView tv_model;
        TextView tv_reduce;
        TextView tv_plus;
    }
}
