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

/**
 * Lists the product lines of an order past its first confirmation, with plan track number and
 * plan status. A line whose status is "2" can be confirmed again: its quantity field writes into
 * the line's editNum, and btn_confirm taps go to clickHelp with R.id.btn_confirm.
 */
public class AlreadyConfirmAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ConfirmChildInfo> list;
    private ListItemClickHelp clickHelp;

    public AlreadyConfirmAdapter(Context context, ArrayList<ConfirmChildInfo> list, ListItemClickHelp clickHelp) {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_already_confirm, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_model = convertView.findViewById(R.id.tv_model);
            viewHolder.tv_plan_no = convertView.findViewById(R.id.tv_plan_no);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.et_num = convertView.findViewById(R.id.et_num);
            viewHolder.tv_unit = convertView.findViewById(R.id.tv_unit);
            viewHolder.btn_confirm = convertView.findViewById(R.id.btn_confirm);
            final ViewHolder holder = viewHolder;
            // Added once per row view. It writes into the line kept as the field's tag, which is
            // the line the row shows now.
            viewHolder.et_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ConfirmChildInfo tag = (ConfirmChildInfo) holder.et_num.getTag();
                    if (tag == null) {
                        return;
                    }
                    // An empty or unreadable field counts as 0, so the line's lastNum is sent.
                    try {
                        tag.setEditNum(s.toString().isEmpty() ? 0.0 : Double.valueOf(s.toString()));
                    } catch (NumberFormatException e) {
                        tag.setEditNum(0.0);
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ConfirmChildInfo info = list.get(position);
        // The tag is cleared while the field is refilled, so the refill does not count as an edit.
        viewHolder.et_num.setTag(null);
        viewHolder.et_num.setText(info.getEditNum() == 0 ? "" : String.valueOf(info.getEditNum()));
        viewHolder.et_num.setHint(String.valueOf(info.getLastNum()));
        viewHolder.et_num.setTag(info);

        viewHolder.tv_name.setText(info.getProductName() != null ? info.getProductName() : "");
        viewHolder.tv_model.setText(info.getProductModel() != null ? info.getProductModel() : "");
        viewHolder.tv_plan_no.setText(info.getPlanTrackNo() != null ? "计划跟踪号：" + info.getPlanTrackNo() : "");
        viewHolder.tv_status.setText(statusName(info.getPlanTrackStatus()));
        viewHolder.tv_num.setText(info.getNums() + "吨");

        // Only a line waiting for confirmation ("2") offers the field and the button, and never to
        // a customer (role 6).
        if ("2".equals(info.getStatus()) && Common.role_id != 6) {
            viewHolder.et_num.setVisibility(View.VISIBLE);
            viewHolder.tv_unit.setVisibility(View.VISIBLE);
            viewHolder.btn_confirm.setVisibility(View.VISIBLE);
            viewHolder.tv_num.setVisibility(View.GONE);
        } else {
            viewHolder.et_num.setVisibility(View.GONE);
            viewHolder.tv_unit.setVisibility(View.GONE);
            viewHolder.btn_confirm.setVisibility(View.GONE);
            viewHolder.tv_num.setVisibility(View.VISIBLE);
        }

        // Replaced on every bind so a recycled row reports its current position.
        viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemClick(view, parent, position, R.id.btn_confirm);
            }
        });
        return convertView;
    }

    /**
     * Plan status codes 0 to 5 in order: to be confirmed, confirmed, scheduled, stored, shipped and
     * finished.
     */
    private String statusName(int status) {
        switch (status) {
            case 0:
                return "待确认";
            case 1:
                return "已确认";
            case 2:
                return "已排产";
            case 3:
                return "已入库";
            case 4:
                return "已发运";
            case 5:
                return "已结束";
            default:
                return "";
        }
    }

    class ViewHolder {
        TextView tv_name, tv_model, tv_plan_no, tv_status, tv_num, tv_unit;
        EditText et_num;
        Button btn_confirm;
    }
}
