/*
 * Lists the child products of a ScheduleInfo passed in the launching Intent under "info", using an
 * adapter that reports row clicks back through onItemClick. A click on the schedule view copies
 * that product's process list into the shared process field and shows it in a full-screen popup. A
 * click on the video view asks for storage permissions and, if they are granted, starts
 * VideoActivity with a path taken from the process list. initData relies on initUI having already
 * found lv_list.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.PopScheduleAdapter;
import net.nordazo.petroleum.adapter.ScheduleGoodsAdapter;
import net.nordazo.petroleum.model.ScheduleChildChid;
import net.nordazo.petroleum.model.ScheduleInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.widget.CustomListView;

public class BatchActivity extends BaseActivity implements ListItemClickHelp {

	private CustomListView lv_list;
	private ScheduleInfo info;
	private PopupWindow popupWindow;
	/**
	 * Set only by the schedule branch of onItemClick; the video branch reads from it by position,
	 * so it holds whichever list was loaded last.
	 */
	private ArrayList<ScheduleChildChid> process;
	/**
	 * Both storage permissions are requested together before video playback starts.
	 */
	private String[] permission = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_batch;
	}

	@Override
	public void initUI() {
		LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
		ll_title_go_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("批次信息");

		lv_list = (CustomListView) findViewById(R.id.lv_list);
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void initData() {
		// The next line dereferences info, so a launch without this extra throws a
		// NullPointerException there.
		info = (ScheduleInfo) getIntent().getSerializableExtra("info");

		ScheduleGoodsAdapter adapter = new ScheduleGoodsAdapter(this,
				info.getSonPcProduct(), this);
		lv_list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(View v, final View itemView,
			final int position, int which) {
		// which names the clicked child view inside the row, and position indexes the product
		// list.
		if (which == R.id.tv_schedule_show) {
			process = info.getSonPcProduct().get(position)
					.getSonPcProductProcess();
			popupWindow_config(v, process);
		} else if (which == R.id.tv_video) {
			AndPermission.with(this).runtime().permission(permission)
					.onGranted(new Action<List<String>>() {
						@Override
						public void onAction(List<String> data) {
							Intent intent = new Intent(BatchActivity.this,
									VideoActivity.class);
							// position is the clicked row's index, applied here to the process
							// list rather than to the product list.
							intent.putExtra("path", process.get(position)
									.getVidoPath());
							startActivity(intent);
						}
					}).onDenied(new Action<List<String>>() {
						@Override
						public void onAction(List<String> data) {
							ToastUtils.show("请打开相关权限");
						}
					}).start();
		}
	}

	/**
	 * Builds a new popup from pop_goods on every call, and its PopScheduleAdapter reports clicks
	 * to this activity's onItemClick. The parent argument is not used.
	 */
	private void initPopupWindow(View v, ArrayList<ScheduleChildChid> process) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_goods, null);
		ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
		ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("生产信息");

		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the field lets popupWindow_config build a fresh popup on the next
				// click.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		
		PopScheduleAdapter adapter = new PopScheduleAdapter(this, process, this);
		lv_choice.setAdapter(adapter);

		// MATCH_PARENT in both dimensions, together with the translucent background below, makes
		// the popup a full-screen dimmed overlay.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false passes every touch on to the popup's own views.
				return false;
			}
		});
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x99333333);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Any touch that reaches the root view and is not consumed by a child closes the popup.
		// Returning false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	private void popupWindow_config(View parent,
			ArrayList<ScheduleChildChid> process) {
		// Acts as a toggle: a popup that is showing is dismissed, otherwise a new one is built and
		// shown at the bottom of the parent's window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			initPopupWindow(parent, process);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}
}
