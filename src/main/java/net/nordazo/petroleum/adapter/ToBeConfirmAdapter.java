/*
 * Shows ConfirmChildInfo items in to_be_confirm_list rows and lets the user type a quantity per
 * item, kept on the item as its edit number. Each row view gets one TextWatcher when inflated.
 * getView then retargets that watcher by putting the current item in the field's tag before
 * writing the item's text, so typing lands on the shown item. Whether a row offers editing and a
 * confirm button depends on the item's status and on Common.role_id. Confirm clicks go to the
 * ListItemClickHelp with the position and the btn_confirm id.
 */
package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.ConfirmChildInfo;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.ListItemClickHelp;

public class ToBeConfirmAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ConfirmChildInfo> list;
    private ListItemClickHelp clickHelp;

    public ToBeConfirmAdapter(Context context, ArrayList<ConfirmChildInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called against it.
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.to_be_confirm_list, null);
            viewHolder = new ViewHolder();
            viewHolder.et_num = convertView.findViewById(R.id.et_num);
            viewHolder.tv_unit = convertView.findViewById(R.id.tv_unit);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_model = convertView.findViewById(R.id.tv_model);
            viewHolder.tv_plan_no = convertView.findViewById(R.id.tv_plan_no);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.btn_confirm = convertView.findViewById(R.id.btn_confirm);
            viewHolder.btn_confirmed = convertView.findViewById(R.id.btn_confirmed);
            // Added once per row view. It writes into the item kept as the field's tag, which is
            // the item the row shows now.
            viewHolder.et_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // getView sets the tag before its own setText, so the tag is non-null by the
                    // time this runs.
                    ConfirmChildInfo tag = (ConfirmChildInfo) viewHolder.et_num.getTag();
                    // getView's setText also lands here and parses the item's own text back into
                    // it, so a rebind leaves the edit number as it was. For example, a value of 0
                    // shows as empty text and stores 0.0 again.
                    if (s.toString().isEmpty()) {
                        // An emptied field stores 0.0, the same value that getView later shows as
                        // an empty field.
                        tag.setEditNum(0.0);
                    } else {
                        // Text that is not a number yet, such as a lone "." or "-", counts as 0.0
                        // too.
                        try {
                            // Typing 2.5 stores 2.5; deleting back to nothing then stores 0.0.
                            tag.setEditNum(Double.valueOf(s.toString()));
                        } catch (NumberFormatException e) {
                            tag.setEditNum(0.0);
                        }
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ConfirmChildInfo confirmChildInfo = list.get(position);
        // The row's watcher reads the item from this tag instead of capturing it. That way, typing
        // in a recycled row updates the item the row shows now.
        viewHolder.et_num.setTag(confirmChildInfo);
        if (confirmChildInfo.getProductName() != null) {
            viewHolder.tv_name.setText(confirmChildInfo.getProductName());
        } else {
            viewHolder.tv_name.setText("");
        }
        if (confirmChildInfo.getProductModel() != null) {
            viewHolder.tv_model.setText(confirmChildInfo.getProductModel());
        } else {
            viewHolder.tv_model.setText("");
        }
        if (confirmChildInfo.getPlanTrackNo() != null) {
            viewHolder.tv_plan_no.setText(confirmChildInfo.getPlanTrackNo());
        } else {
            viewHolder.tv_plan_no.setText("");
        }

        // Every row gets the same fixed status text, whatever the item's status.
        viewHolder.tv_status.setText("暂无");
        // Status 2 shows the confirm button. Any other value, null included, shows the confirmed
        // button and a read-only amount; the null check comes first so equals is never called on
        // null.
        if (confirmChildInfo.getStatus() != null && confirmChildInfo.getStatus().equals("2")) {
            viewHolder.btn_confirm.setVisibility(View.VISIBLE);
            viewHolder.btn_confirmed.setVisibility(View.GONE);
            // With role_id 6 the row keeps its confirm button but shows the ordered amount in
            // place of the input field.
            if (Common.role_id == 6) {
                viewHolder.et_num.setVisibility(View.GONE);
                viewHolder.tv_num.setVisibility(View.VISIBLE);
                viewHolder.tv_unit.setVisibility(View.GONE);
            } else {
                viewHolder.et_num.setVisibility(View.VISIBLE);
                viewHolder.tv_unit.setVisibility(View.VISIBLE);
                viewHolder.tv_num.setVisibility(View.GONE);
            }

        } else {
            viewHolder.btn_confirm.setVisibility(View.GONE);
            viewHolder.btn_confirmed.setVisibility(View.VISIBLE);
            viewHolder.et_num.setVisibility(View.GONE);
            viewHolder.tv_unit.setVisibility(View.GONE);
            viewHolder.tv_num.setVisibility(View.VISIBLE);
        }
        // The hint is seen only while the field is empty, which is while the item's edit number is
        // 0.
        viewHolder.et_num.setHint(String.valueOf(confirmChildInfo.getLastNum()));
        // The field shows this item's own typed quantity, or nothing, not the text of the item the
        // row showed before.
        viewHolder.et_num.setText(confirmChildInfo.getEditNum() == 0 ? "" : String.valueOf(confirmChildInfo.getEditNum()));
        // Shows the ordered amount followed by the fixed unit suffix, so 30 reads as 30 and then
        // the suffix.
        viewHolder.tv_num.setText(String.valueOf(confirmChildInfo.getNums() + "吨"));
        // Runs after the text is set, placing the cursor at its end so the user keeps typing after
        // a rebind.
        viewHolder.et_num.setSelection(viewHolder.et_num.getText().length());
        // Set on every bind, even while the button is hidden, so the reported position matches the
        // row's current item.
        viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemClick(view, parent, position, R.id.btn_confirm);
            }
        });
        return convertView;
    }


    class ViewHolder {
        Button btn_confirm, btn_confirmed;
        TextView tv_name, tv_model, tv_plan_no, tv_num, tv_status, tv_unit;
        EditText et_num;
    }
}
