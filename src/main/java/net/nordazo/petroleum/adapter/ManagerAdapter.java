/*
 * Lists ManagerInfo orders in manager_list rows, inflating each row once and reusing it through a
 * ViewHolder in its tag. Each row shows the customer name, status, sales order number, date and
 * contract number. The "more" text passes taps to the ListItemClickHelp given at construction,
 * along with the list view, the position and R.id.tv_more, so one callback can serve several
 * controls.
 */
package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.ManagerInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

public class ManagerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ManagerInfo> list;
    /**
     * Must be non-null by the time tv_more is tapped; the listener calls it with no check.
     */
    private ListItemClickHelp clickHelp;

    public ManagerAdapter(Context context, ArrayList<ManagerInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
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
        // A new row is inflated and looked up once; a recycled row reuses the holder from its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.manager_list,null);
            viewHolder = new ViewHolder();

            viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
            viewHolder.rl_goods = (RelativeLayout) convertView.findViewById(R.id.rl_goods);
            viewHolder.tv_sale_no = (TextView)convertView.findViewById(R.id.tv_sale_no);
            viewHolder.tv_giveTimeStr = (TextView) convertView.findViewById(R.id.tv_giveTimeStr);
            viewHolder.tv_contract_no = (TextView)convertView.findViewById(R.id.tv_contract_no);
            viewHolder.tv_more = (TextView)convertView.findViewById(R.id.tv_more);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ManagerInfo info = list.get(position);

        // Only the customer name falls back to "" on null; the other fields are set as returned,
        // with fixed labels such as "销售订单号：" in front.
        if(info.getCustomerName() != null) {
            viewHolder.tv_name.setText(info.getCustomerName());
        }else{
            viewHolder.tv_name.setText("");
        }
        viewHolder.tv_status.setText(info.getStatusName());

        viewHolder.tv_sale_no.setText("销售订单号："+info.getSale_no());
        viewHolder.tv_giveTimeStr.setText("日期："+info.getGiveTimeStr());
        viewHolder.tv_contract_no.setText("订单号/订单合同："+info.getErp_no());

        // A new listener on each bind captures the current position, so a recycled row reports the
        // item it now shows.
        viewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemClick(view,viewGroup,position,R.id.tv_more);
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views so rebinding skips findViewById.
     */
    class ViewHolder{
        TextView tv_name;
        TextView tv_status;
        RelativeLayout rl_goods;
        TextView tv_sale_no;
        TextView tv_giveTimeStr;
        TextView tv_contract_no;
        TextView tv_more;
    }
}
