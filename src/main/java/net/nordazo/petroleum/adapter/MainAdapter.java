/*
 * Drives a two-level expandable list of production schedules. Each ScheduleInfo is a group header
 * showing the batch name and an arrow. Each of its ScheduleChildInfo products becomes a child view
 * that is itself a newly built ExpandableListView. That inner list has one header group for the
 * product and one row per process, giving workshop, process name, start and end. Taps on a process
 * row go to the registered OnExpandClickListener. Expanding or collapsing the inner list resizes
 * it so the outer row fits its content.
 */
package net.nordazo.petroleum.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.ScheduleChildChid;
import net.nordazo.petroleum.model.ScheduleChildInfo;
import net.nordazo.petroleum.model.ScheduleInfo;

public class MainAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<ScheduleInfo> mData;
    /**
     * May stay null, in which case taps on process rows are ignored. It is read at tap time, so it
     * can be set after the adapter is attached.
     */
    OnExpandClickListener mListener;
    /**
     * One holder field shared by all group rows and reassigned on each getGroupView call; it
     * refers only to the row currently being bound.
     */
    ViewHoder hoder = null;

    public MainAdapter(Context context, ArrayList<ScheduleInfo> data){
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData != null ? mData.size():0;
    }

    @Override
    public int getChildrenCount(int parentPosition) {
        // Each group's getSonPcProduct list must be non-null.
        return mData.get(parentPosition).getSonPcProduct().size();
    }

    @Override
    public Object getGroup(int parentPosition) {
        return mData.get(parentPosition);
    }

    @Override
    public ScheduleChildInfo getChild(int parentPosition, int childPosition) {
        return mData.get(parentPosition).getSonPcProduct().get(childPosition);
    }

    @Override
    public long getGroupId(int parentPosition) {
        return parentPosition;
    }

    @Override
    public long getChildId(int parentPosition, int childPosition) {
        // Only the child position is used, so children in different groups share ids; hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int parentPosition, boolean isExpand, View view, ViewGroup parent) {
       // A group row is inflated once and later rebinds reuse the holder stored in its tag.
       if(view == null){
           view = LayoutInflater.from(mContext).inflate(R.layout.schedule_list,null);
           hoder = new ViewHoder();
           hoder.tv_batchName= (TextView)view.findViewById(R.id.tv_batchName);
           hoder.upImg = (ImageView)view.findViewById(R.id.back_img);
           view.setTag(hoder);
       }else{
           hoder = (ViewHoder) view.getTag();
       }



        // The arrow is reset on every bind from isExpand, so a recycled header shows the right
        // state.
        if (isExpand) {
            hoder.upImg.setImageResource(R.mipmap.dowm);
        } else {
            hoder.upImg.setImageResource(R.mipmap.up);
        }
        // A batch named "B01" shows as "B01生产信息：".
        hoder.tv_batchName.setText(mData.get(parentPosition).getBatchName()+"生产信息：");

        return view;
    }

    @Override
    public View getChildView(final int parentPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // convertView is not used. Each call builds a new inner list at its collapsed height, so
        // the inner list's expanded state is not kept when the row is rebound.
        final ExpandableListView childListView = getExpandableListView();
        final ArrayList<ScheduleChildInfo> childs = new ArrayList<>();
        final ScheduleChildInfo info = getChild(parentPosition,childPosition);
        childs.add(info);
        // The nested list: one header row for the product and one row per process under it.
        List<Map<String, String>> header = new ArrayList<>();
        Map<String, String> product = new HashMap<>();
        // Null name or model parts become "", so a name of "Pipe" with no model shows "Pipe ".
        product.put("name", (info.getProductName() != null ? info.getProductName() : "") + " "
                + (info.getProductModel() != null ? info.getProductModel() : ""));
        header.add(product);
        List<Map<String, String>> processes = new ArrayList<>();
        // getSonPcProductProcess must be non-null; an empty list gives a header with no rows.
        for (ScheduleChildChid process : info.getSonPcProductProcess()) {
            Map<String, String> row = new HashMap<>();
            row.put("workShop", process.getWorkShop());
            row.put("processName", process.getProcessName());
            row.put("timeStart", process.getTimeStart());
            row.put("timeEnd", process.getTimeEnd());
            processes.add(row);
        }
        List<List<Map<String, String>>> children = new ArrayList<>();
        children.add(processes);
        // The inner header reuses schedule_list, so it has its own back_img arrow and tv_batchName
        // fed from the "name" key. The key and id arrays pair by index: workShop to tv_workshop,
        // processName to tv_technology, timeStart to tv_start, and timeEnd to tv_end.
        childListView.setAdapter(new SimpleExpandableListAdapter(mContext, header, R.layout.schedule_list,
                new String[]{"name"}, new int[]{R.id.tv_batchName}, children, R.layout.pop_schedule_list,
                new String[]{"workShop", "processName", "timeStart", "timeEnd"},
                new int[]{R.id.tv_workshop, R.id.tv_technology, R.id.tv_start, R.id.tv_end}));
        childListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int innerChildPosition, long id) {
                if (mListener != null) {
                    // Reports the outer group, the outer child, and the process index within the
                    // inner group.
                    mListener.onClick(parentPosition, childPosition, innerChildPosition);
                }
                // Returning false leaves the click unconsumed for the inner list's default
                // handling.
                return false;
            }
        });


        //展开时按工序数量调整高度，收起时恢复单行高度
        childListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int arg0) {
                // The height covers the header plus one row per process. With 3 processes and
                // parent_list_height at 48px, it is (3+1)*48 = 192px. The dimension is cast to int
                // before the multiply.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (info.getSonPcProductProcess().size()+1)*(int) mContext.getResources().getDimension(R.dimen.parent_list_height));

                Log.e("高",String.valueOf((info.getSonPcProductProcess().size()+1)*(int) mContext.getResources().getDimension(R.dimen.parent_list_height)));
                childListView.setLayoutParams(params);
                ((ImageView) childListView.findViewById(R.id.back_img)).setImageResource(R.mipmap.dowm);
            }
        });
        childListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int arg0) {
                Log.e("xxx",arg0+">>onGroupCollapse");
                // Back to a single header row of parent_list_height.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.parent_list_height));
                childListView.setLayoutParams(params);
                // The arrow of the nested list's own header, not of the outer group, which stays expanded.
                ((ImageView) childListView.findViewById(R.id.back_img)).setImageResource(R.mipmap.up);
            }
        });
        return childListView;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Outer children are not selectable; all interaction happens inside the nested list.
        return false;
    }

    /**
     * Builds the inner list at the collapsed height with no group indicator, because the arrow is
     * drawn by back_img in the header layout. The API 21 target matches Context.getDrawable(int),
     * which the divider uses.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableListView getExpandableListView() {
        ExpandableListView lv = new ExpandableListView(mContext);
        lv.setDividerHeight(1);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,(int) mContext.getResources().getDimension(R.dimen.parent_list_height));
        Log.e("父布局高度：",String.valueOf((int) mContext.getResources().getDimension(R.dimen.parent_list_height)));
        lv.setLayoutParams(params);

        lv.setGroupIndicator(null);
        lv.setChildDivider(mContext.getDrawable(R.drawable.divider));
        return lv;
    }

    public void setOnChildListener(OnExpandClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback for taps on process rows, set with setOnChildListener.
     */
    public interface OnExpandClickListener {
        void onClick(int parentPosition, int childPosition, int position);
    }

    /*
     父布局ViewHoder
     */
    class ViewHoder{
        TextView tv_batchName;
        ImageView upImg;
    }
}
