/*
 * Binds sales contracts to item_contract_manager rows and reports taps on each row's goods area
 * back to the owner. Row views are reused through a ViewHolder in the view's tag, and each text
 * field is rewritten on every bind with nulls shown as empty text. The list is kept by reference,
 * and a null list gives zero rows. The goods-area listener calls ListItemClickHelp with the row
 * position and R.id.rl_goods, and the receiver uses the id to tell this tap apart from a tap on
 * the whole row.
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
import net.nordazo.petroleum.model.ContractManagerInfo;
import net.nordazo.petroleum.utils.ListItemClickHelp;

/**
 * Lists sales contracts: contract name, status, contract number and customer. A tap on the goods
 * area (rl_goods) is forwarded through ListItemClickHelp with R.id.rl_goods.
 */
public class ContractManagerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ContractManagerInfo> list;
    private ListItemClickHelp clickHelp;

    public ContractManagerAdapter(Context context, ArrayList<ContractManagerInfo> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        // Receives every goods-area tap. The adapter calls it directly, without a null check.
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
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contract_manager, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_contract_no = convertView.findViewById(R.id.tv_contract_no);
            viewHolder.tv_customer = convertView.findViewById(R.id.tv_customer);
            viewHolder.rl_goods = convertView.findViewById(R.id.rl_goods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The element is read by position from the shared list on every bind, so a list the caller
        // has changed is shown as it is now.
        ContractManagerInfo info = list.get(position);
        viewHolder.tv_name.setText(info.getName() != null ? info.getName() : "");
        viewHolder.tv_status.setText(info.getStatusName() != null ? info.getStatusName() : "");
        // Only the value falls back to empty text. The label is always shown, so a missing number
        // reads "合同编号：".
        viewHolder.tv_contract_no.setText("合同编号：" + (info.getContractNo() != null ? info.getContractNo() : ""));
        viewHolder.tv_customer.setText("客户：" + (info.getCustomerName() != null ? info.getCustomerName() : ""));

        // Replaced on every bind so a recycled row reports its current position.
        viewHolder.rl_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call passes the tapped view, the list view, the row position and
                // R.id.rl_goods, so one listener can tell both which row was tapped and which part
                // of it.
                clickHelp.onItemClick(view, parent, position, R.id.rl_goods);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_status, tv_contract_no, tv_customer;
        RelativeLayout rl_goods;
    }
}
