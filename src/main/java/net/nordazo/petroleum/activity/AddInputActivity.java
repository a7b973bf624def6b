/*
 * Builds the screen for a new stock-in slip, where the user picks goods, adjusts each item's
 * quantity in a list and sees the summed quantity. The goods button sends the current list to
 * SelectGoodsActivity under request code 123, and onActivityResult replaces both the list and the
 * adapter with what comes back. The code button asks for camera permission and opens a barcode
 * scanner under request code 1001; the decoded text is only logged and toasted. Quantity taps and
 * the keyboard closing both run setTotal, which sums the list and redraws the rows.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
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

public class AddInputActivity extends BaseActivity implements ListItemClickHelp {

    private CustomListView lv_list;
    /**
     * Current goods selection, which starts empty. It is sent out as the "select" extra and
     * swapped for the returned list on request code 123. The adapter, onItemClick and setTotal all
     * index this field, so it must be replaced together with the adapter.
     */
    private ArrayList<SelectInfo> list = new ArrayList<>();
    /**
     * Stays null until the first selection returns; setTotal uses that null to skip work before
     * any list is shown.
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
        tv_title_name.setText("新增入库单");

        findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("完成");

        lv_list = findViewById(R.id.lv_list);
        tv_total = findViewById(R.id.tv_total);
    }

    @Override
    public void initData() {


    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_input;
    }

    @Override
    public void initEvent() {
        findViewById(R.id.tv_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AddInputActivity.this, SelectGoodsActivity.class);
                it.putExtra("select", list);
                // Request code 123 marks the goods selection, and onActivityResult matches it to
                // rebuild the list.
                startActivityForResult(it, 123);
            }
        });

        findViewById(R.id.tv_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera();
            }
        });

        // Recomputes the total each time the soft keyboard is hidden, in addition to the recompute
        // after each plus or minus tap.
        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isKeyboardShowing, int keyboardHeight) {
                if (!isKeyboardShowing) {
                    setTotal();
                }
            }
        });
    }

    /**
     * Requests the camera permission group at runtime. Only when it is granted is the scanner
     * opened, set to read barcodes in a framed rather than full-screen area, and launched under
     * request code 1001.
     */
    private void startCamera() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(AddInputActivity.this, CaptureActivity.class);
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
        // Results are told apart by request code, and a null intent is ignored in both cases.
        // resultCode is not checked, so any returned intent is used.
        if (requestCode == 1001 && data != null) {
            Log.e("zy", data.getStringExtra("codedContent"));
            ToastUtils.show(data.getStringExtra("codedContent"));
        } else if (requestCode == 123 && data != null) {
            // A new adapter is bound to the returned list so that the row callbacks and setTotal
            // index the same list the rows show. The total label is not recomputed here; it
            // updates on the next quantity tap or when the keyboard closes.
            list = (ArrayList<SelectInfo>) data.getSerializableExtra("list");
            adapter = new GoodsEditAdapter(this, list, this);
            lv_list.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(View v, View view, int position, int resId) {
        // resId tells which control in the row at position was tapped. Plus has no upper bound,
        // and minus stops at zero, so a quantity of 0 stays 0. Any other id changes nothing but
        // still refreshes the total.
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
        // Before any selection has returned there are no rows, so no sum is written.
        if (adapter == null) return;
        int i = 0;
        // Sums every item's quantity, so quantities 2, 0 and 3 show 5. notifyDataSetChanged then
        // redraws the rows with the values just changed.
        for (int j = 0; j < list.size(); j++) {
            i += list.get(j).getNum();
        }
        tv_total.setText(String.valueOf(i));
        adapter.notifyDataSetChanged();
    }
}
