/*
 * Lists PostDetailsInfoChild items in post_details_list rows, each showing a plan number, status,
 * product, model, and the ordered and shipped amounts with their unit. Text fields with a null
 * value are cleared, so a recycled row does not keep the previous item's text. A tap on a row's
 * ll_post area goes to the ListItemClickHelp with the row's position and the ll_post id, and the
 * caller decides what follows.
 */
package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.PostDetailsInfoChild;
import net.nordazo.petroleum.utils.ListItemClickHelp;

public class PostDetailsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PostDetailsInfoChild> list;
    private ListItemClickHelp clickHelp;

    public PostDetailsAdapter(Context context, ArrayList<PostDetailsInfoChild> list, ListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        // Zero rows for a null list keeps getView from ever being called on it.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.post_details_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_plan_no = convertView.findViewById(R.id.tv_plan_no);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_product_model = convertView.findViewById(R.id.tv_product_model);
            viewHolder.tv_order_num = convertView.findViewById(R.id.tv_order_num);
            viewHolder.tv_post_num = convertView.findViewById(R.id.tv_post_num);
            // ll_post is held as the click target, not for text.
            viewHolder.ll_post = convertView.findViewById(R.id.ll_post);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PostDetailsInfoChild postDetailsInfoChild = list.get(position);
        if (postDetailsInfoChild.getPlanTrackNo() != null) {
            viewHolder.tv_plan_no.setText("计划跟踪号：" + postDetailsInfoChild.getPlanTrackNo());
        } else {
            viewHolder.tv_plan_no.setText("");
        }
        // The status name is passed straight through with no label prefix.
        viewHolder.tv_status.setText(postDetailsInfoChild.getPlanTrackStatusName());
        if (postDetailsInfoChild.getProductName() != null) {
            viewHolder.tv_product_name.setText("产品：" + postDetailsInfoChild.getProductName());
        } else {
            viewHolder.tv_product_name.setText("");
        }
        if (postDetailsInfoChild.getProductModel() != null) {
            viewHolder.tv_product_model.setText("规格：" + postDetailsInfoChild.getProductModel());
        } else {
            viewHolder.tv_product_model.setText("");
        }
        // Count and unit are joined with no space, so a count whose text is 12 and a unit u give
        // the label followed by 12u. Both amount lines use the same unit.
        viewHolder.tv_order_num.setText("订单数量：" + String.valueOf(postDetailsInfoChild.getNums()) + postDetailsInfoChild.getUnit());
        viewHolder.tv_post_num.setText("发运数量：" + String.valueOf(postDetailsInfoChild.getSendnums()) + postDetailsInfoChild.getUnit());
        // A fresh listener on every bind keeps the reported position in step with the item the
        // recycled row now shows.
        viewHolder.ll_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing R.id.ll_post lets the callback tell which view was tapped.
                clickHelp.onItemClick(view, parent, position,R.id.ll_post);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_plan_no, tv_status, tv_product_name, tv_product_model, tv_order_num, tv_post_num;
        LinearLayout ll_post;
    }
}
