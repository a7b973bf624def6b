/*
 * Shows one driver history record passed in through the intent as a serialized DriverInfo. It
 * fills the order number, name and plate fields and two lists: goods lines and transport track
 * entries. Tapping the address opens the map screen for that shipment.
 */
package net.nordazo.petroleum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.DriverGoodsAdapter;
import net.nordazo.petroleum.adapter.TrackAdapter;
import net.nordazo.petroleum.model.DriverInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.widget.CustomListView;

public class DriverHistoryDetailsActivity extends BaseActivity {
	/**
	 * Set only in initData from the "info" extra, and read later by the address click listener.
	 */
	private DriverInfo info;
	private CustomListView lv_list, lv_post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		((LinearLayout) findViewById(R.id.ll_title_go_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.tv_title_name)).setText("详情");
		lv_list = (CustomListView) findViewById(R.id.lv_list); // 明细
		lv_post = (CustomListView) findViewById(R.id.lv_post); // 运输状态
	}

	@Override
	public void initEvent() {
		findViewById(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads info when the tap happens, not when the listener is attached, so it sees
				// whatever initData stored.
				Intent intent = new Intent(DriverHistoryDetailsActivity.this, MapActivity.class);
				intent.putExtra("id", info.getSendId());
				intent.putExtra("no", info.getWagonNo());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		info = (DriverInfo) getIntent().getSerializableExtra("info");
		// Without an "info" extra, the text views keep their layout defaults and neither list gets
		// an adapter.
		if (info != null) {
			setText(R.id.tv_order_num, info.getSaleNo()); // 订单编号
			setText(R.id.tv_name, info.getSendName()); // 运单名称
			setText(R.id.tv_car_no, info.getWagonNo()); // 车牌号

			DriverGoodsAdapter do_adapter = new DriverGoodsAdapter(this, info.getSon());
			lv_list.setAdapter(do_adapter);

			TrackAdapter adapter = new TrackAdapter(this, info.getSonTrack()); // 轨迹样式
			lv_post.setAdapter(adapter);
		}

	}

	/**
	 * Casts the view to TextView, so every id passed here must be a TextView in
	 * activity_driver_history_details.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_driver_history_details;
	}
}
