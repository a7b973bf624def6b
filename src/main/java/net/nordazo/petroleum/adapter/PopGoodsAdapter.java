/*
 * Shows ProductInfo entries in already_confirm_list rows, inflating each row once and reusing it
 * through a ViewHolder in its tag. Each row gives the model, plan tracking number, product name,
 * quantity in tonnes, and a status label derived from the plan track status code. Text fields fall
 * back to "" when null, so recycled rows keep no stale text.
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
import net.nordazo.petroleum.model.ProductInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

public class PopGoodsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProductInfo> list;
    private ListItemClickHelp clickHelp;

    public PopGoodsAdapter(Context context, ArrayList<ProductInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not reached.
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
        ViewHolder viewHolder = null;
        // A new row is inflated and looked up once; a recycled row takes its holder from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.already_confirm_list,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
            viewHolder.tv_model = (TextView)convertView.findViewById(R.id.tv_model);
            viewHolder.tv_coname = (TextView) convertView.findViewById(R.id.tv_coname);
            viewHolder.tv_plan_no = (TextView) convertView.findViewById(R.id.tv_plan_no);
            viewHolder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ProductInfo info = list.get(position);
        if(info.getProductModel() != null ){
            viewHolder.tv_model.setText(info.getProductModel());
        }else{
            viewHolder.tv_model.setText("");
        }

        if(info.getPlanTrackNo() != null){
            viewHolder.tv_plan_no.setText(info.getPlanTrackNo());
        }else{
            viewHolder.tv_plan_no.setText("");
        }

        if(info.getProductName() != null){
            viewHolder.tv_coname.setText(info.getProductName());
        }else{
            viewHolder.tv_coname.setText("");
        }
        // The quantity gets "吨" (tonnes) appended directly, so 20 shows as "20吨".
        viewHolder.tv_num.setText(info.getNums()+"吨");

        // The code is compared as a string. "0" pending confirmation, "1" confirmed, "2"
        // scheduled, "3" in stock, "4" shipped, and "5" finished each get a label. Null or any
        // other value, such as "01" or " 1", clears the text.
        if(info.getPlanTrackStatus() != null){
            if(info.getPlanTrackStatus().equals("0")){
                viewHolder.tv_status.setText("待确认");
            }else if(info.getPlanTrackStatus().equals("1")){
                viewHolder.tv_status.setText("已确认");
            }else if(info.getPlanTrackStatus().equals("2")){
                viewHolder.tv_status.setText("已排产");
            }else if(info.getPlanTrackStatus().equals("3")){
                viewHolder.tv_status.setText("已入库");
            }else if(info.getPlanTrackStatus().equals("4")){
                viewHolder.tv_status.setText("已发运");
            }else if(info.getPlanTrackStatus().equals("5")){
                viewHolder.tv_status.setText("已结束");
            }else{
                viewHolder.tv_status.setText("");
            }
        }else {
            viewHolder.tv_status.setText("");
        }

        return convertView;
    }


    /**
     * Caches the row's five text views so rebinding skips findViewById.
     */
    class ViewHolder{
        TextView tv_model;
        TextView tv_coname;
        TextView tv_plan_no;
        TextView tv_status;
        TextView tv_num;
    }
}
