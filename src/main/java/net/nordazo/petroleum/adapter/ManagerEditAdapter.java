/*
 * Edits quantities for SelectInfo items in manager_edit_list rows. Each row shows a name, model
 * and time, plus a number field whose typed text is written straight back into the item's num.
 * Minus, plus and time taps go to ListItemClickHelp with the position and the tapped control's id.
 * The EditText's tag always points at the item currently bound, so each recycled row's single
 * watcher writes into the right object.
 */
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

public class ManagerEditAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectInfo> list;
    private ListItemClickHelp clickHelp;

    public ManagerEditAdapter(Context context, ArrayList<SelectInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not called.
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
        ViewHolder viewHolder = null;
        // A recycled row keeps the watcher it got when it was made.
        final boolean newRow = convertView == null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.manager_edit_list,null);
            viewHolder = new ViewHolder();

            viewHolder.et_num = (EditText)convertView.findViewById(R.id.et_num);
            viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_model = (TextView)convertView.findViewById(R.id.tv_model);
            viewHolder.tv_reduce = (TextView)convertView.findViewById(R.id.tv_reduce);
            viewHolder.tv_plus = (TextView)convertView.findViewById(R.id.tv_plus);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SelectInfo info = list.get(position);
        // Set before setText below, because setText fires the watcher and it must write into this
        // item rather than the row's previous one.
        viewHolder.et_num.setTag(info);

        if(info.getName() != null){
            viewHolder.tv_name.setText(info.getName());
        }else{
            viewHolder.tv_name.setText("");
        }

        if(info.getModel() != null){
            viewHolder.tv_model.setText(info.getModel());
        }else{
            viewHolder.tv_model.setText("");
        }

        if(info.getModel() != null){
            viewHolder.tv_model.setText(info.getModel());
        }else{
            viewHolder.tv_model.setText("");
        }

        if(info.getTime() != null){
            viewHolder.tv_time.setText(info.getTime());
        }else{
            viewHolder.tv_time.setText("");
        }

        // A final copy for the watcher; it is used only to reach the EditText, whose tag changes
        // per bind.
        final ViewHolder holder = viewHolder;

        // Without the newRow guard, each rebind would add another watcher to the same field, and
        // all of them would fire on every change.
        if (newRow) viewHolder.et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Read from the tag at change time rather than captured, because the watcher
                // outlives the item it was created for.
                SelectInfo selectInfo  = (SelectInfo) holder.et_num.getTag();
                // An empty field counts as 0, and so does text that is not an int, such as
                // 2147483648, so the order asks for a quantity again.
                if(editable.toString().isEmpty()){
                    selectInfo.setNum(0);
                }else{
                    try {
                        // Integer.valueOf accepts a sign and leading zeros, so "007" stores 7 and
                        // "-3" stores -3.
                        selectInfo.setNum(Integer.valueOf(editable.toString()));
                    } catch (NumberFormatException e) {
                        selectInfo.setNum(0);
                    }
                }
            }
        });
        // Shows the stored number; this fires the watcher, which writes the same value back into
        // the same item.
        viewHolder.et_num.setText(String.valueOf(info.getNum()));
        // Puts the caret at the end so that typing appends to the number.
        viewHolder.et_num.setSelection(viewHolder.et_num.getText().length());
        // The minus, plus and time listeners are rebuilt on each bind so that the position they
        // report is the current one.
        viewHolder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemClick(view,viewGroup,position,R.id.tv_reduce);
            }
        });
        viewHolder.tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemClick(view,viewGroup,position,R.id.tv_plus);
            }
        });

        viewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemClick(view,viewGroup,position,R.id.tv_time);
            }
        });
        return convertView;
    }


    /**
     * Caches the row's views; et_num's tag carries the bound SelectInfo.
     */
    class ViewHolder{
        EditText et_num;
        TextView tv_name;
        TextView tv_model;
        TextView tv_reduce;
        TextView tv_plus;
        TextView tv_time;
    }
}
