/*
 * Shows the production entries it is given in a list inside a dialog. The constructor keeps the
 * caller's list as is, with no copy. onCreate inflates the layout and attaches ProduceAdapter,
 * which reads that same list whenever the ListView asks for a count or a row. The dialog closes
 * either from its close button or from a touch outside it.
 */
package net.nordazo.petroleum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.ScheduleProduceInfo;

/**
 * Shows the production entries of one scheduled plan line: for each, the production number,
 * product, quantity and time. 关闭 closes it.
 */
public class ScheduleDetailsDialog extends Dialog {
    /**
     * The reference the caller passed, which may be null; getCount treats null as zero rows.
     */
    private ArrayList<ScheduleProduceInfo> list;

    public ScheduleDetailsDialog(Context context, int themeResId, ArrayList<ScheduleProduceInfo> list) {
        super(context, themeResId);
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schedule_details);
        // A touch outside the dialog dismisses it as well, in addition to the close button below.
        setCanceledOnTouchOutside(true);

        ListView lv_produce = (ListView) findViewById(R.id.lv_produce);
        lv_produce.setAdapter(new ProduceAdapter());

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * One row per production entry.
     */
    private class ProduceAdapter extends BaseAdapter {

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
            // The position serves as the id, so an id follows the row slot rather than the entry
            // in it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only a new row is inflated and has its four TextViews looked up. A recycled row
            // carries its holder in its tag, which skips the findViewById calls.
            if (convertView == null) {
                // Inflated with a null parent, so the item root's layout attributes have no parent
                // to apply to at this point.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_schedule_produce, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_produce_no = convertView.findViewById(R.id.tv_produce_no);
                viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
                viewHolder.tv_produce_nums = convertView.findViewById(R.id.tv_produce_nums);
                viewHolder.tv_produce_time = convertView.findViewById(R.id.tv_produce_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each of the four fields is written on every call, so a recycled row never keeps text
            // from the entry it showed before.
            ScheduleProduceInfo info = list.get(position);
            viewHolder.tv_produce_no.setText("生产单号：" + text(info.getProduceNo()));
            viewHolder.tv_product_name.setText("产品：" + text(info.getProductName()));
            // produceNums is a double that is boxed for text(), and String.valueOf prints it with
            // a decimal part, so 12 appears as "生产数量：12.0".
            viewHolder.tv_produce_nums.setText("生产数量：" + text(info.getProduceNums()));
            viewHolder.tv_produce_time.setText("生产时间：" + text(info.getProduceTime()));
            return convertView;
        }

        /**
         * Null becomes an empty string, so a missing value leaves the label with nothing after it
         * instead of "null".
         */
        private String text(Object value) {
            return value != null ? String.valueOf(value) : "";
        }

        class ViewHolder {
            TextView tv_produce_no, tv_product_name, tv_produce_nums, tv_produce_time;
        }
    }
}
