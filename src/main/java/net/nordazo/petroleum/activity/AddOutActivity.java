/*
 * Builds the screen for a new stock-out slip, with an editable goods list, a quantity total and
 * address and point inputs. The goods button sends the current list to SelectGoodsActivity under
 * request code 123, and the returned list replaces both the list and its adapter. The code button
 * opens a permission-gated barcode scanner under request code 1001, whose decoded text is only
 * logged and toasted. Plus and minus taps change an item's quantity, and those taps and the
 * keyboard closing both run setTotal to sum the list and refresh the rows.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.GoodsEditAdapter;
import net.nordazo.petroleum.model.SelectInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.KeyboardChangeListener;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.widget.CustomListView;

public class AddOutActivity extends BaseActivity implements ListItemClickHelp {

    private CustomListView lv_list;
    private EditText et_address, et_point;
    /**
     * Current goods selection, which starts empty and is replaced on request code 123. The
     * adapter, onItemClick and setTotal all index this field, so it and the adapter must change
     * together.
     */
    private ArrayList<SelectInfo> list = new ArrayList<>();
    /**
     * Stays null until goods are first selected; setTotal uses that to return early.
     */
    private GoodsEditAdapter adapter;
    private TextView tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("新增出库单");

        findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("完成");

        lv_list = findViewById(R.id.lv_list);
        tv_total = findViewById(R.id.tv_total);

        et_address = findViewById(R.id.et_address);
        et_point = findViewById(R.id.et_point);
    }

    @Override
    public void initData() {


    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_out;
    }

    @Override
    public void initEvent() {
        findViewById(R.id.tv_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AddOutActivity.this, SelectGoodsActivity.class);
                it.putExtra("select", list);
                // Code 123 is the selection request, which onActivityResult matches to rebuild the
                // list.
                startActivityForResult(it, 123);
            }
        });

        findViewById(R.id.tv_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera();
            }
        });

        // Recomputes the total whenever the soft keyboard is hidden, besides after each quantity
        // tap.
        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isKeyboardShowing, int keyboardHeight) {
                if (!isKeyboardShowing){
                    setTotal();
                }
            }
        });
    }

    /**
     * Asks for the camera permission group. Only on grant is the scanner started with barcode
     * decoding, a framed scan area and request code 1001.
     */
    private void startCamera() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(AddOutActivity.this, CaptureActivity.class);
                        //扫码配置
                        ZxingConfig config = new ZxingConfig();
                        config.setPlayBeep(true);//是否播放扫描声音
                        config.setShake(true);//是否震动
                        config.setDecodeBarCode(true);//是否扫描条形码
                        config.setReactColor(R.color.colorAccent);//设置扫描框四个角的颜色
                        config.setFrameLineColor(R.color.colorAccent);//设置扫描框边框颜色
                        config.setScanLineColor(R.color.colorAccent);//设置扫描线的颜色
                        config.setFullScreenScan(false);//是否全屏扫描
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, 1001);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code, and resultCode is not checked. A null intent is
        // ignored in both cases.
        if (requestCode == 1001 && data != null) {
            Log.e("zy", data.getStringExtra("codedContent"));
            ToastUtils.show(data.getStringExtra("codedContent"));
        } else if (requestCode == 123 && data != null) {
            // The field and a new adapter are replaced together so the row callbacks index the
            // shown list. The total label waits for the next tap or keyboard close.
            list = (ArrayList<SelectInfo>) data.getSerializableExtra("list");
            adapter = new GoodsEditAdapter(this, list, this);
            lv_list.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(View v, View view, int position, int resId) {
        // resId is the tapped control in the row at position. Plus has no limit, and minus never
        // goes below zero, so a quantity of 0 stays 0. Other ids still refresh the total.
        switch (resId) {
            case R.id.tv_plus:
                int num1 = list.get(position).getNum();
                list.get(position).setNum(num1 + 1);
                break;
            case R.id.tv_reduce:
                if (list.get(position).getNum() > 0) {
                    int num = list.get(position).getNum();
                    list.get(position).setNum(num - 1);
                }
                break;
        }
        setTotal();
    }

    private void setTotal() {
        // No adapter means no selection has come back yet, so there is nothing to sum or redraw.
        if (adapter == null) return;
        int i = 0;
        // Adds up every item's quantity, so 1, 4 and 0 give 5. The adapter is then told to redraw
        // the changed rows.
        for (int j = 0; j < list.size(); j++) {
            i += list.get(j).getNum();
        }
        tv_total.setText(String.valueOf(i));
        adapter.notifyDataSetChanged();
    }
}
