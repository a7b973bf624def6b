/*
 * Shows the driver's current carrying order from the server, lets the driver start and then finish
 * it, and while it is under way reports the device position through the AMap location client.
 * initData calls getInfo, which fills the views and stores the order in info. The order's status
 * picks the button and, for "2", starts location tracking. The button goes through confirmTips to
 * startOrEnd, which posts the new status and reloads through getInfo. Each location fix reaches
 * mLocationListener and is posted by upAddress. onDestroy shuts the location client down.
 */
package net.nordazo.petroleum.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.DriverGoodsAdapter;
import net.nordazo.petroleum.adapter.TrackAdapter;
import net.nordazo.petroleum.model.BaseResult;
import net.nordazo.petroleum.model.DriverCurrentData;
import net.nordazo.petroleum.model.DriverInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class DriverCurrentActivity extends BaseActivity{
	private ScrollView scrollView;
	private CustomListView lv_list,lv_post;
	private Button btn_submit;
	private NotificationManager notificationManager = null;
	/**
	 * Set once the notification channel is registered, so buildNotification creates it at most
	 * once per activity instance.
	 */
	boolean isCreateChannel = false;
	private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
	/**
	 * Stays null until startLocation runs, which is why startOrEnd and onDestroy check it before
	 * stopping tracking.
	 */
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * The order from the last successful getInfo reply. It is null before then, and the click
	 * handlers and upAddress read it.
	 */
	private DriverInfo info;

	@Override
	public int bindLayout() {
		return R.layout.activity_driver_current;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		// Keeps the screen on while this screen is shown; the flag is cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.tv_title_name)).setText("当前承运信息");
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		lv_list = (CustomListView) findViewById(R.id.lv_list);
		lv_post = (CustomListView) findViewById(R.id.lv_post);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void initEvent() {
		findViewById(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// There is nothing to show on the map until an order is loaded and has left status
				// "1".
				if(info==null||info.getStatus().equals("1")){
					ToastUtils.show("暂无位置信息");
					return;
				}
				Intent intent = new Intent(DriverCurrentActivity.this, MapActivity.class);
				intent.putExtra("id",info.getSendId());
				intent.putExtra("no",info.getWagonNo());
				startActivity(intent);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current status picks the next one: "1" asks to start with "2", "2" asks to
				// finish with "3". Any other status leaves the button inert.
				if(info==null||info.getStatus()==null){
					return;
				}
				if(info.getStatus().equals("1")){
					confirmTips("2");
				}else if(info.getStatus().equals("2")){
					confirmTips("3");
				}
			}
		});
	}

	@Override
	public void initData() {
		getInfo();
	}

	private void setText(int id,String str){
		TextView tv = (TextView) findViewById(id);
		tv.setText(str);
	}

	/**
	 * Logs the request parameters without the password entry. It works on a copy so that the
	 * posted map still carries it.
	 */
	private static String paramsForLog(HashMap<String, String> map){
		HashMap<String, String> copy = new HashMap<>(map);
		copy.remove("password");
		return copy.toString();
	}

	/**
	 * Type "2" asks to start and any other value asks to end. Confirming forwards "2", or "3" for
	 * every other type, to startOrEnd. Cancelling does nothing.
	 */
	private void confirmTips(final String type){
		AlertDialog.Builder builder = new AlertDialog.Builder(DriverCurrentActivity.this);
		builder.setTitle("提示");
		if(type.equals("2")){
			builder.setMessage("确定开始发运？");
		}else{
			builder.setMessage("确定结束发运？");
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(type.equals("2")){
					startOrEnd("2");
				}else{
					startOrEnd("3");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Posts the stored credentials and shows the returned order. A reply with a code other than 1,
	 * or with no order, hides the whole scroll view.
	 */
	private void getInfo(){
		NoProgressPostUtil postUtil = new NoProgressPostUtil(DriverCurrentActivity.this, new HttpCallback() {
			@Override
			public void onHttpSuccess(int id, String result, String url) {
				MyLog.i("当前承运单返回", result);
				DriverCurrentData data = new Gson().fromJson(result, DriverCurrentData.class);
				if (data.getCode() == 1) {
					info = data.getData();
					if (info != null) {
						scrollView.setVisibility(View.VISIBLE);
						setText(R.id.tv_order_num, info.getSaleNo());
						setText(R.id.tv_name, info.getSendName());
						setText(R.id.tv_num, String.valueOf(info.getSendNums()));
						setText(R.id.tv_car_no, info.getWagonNo());
						// The status sets the button: "1" offers start, "2" offers finish and
						// begins tracking, and any other value hides the button.
						if(info.getStatus().equals("1")){
							btn_submit.setVisibility(View.VISIBLE);
							btn_submit.setText("开始发运");
						}else if(info.getStatus().equals("2")){
							startLocation();
							btn_submit.setVisibility(View.VISIBLE);
							btn_submit.setText("完成");
						}else{
							btn_submit.setVisibility(View.GONE);
						}
						// Both lists are rebuilt from the order's sub-lists on every load.
						DriverGoodsAdapter adapter = new DriverGoodsAdapter(DriverCurrentActivity.this,info.getSon());
						lv_list.setAdapter(adapter);
						TrackAdapter adapter1 = new TrackAdapter(DriverCurrentActivity.this,info.getSonTrack());
						lv_post.setAdapter(adapter1);
					} else {
						scrollView.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.show(data.getMsg());
					scrollView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onHttpError(int id, int error, String info) {
				ToastUtils.show(info);
			}
		});
		HashMap<String, String> map = new HashMap<>();
		map.put("username", Common.phone);
		map.put("password", Common.pwd);
		postUtil.Post("app/getCurrentCarryList.do", map);
		MyLog.i("当前承运单查询", paramsForLog(map));
	}
	
	/**
	 * Reads info.getSaleNo(), so it needs a loaded order. It is only reached from the dialog after
	 * the button handler has checked info.
	 */
	private void startOrEnd(final String status){
		NoProgressPostUtil postUtil = new NoProgressPostUtil(DriverCurrentActivity.this, new HttpCallback() {
			@Override
			public void onHttpSuccess(int id, String info, String url) {
				MyLog.i("开始/结束发运返回", info);
				BaseResult result = new Gson().fromJson(info, BaseResult.class);
				// On success the order is reloaded so the button matches the new status; for
				// status "2" the reload starts tracking. Anything else stops it and removes the
				// background notification. The server message is shown in every case.
				if (result.getCode() == 1) {
					getInfo();
					if(!status.equals("2")){
						if (mLocationClient != null) {
							mLocationClient.stopLocation();
							mLocationClient.disableBackgroundLocation(true);
						}
					}
				}
				ToastUtils.show(result.getMsg());
			}

			@Override
			public void onHttpError(int id, int error, String info) {
				ToastUtils.show(info);
			}
		});
		HashMap<String, String> map = new HashMap<>();
		map.put("username", Common.phone);
		map.put("password", Common.pwd);
		// saleNo tells the server which order gets the new status.
		map.put("saleNo", info.getSaleNo());
		map.put("status", status);
		postUtil.Post("app/updateSendDetailStatus.do", map);
		MyLog.i("开始/结束发运", paramsForLog(map));
	}
	
	/**
	 * Requests high-accuracy fixes every 300000 ms, that is every five minutes, with a resolved
	 * address that upAddress sends on. Background location is then enabled with notification id
	 * 2001 and the notification from buildNotification.
	 */
	private void startLocation() {
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(300000);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
       //启动定位
       	mLocationClient.startLocation();
       //后台保活检测 
		mLocationClient.enableBackgroundLocation(2001, buildNotification());
	}
	
	@SuppressLint("NewApi")
	private Notification buildNotification() {
		Notification.Builder builder = null;
		Notification notification = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			String channelId = getPackageName();
			if (!isCreateChannel) {
            	NotificationChannel notificationChannel = new NotificationChannel(channelId,
            			NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            	notificationChannel.enableLights(true);
            	notificationChannel.setLightColor(Color.BLUE);
            	notificationChannel.setShowBadge(true);
            	notificationManager.createNotificationChannel(notificationChannel);
            	isCreateChannel = true;
			}
			builder = new Notification.Builder(getApplicationContext(), channelId);
		} else {
			builder = new Notification.Builder(getApplicationContext());
		}
		builder.setSmallIcon(R.mipmap.app_logo)
			.setContentTitle("达力普")
			.setContentText("正在后台运行")
			.setWhen(System.currentTimeMillis());
		
		// Builder.build() exists from Jelly Bean on; older releases use getNotification() instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}
		return notification;
	}
	
	@Override
	protected void onDestroy() {
		// The client exists only if tracking was started. It is stopped, its background
		// notification removed, and then destroyed.
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.disableBackgroundLocation(true);
		    mLocationClient.onDestroy();
		}
	}
	
	/**
	 * Sends one fix and ignores the reply, since both callbacks are empty. It takes the order's
	 * sendId and wagonNo from info.
	 */
	private void upAddress(AMapLocation amapLocation) {
		 NoProgressPostUtil postUtil = new NoProgressPostUtil(DriverCurrentActivity.this, new HttpCallback() {
				@Override
				public void onHttpSuccess(int id, String info, String url) {

				}

				@Override
				public void onHttpError(int id, int error, String info) {
				}
			});
			HashMap<String, String> map = new HashMap<>();
			map.put("username", Common.phone);
			map.put("password", Common.pwd);
			map.put("sendId", info.getSendId());
			map.put("wagonNo", info.getWagonNo());
			map.put("longitude", String.valueOf(amapLocation.getLongitude()));
			map.put("latitude", String.valueOf(amapLocation.getLatitude()));
			map.put("address", amapLocation.getAddress());
			// Keeps the first ten digits of the millisecond clock, giving whole seconds while that
			// value has 13 digits: 1234567890123 becomes "1234567890".
			map.put("addtme", String.valueOf(System.currentTimeMillis()).substring(0, 10));
			postUtil.Post("app/saveSendTrackDetail.do", map);
	}
	
	/**
	 * Every fix delivered by the client is uploaded at once, except a failed one (nonzero error
	 * code), which carries no position.
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
        	if (amapLocation.getErrorCode() == 0) {
        		upAddress(amapLocation);
        	}
        }
    };
}
