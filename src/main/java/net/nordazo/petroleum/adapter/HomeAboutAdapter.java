/*
 * Binds a list of PhoneInfo contacts to home_about_list rows, inflating each row once and reusing
 * it through a ViewHolder kept in the row's tag. Each bind fills the category, name, phone and
 * email fields, and shows the extra-number section only when that number is non-empty. Tapping the
 * phone number or the extra number opens a confirmation dialog, and its positive button passes the
 * number to Common.callPhone. The adapter keeps the caller's list by reference rather than copying
 * it.
 */
package net.nordazo.petroleum.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.PhoneInfo;
import net.nordazo.petroleum.utils.Common;

public class HomeAboutAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null: getCount then reports 0, so the list view never asks getItem or getView for a
     * position, and those two index the list without a check.
     */
    private ArrayList<PhoneInfo> list;

    public HomeAboutAdapter(Context context, ArrayList<PhoneInfo> list) {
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
        // The id is the position itself, so an item's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The views are inflated and looked up only for a new row; a recycled row gets its holder
        // back from the tag set below.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.home_about_list,null);
            viewHolder = new ViewHolder();

            viewHolder.tv_lb = (TextView)convertView.findViewById(R.id.tv_lb);
            viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.ll_dh = (LinearLayout)convertView.findViewById(R.id.ll_dh);
            viewHolder.tv_dh = (TextView) convertView.findViewById(R.id.tv_dh);
            viewHolder.tv_tel = (TextView)convertView.findViewById(R.id.tv_tel);
            viewHolder.tv_email = (TextView)convertView.findViewById(R.id.tv_email);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final because the two click listeners below capture it and read the number only when
        // tapped.
        final PhoneInfo info = list.get(position);
        // Every field is set on each bind, with "" for null, so a recycled row never keeps the
        // previous item's text; a category of "Sales" shows as "Sales:".
        if(info.getLb() != null) {
            viewHolder.tv_lb.setText(info.getLb() + ":");
        }else{
            viewHolder.tv_lb.setText("");
        }
        if(info.getName() != null) {
            viewHolder.tv_name.setText(info.getName());
        }else{
            viewHolder.tv_name.setText("");
        }

        if(info.getTel() != null){
            viewHolder.tv_tel.setText(info.getTel());
        }else{
            viewHolder.tv_tel.setText("");
        }

        if(info.getMail() != null){
            viewHolder.tv_email.setText(info.getMail());
        }else{
            viewHolder.tv_email.setText("");
        }

        // GONE, not INVISIBLE, so that rows without a second number take no space for it.
        if(info.getDh() != null && !info.getDh().isEmpty()){
            viewHolder.ll_dh.setVisibility(View.VISIBLE);
            viewHolder .tv_dh.setText(info.getDh());
        }else{
            viewHolder.ll_dh.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a recycled row dials the number of the item it
        // now shows.
        viewHolder.tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call(info.getTel());
            }
        });

        viewHolder.tv_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call(info.getDh());
            }
        });

        return convertView;
    }

    /**
     * Builds a dialog titled "提示" (notice) that shows the number. "呼叫" (call) passes it to
     * Common.callPhone, and "取消" (cancel) does nothing beyond the dialog's own dismissal.
     */
    private void call(String phone) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Common.callPhone(context,phone);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Caches one row's child views so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder{
        TextView tv_lb;
        TextView tv_name;
        LinearLayout ll_dh;
        TextView tv_dh;
        TextView tv_tel;
        TextView tv_email;
    }
}
