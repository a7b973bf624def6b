/*
 * Provides AMap with a custom info window for a marker. getInfoWindow inflates pop_map and fills
 * its address text from the TrackInfo attached to the marker, while getInfoContents returns null.
 */
package net.nordazo.petroleum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.TrackInfo;

public class InfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Context context;

    public InfoWindowAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return initView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    //设置信息
    private View initView(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_map, null);
        TextView tv_address = (TextView)view.findViewById(R.id.tv_address);
        // The marker's object must be a TrackInfo. The text is the add time, three spaces, then
        // the address.
        TrackInfo info = (TrackInfo)marker.getObject();
        tv_address.setText(info.getAddTime()+"   "+info.getAddress());
        return view;
    }
}
