/*
 * Binds each ContractProductListInfo to an item_contract_product row with product, model and
 * contract quantity, and adds the confirmed quantity depending on statusId. statusId defaults to
 * 0, so until setStatusId is called every row shows the unconfirmed layout. setStatusId stores the
 * value and refreshes the list so visible rows are rebound. ViewHolders kept in row tags avoid
 * repeated view lookups.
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
import net.nordazo.petroleum.model.ContractProductListInfo;

/**
 * Lists the product lines of a sales contract: product, model and ordered quantity. Once the
 * contract is past status 0 (not yet confirmed), each line also shows its confirmed quantity.
 */
public class ToBeConfirmContractAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ContractProductListInfo> list;
    /**
     * One status for the whole contract, shared by every row; starts at 0, the unconfirmed state.
     */
    private int statusId;

    public ToBeConfirmContractAdapter(Context context, ArrayList<ContractProductListInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The contract's status as the list screen passed it: 0 is not yet confirmed.
     */
    public void setStatusId(int statusId) {
        this.statusId = statusId;
        // Rebinds the visible rows at once so the confirmed-quantity line appears or hides without
        // waiting for a scroll.
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and lookups happen only for new rows; recycled rows reuse the holder in their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contract_product, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_product_model = convertView.findViewById(R.id.tv_product_model);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.tv_qnums = convertView.findViewById(R.id.tv_qnums);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContractProductListInfo info = list.get(position);
        viewHolder.tv_product_name.setText("产品：" + (info.getProductName() != null ? info.getProductName() : ""));
        viewHolder.tv_product_model.setText("规格型号：" + (info.getProductModel() != null ? info.getProductModel() : ""));
        viewHolder.tv_num.setText("合同数量：" + info.getNums());
        // Both branches set visibility because rows are recycled after a status change; any status
        // other than 0, for example 1 or 2, shows the 确认数量 line with getQnums.
        if (statusId == 0) {
            viewHolder.tv_qnums.setVisibility(View.GONE);
        } else {
            viewHolder.tv_qnums.setVisibility(View.VISIBLE);
            viewHolder.tv_qnums.setText("确认数量：" + info.getQnums());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_product_name, tv_product_model, tv_num, tv_qnums;
    }
}
