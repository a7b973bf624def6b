/*
 * Shows a shipment's track on an AMap map. It asks for fine-location permission. If granted, it
 * starts periodic device location and the location marker, then fetches the track; if refused, it
 * fetches the track anyway. The track request posts the stored credentials plus the intent's "id"
 * and "no" extras. A success code draws one marker per point and a dotted line through them. The
 * fetched points stay in a field, because the marker click handler compares each marker's attached
 * TrackInfo with the first and last points to choose its highlight icon.
 */
package net.nordazo.petroleum.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.InfoWindowAdapter;
import net.nordazo.petroleum.model.TrackData;
import net.nordazo.petroleum.model.TrackInfo;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;

public class MapActivity extends AppCompatActivity {
  /**
   * Taken from mMapView.getMap() in onCreate, after the MapView has received onCreate, and used by
   * every later map call.
   */
  private AMap aMap;
  private MapView mMapView;

  //声明AMapLocationClient类对象，定位发起端
  public AMapLocationClient mLocationClient = null;
  //声明mLocationOption对象，定位参数
  public AMapLocationClientOption mLocationOption = null;
  /**
   * Null until a track response succeeds with data; markers only exist once it is set, so the
   * click handler can index it.
   */
  private ArrayList<TrackInfo> list;
  /**
   * The last intermediate marker given the selected icon; start and end markers are never stored
   * here, so their own icons are never reset to the plain point.
   */
  private Marker oldMarker;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_map);
    mMapView = (MapView) findViewById(R.id.mapView);
    // The MapView must get the saved state before getMap is used; the lifecycle overrides below
    // forward to it in the same way.
    mMapView.onCreate(savedInstanceState);
    aMap = mMapView.getMap();
    // Either calls initData at once or leaves it to the permission callback, so initUI and
    // initEvent may run before any data arrives.
    requestLocation();
    initUI();
    initEvent();
  }

  private void requestLocation() {  //判断是否给过定位权限
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      // 200 is the request code checked in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
    } else {//已经开了权限，可以执行操作了
      initData();
    }
  }

  // 权限请求后回调 此方法会在 requestPermissions 后被回调
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 200) {
      // Only one permission was requested, so index 0 is its result; an empty array, as on a
      // cancelled dialog, counts as refused.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //判断回调数组内的权限值
        initData();
      } else {
        ToastUtils.show("未开启定位权限,请手动到设置去开启权限");
        // 没有定位也显示货物轨迹
        getDetails(getIntent().getStringExtra("id"),getIntent().getStringExtra("no"));
      }
    }
  }

  public void initUI(){
    findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    ((TextView)findViewById(R.id.tv_title_name)).setText("地图");
  }

  public void initEvent(){
    aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        // Set in addMaker; a marker without an attached TrackInfo gets no icon change and no info
        // window.
        TrackInfo object = (TrackInfo) marker.getObject();
        // Un-highlights the previous selection first; clicking the same marker again resets it and
        // then selects it again.
        if (oldMarker != null){
          oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_point));
        }
        if (object != null){
          // Start and end markers keep their own icons and are not stored in oldMarker. For
          // example, in a three-point track only the middle marker gets map_selected.
          if (list.get(0).equals(object)){
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_first));
          }else if (list.get(list.size() - 1).equals(object)){
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end));
          }else {
            oldMarker = marker;
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_selected));
          }
          // The adapter is set again on every click, just before showInfoWindow uses it.
          InfoWindowAdapter adapter = new InfoWindowAdapter(MapActivity.this);
          aMap.setInfoWindowAdapter(adapter);
          marker.showInfoWindow();
        }
        // Returns true for every marker, which marks the click as handled.
        return true;
      }
    });
    aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
      @Override
      public void onMapClick(LatLng latLng) {
        // Only the stored intermediate marker is hidden and reset; oldMarker keeps its reference,
        // so a later reset does the same thing again.
        if (oldMarker != null){
          oldMarker.hideInfoWindow();
          oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_point));
        }
      }
    });
  }

  /**
   * Runs only once fine-location permission is held.
   */
  public void initData(){
    //初始化定位
    mLocationClient = new AMapLocationClient(getApplicationContext());
    //设置定位回调监听
    mLocationClient.setLocationListener(mLocationListener);
    //初始化AMapLocationClientOption对象
    mLocationOption = new AMapLocationClientOption();
    //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    //设置定位间隔,单位毫秒
    mLocationOption.setInterval(10000);
    //设置定位参数
    mLocationOption.setNeedAddress(true);
    mLocationClient.setLocationOption(mLocationOption);
    // 此方法为每隔固定时间会发起一次定位请求
    // 在定位结束后，在合适的生命周期调用onDestroy()方法
    mLocationClient.startLocation();


    MyLocationStyle myLocationStyle;
    myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
    myLocationStyle.myLocationType(1);
    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_my_location));//设置连续定位模式下的定位标志
    // A transparent stroke and fill with zero width hide the accuracy circle, so only the
    // map_my_location icon shows.
    myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的边框颜色的方法。
    myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。
    myLocationStyle.strokeWidth(0);// 设置定位蓝点精度圆圈的边框宽度的方法。
    // Refreshes the location marker every 2000 ms, separately from the client's 10 s interval.
    myLocationStyle.interval(2000);
    aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
    aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
    aMap.getUiSettings().setTiltGesturesEnabled(false);
    aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，
    getDetails(getIntent().getStringExtra("id"),getIntent().getStringExtra("no"));
  }

  //获取货物位置
  private void getDetails(String sendid, String wagonNo) {
    NoProgressPostUtil ncu = new NoProgressPostUtil(this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int accessCode, String data, String result) {
        MyLog.i("地图获取详情返回", data);
        TrackData bean = new Gson().fromJson(data, TrackData.class);
        // Only code 1 with non-null data draws anything; otherwise the map stays empty and list
        // stays null.
        if (bean.getCode() == 1) {
          if (bean.getData() != null){
            list = bean.getData();
            addMaker(list);
            // 绘制轨迹路线
            List<LatLng> llList = new ArrayList<>();
            // 将点的位置坐标数据封装到llList中
            for (int i = 0; i < list.size (); i++) {
              // Coordinates arrive as strings; a non-numeric value makes Double.valueOf throw
              // inside this callback.
              LatLng latLng = new LatLng(Double.valueOf(list.get(i).getLatitude()), Double.valueOf(list.get(i).getLongitude()));
              llList.add(latLng);
            }
            Log.e("位置：",llList.toString());
            // 绘制 link，一条之间的连线
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.setDottedLine(true);
            lineOptions.addAll(llList);
            lineOptions.width(20);
            lineOptions.color(ContextCompat.getColor(MapActivity.this, R.color.main_bg));
            // 绘制到地图上
            aMap.addPolyline(lineOptions);
          }
        }
      }

      @Override
      public void onHttpError(int errorType, int accessCode,
                              String errorMsg) {
      }
    });
    HashMap<String, String> map = new HashMap<>();
    map.put("username", Common.phone);//手机号
    map.put("password", Common.pwd);//密码
    map.put("sendId", sendid);
    map.put("wagonNo", wagonNo);
    Log.e("sendId:",sendid);
    Log.e("wagonNo:",wagonNo);
    // The request is sent first; the log below uses a copy with the password removed, so the sent
    // map is unchanged.
    ncu.Post("app/getSendTrack.do", map);
    // 日志中不输出密码
    HashMap<String, String> logMap = new HashMap<>(map);
    logMap.remove("password");
    MyLog.i("地图获取详情", logMap.toString());
  }

  /**
   * Builds every marker option in a single pass and adds them together. Index 0 gets the start
   * icon, the last index gets the end icon, and the rest get plain points. For example, 4 points
   * give first, point, point, end. A single point gets only the start icon.
   */
  private void addMaker(ArrayList<TrackInfo> data) {
    ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
    for (int i = 0; i < data.size(); i++) {
      LatLng latLng = new LatLng(Double.valueOf(data.get(i).getLatitude()), Double.valueOf(data.get(i).getLongitude()));
      BitmapDescriptor desc = null;
      if (i == 0){
        desc = BitmapDescriptorFactory.fromResource(R.mipmap.map_first);
      }else if (i == data.size() -1){
        desc = BitmapDescriptorFactory.fromResource(R.mipmap.map_end);
      }else{
        desc = BitmapDescriptorFactory.fromResource(R.mipmap.map_point);
      }
      options.add(new MarkerOptions().icon(desc).position(latLng));
    }
    ArrayList<Marker> mMarkers = aMap.addMarkers(options, false);
    if (mMarkers != null) {
      // Pairs each marker with the TrackInfo at the same index, relying on addMarkers returning
      // them in option order.
      for (int i = 0; i < mMarkers.size(); i++) {
        TrackInfo info = data.get(i);
        mMarkers.get(i).setObject(info);
      }
    }
  }

  /**
   * 定位监听
   */
  public AMapLocationListener mLocationListener = new AMapLocationListener() {
    @Override
    public void onLocationChanged(AMapLocation location) {
    }
  };


  @Override
  protected void onResume() {
    super.onResume();
    mMapView.onResume();
  }


  @Override
  protected void onPause() {
    super.onPause();
    mMapView.onPause();
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mMapView.onSaveInstanceState(outState);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    mMapView.onDestroy();
    // Null when permission was refused, because the client is only created in initData.
    if (mLocationClient != null) {
      mLocationClient.onDestroy();
    }
  }

}
