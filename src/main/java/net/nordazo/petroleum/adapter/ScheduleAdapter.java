/*
 * Renders ScheduleDetailsChildInfo items as confirmed_list rows. Each row lists plan number,
 * status, product, model, delivery time, ordered amount, and the scheduled and stock amounts. Rows
 * are display-only: getView sets text on a recycled or new row and attaches no listeners. Every
 * text field is written on every bind, so a reused row never shows a value from the item it held
 * before.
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
import net.nordazo.petroleum.model.ScheduleDetailsChildInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

public class ScheduleAdapter extends BaseAdapter {
    private ArrayList<ScheduleDetailsChildInfo> list;
    private ListItemClickHelp clickHelp;
    private Context context;

    public ScheduleAdapter(Context context, ArrayList<ScheduleDetailsChildInfo> list, ListItemClickHelp clickHelp) {
        this.clickHelp = clickHelp;
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than a NullPointerException in the list view.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated only when the list view has none to recycle; the holder then
            // caches its eight text views.
            convertView = LayoutInflater.from(context).inflate(R.layout.confirmed_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_plan_no = convertView.findViewById(R.id.tv_plan_no);
            viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_product_model = convertView.findViewById(R.id.tv_product_model);
            viewHolder.tv_order_num = convertView.findViewById(R.id.tv_order_num);
            viewHolder.tv_store_num = convertView.findViewById(R.id.tv_store_num);
            viewHolder.tv_plan_time = convertView.findViewById(R.id.tv_plan_time);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_give_time = convertView.findViewById(R.id.tv_give_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ScheduleDetailsChildInfo scheduleDetailsChildInfo = list.get(position);
        if (scheduleDetailsChildInfo.getPlanTrackStatusName() != null) {
            viewHolder.tv_status.setText(scheduleDetailsChildInfo.getPlanTrackStatusName());
        } else {
            viewHolder.tv_status.setText("");
        }
        if (scheduleDetailsChildInfo.getPlanTrackNo() != null) {
            viewHolder.tv_plan_no.setText("计划跟踪号：" + scheduleDetailsChildInfo.getPlanTrackNo());
        } else {
            viewHolder.tv_plan_no.setText("");
        }
        // The plan number and delivery time blank out fully when null, but a null product name or
        // model keeps its label with an empty value.
        if (scheduleDetailsChildInfo.getProductName() != null) {
            viewHolder.tv_product_name.setText("产品：" + scheduleDetailsChildInfo.getProductName());
        } else {
            viewHolder.tv_product_name.setText("产品：");
        }
        if (scheduleDetailsChildInfo.getProductModel() != null) {
            viewHolder.tv_product_model.setText("规格型号：" + scheduleDetailsChildInfo.getProductModel());
        } else {
            viewHolder.tv_product_model.setText("规格型号：");
        }
        if (scheduleDetailsChildInfo.getGiveTime() != null) {
            viewHolder.tv_give_time.setText("交货时间：" + scheduleDetailsChildInfo.getGiveTime());
        } else {
            viewHolder.tv_give_time.setText("");
        }
        // Every row shows the same fixed plan-time text; no field of the item feeds it.
        viewHolder.tv_plan_time.setText("计划时间：暂无");
        // Amount and unit are joined with no space, so 40 and a unit u give 40u after the label.
        viewHolder.tv_order_num.setText("订单数量：" + scheduleDetailsChildInfo.getNums() + scheduleDetailsChildInfo.getUnit());
        // Both amounts carry the same unit and are split by a slash. A produce amount of 30, a
        // stock amount of 50 and unit u give 30u/50u after the label.
        viewHolder.tv_store_num.setText("排产量/库存量：" + String.valueOf(scheduleDetailsChildInfo.getProduceNums()) + scheduleDetailsChildInfo.getUnit() + "/" + String.valueOf(scheduleDetailsChildInfo.getErpnums()) + scheduleDetailsChildInfo.getUnit());

        return convertView;
    }

    class ViewHolder {
        TextView tv_plan_no, tv_product_name, tv_product_model, tv_order_num, tv_store_num, tv_plan_time, tv_status, tv_give_time;
    }
}
