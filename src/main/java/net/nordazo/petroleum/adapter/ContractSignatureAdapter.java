/*
 * Binds warranty-certificate records to item_contract_signature rows. Each row shows the sale
 * number, a signed or unsigned label, the contract number, the product and the customer. Row views
 * are reused through a ViewHolder kept in the view's tag. The list is kept by reference, and a
 * null list gives zero rows. Every field is set on each bind, with null values turned into empty
 * text by text().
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
import net.nordazo.petroleum.model.ContractSignatureInfo;

/**
 * Lists warranty certificates: sale number, sign status, contract number, product and customer.
 * Row taps are handled by the list's item click listener.
 */
public class ContractSignatureAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ContractSignatureInfo> list;

    public ContractSignatureAdapter(Context context, ArrayList<ContractSignatureInfo> list) {
        this.context = context;
        this.list = list;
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
        // The row position doubles as the id, so ids are not kept across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated only when no recycled view is offered, and the holder found here is reused
            // on later binds.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contract_signature, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_sale_no = convertView.findViewById(R.id.tv_sale_no);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_contract_no = convertView.findViewById(R.id.tv_contract_no);
            viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_customer_name = convertView.findViewById(R.id.tv_customer_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContractSignatureInfo info = list.get(position);
        // The label stays even when the value is missing, so a null sale number shows "销售订单号：".
        viewHolder.tv_sale_no.setText("销售订单号：" + text(info.getSaleNo()));
        // signStatus "1" is signed; anything else is still waiting for the signature.
        viewHolder.tv_status.setText("1".equals(info.getSignStatus()) ? "已签字" : "未签字");
        viewHolder.tv_contract_no.setText("合同编号：" + text(info.getContractNo()));
        viewHolder.tv_product_name.setText("产品名称：" + text(info.getProductName()));
        viewHolder.tv_customer_name.setText("客户：" + text(info.getCustomerName()));
        return convertView;
    }

    /**
     * Turns null into empty text, so a recycled row shows nothing of its previous record.
     */
    private String text(String value) {
        return value != null ? value : "";
    }

    class ViewHolder {
        TextView tv_sale_no, tv_status, tv_contract_no, tv_product_name, tv_customer_name;
    }
}
