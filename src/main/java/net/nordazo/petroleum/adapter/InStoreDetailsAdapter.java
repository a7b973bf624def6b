/*
 * Binds InStockDetailsInfo records to in_store_details_list rows, inflating each row once and
 * reusing it through a ViewHolder held in its tag. Each row shows the plan tracking number,
 * status, product name, specification, ordered quantity and stored quantity. Text fields fall back
 * to "" when null, so a recycled row keeps no stale text.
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
import net.nordazo.petroleum.model.InStockDetailsInfo;

public class InStoreDetailsAdapter extends BaseAdapter {

    private Context context;
    /**
     * A null list gives a count of 0, so getView and getItem are not called for any position.
     */
    private ArrayList<InStockDetailsInfo> list;

    public InStoreDetailsAdapter(Context context, ArrayList<InStockDetailsInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views are looked up once; a recycled row takes its holder
        // from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.in_store_details_list,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_plan_no = (TextView)convertView.findViewById(R.id.tv_plan_no);
            viewHolder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
            viewHolder.tv_product_name = (TextView)convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_product_model = (TextView)convertView.findViewById(R.id.tv_product_model);
            viewHolder.tv_order_num = (TextView)convertView.findViewById(R.id.tv_order_num);
            viewHolder.tv_store_num = (TextView)convertView.findViewById(R.id.tv_store_num);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InStockDetailsInfo info = list.get(position);
        // The label is added only when a value exists; for null the whole line is blank, with no
        // bare "计划跟踪号：" label.
        if(info.getPlanTrackNo() != null){
            viewHolder.tv_plan_no.setText("计划跟踪号："+info.getPlanTrackNo());
        }else{
            viewHolder.tv_plan_no.setText("");
        }
        if(info.getPlanTrackStatusName() != null){
            viewHolder.tv_status.setText(info.getPlanTrackStatusName());
        }else{
            viewHolder.tv_status.setText("");
        }

        if(info.getProductName()!= null){
            viewHolder.tv_product_name.setText("产品："+info.getProductName());
        }else{
            viewHolder.tv_product_name.setText("");
        }

        if(info.getProductModel()!= null){
            viewHolder.tv_product_model.setText("规格："+info.getProductModel());
        }else{
            viewHolder.tv_product_model.setText("");
        }

        // The quantity and unit are joined with no separator or null check; nums 12 and unit "t"
        // give "订单数量：12t".
        viewHolder.tv_order_num.setText("订单数量："+String.valueOf(info.getNums())+info.getUnit());
        // This line also joins the stored quantity and unit directly, for example "入库数量：12t".
        viewHolder.tv_store_num.setText("入库数量："+String.valueOf(info.getInstocknums()+info.getUnit()));

        return convertView;
    }

    /**
     * Holds one row's six text views so rebinding skips findViewById.
     */
    class ViewHolder{
        TextView tv_plan_no;
        TextView tv_status;
        TextView tv_product_name;
        TextView tv_product_model;
        TextView tv_order_num;
        TextView tv_store_num;
    }
}
