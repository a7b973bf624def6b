/*
 * Detail screen filled with fixed sample content. Five list rows labelled "套管0" to "套管4" go
 * through StockAdapter into the list, and the name, type and quantity fields get constant strings.
 * Nothing is read from the intent.
 */
package net.nordazo.petroleum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.StockAdapter;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.widget.CustomListView;

public class StockDetailsActivity extends BaseActivity{

    private CustomListView lv_list;


    @Override
    public void initUI() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("详情");

        // Kept in a field because initData sets its adapter, which relies on initUI having run
        // first.
        lv_list = (CustomListView) findViewById(R.id.lv_list);

    }

    @Override
    public void initEvent() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_stock_details;
    }

    @Override
    public void initData() {
        ArrayList<String> list = new ArrayList<>();
        for(int i = 0;i<5;i++){
            list.add("套管"+i);
        }
        StockAdapter stockAdapter = new StockAdapter(this,list);
        lv_list.setAdapter(stockAdapter);

        setText(R.id.tv_name,"名称");
        setText(R.id.tv_type,"FM12312535");
        setText(R.id.tv_num,"28812吨");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up a TextView by id in the inflated layout and sets its text. An id missing from the
     * layout gives null and a NullPointerException.
     */
    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
    }
}
