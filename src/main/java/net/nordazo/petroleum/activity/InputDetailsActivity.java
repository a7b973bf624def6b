/*
 * Edits a count for each of five locally created sample items and shows the sum of all counts.
 * Plus and minus taps arrive through onItemClick from the adapter. Each tap changes the item's
 * count and then calls setTotal, which sums the list, writes the total and refreshes the rows. The
 * total is also recomputed whenever the soft keyboard hides.
 */
package net.nordazo.petroleum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.GoodsEditAdapter;
import net.nordazo.petroleum.model.SelectInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.KeyboardChangeListener;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.widget.CustomListView;

public class InputDetailsActivity extends BaseActivity implements ListItemClickHelp {

    private CustomListView lv_list;
    private TextView tv_total;
    private GoodsEditAdapter adapter;
    /**
     * The list is shared with the adapter, so changing an item's count here is what the rows show
     * after notifyDataSetChanged.
     */
    private ArrayList<SelectInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_input_details;
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("详情");
        findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((TextView) findViewById(R.id.tv_title_right)).setText("完成");
        lv_list = findViewById(R.id.lv_list);
        tv_total = findViewById(R.id.tv_total);
    }

    @Override
    public void initEvent() {
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // Recomputes only when the keyboard hides, so the total matches whatever counts
                // the list holds at that moment.
                if (!isShow) {
                    setTotal();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Builds five items with ids 0 to 4, all unselected and sharing one model string; nothing
        // is loaded from the server.
        for (int i = 0; i < 5; i++) {
            SelectInfo selectInfo = new SelectInfo();
            selectInfo.setId(i);
            selectInfo.setIs_selected(false);
            selectInfo.setName("名称" + i);
            selectInfo.setModel("FK1343141");
            list.add(selectInfo);
        }

        adapter = new GoodsEditAdapter(this, list, this);
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View v, View view, int position, int id) {
        // The switch uses the id of the tapped view, which the adapter passes in; any other view
        // id changes no count but still recomputes the total.
        switch (id) {
            case R.id.tv_reduce:
                // The count never goes below 0: a count of 2 becomes 1, while a count of 0 stays
                // 0.
                if (list.get(position).getNum() > 0) {
                    int num = list.get(position).getNum();
                    list.get(position).setNum(--num);
                }
                break;
            case R.id.tv_plus:
                int num = list.get(position).getNum();
                list.get(position).setNum(++num);
                break;
        }
        setTotal();

    }

    private void setTotal() {
        // The keyboard listener can fire before initData has created the adapter, and the guard
        // skips the update until then.
        if (adapter == null) {
            return;
        }
        // Sums every item's count. For example, counts 1, 0, 3, 0 and 0 give a total of 4.
        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            total += list.get(i).getNum();
        }
        tv_total.setText(String.valueOf(total));
        adapter.notifyDataSetChanged();
    }

}
