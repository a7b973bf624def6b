/*
 * Builds a home dashboard whose sections are shown or hidden by Common.role_id, then fills them
 * from a series of POST requests made through NoProgressPostUtil. Each success handler parses the
 * JSON body with Gson and treats code 1 as success. On success it stores the raw body in ACache
 * under a "p_" key and hands the parsed data to a matching set method. When NetUtils reports no
 * connection, the same set methods run on the cached bodies instead, so both paths draw identical
 * views. Two period selectors (type and type_) and a customer picker (customerId) feed the request
 * parameters and trigger refetches. Two popup builders share the popupWindow field, so only one
 * popup is tracked at a time.
 */
package net.nordazo.petroleum.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.activity.ConcernManagerActivity;
import net.nordazo.petroleum.activity.ConfirmDetailsActivity;
import net.nordazo.petroleum.activity.ContractManagerActivity;
import net.nordazo.petroleum.activity.ManagerActivity;
import net.nordazo.petroleum.activity.PreviewActivity;
import net.nordazo.petroleum.activity.StoreActivity;
import net.nordazo.petroleum.activity.ThirdDetailsActivity;
import net.nordazo.petroleum.activity.VideoListActivity;
import net.nordazo.petroleum.activity.VideoViewActivity;
import net.nordazo.petroleum.adapter.BannerHolder;
import net.nordazo.petroleum.adapter.ConcernAdapter;
import net.nordazo.petroleum.adapter.HomeAboutAdapter;
import net.nordazo.petroleum.adapter.PersonCenterAdapter;
import net.nordazo.petroleum.adapter.PopPersonAdapter;
import net.nordazo.petroleum.adapter.VideoAdapter;
import net.nordazo.petroleum.model.BarChartData;
import net.nordazo.petroleum.model.BarChartInfo;
import net.nordazo.petroleum.model.ManagerData;
import net.nordazo.petroleum.model.ManagerInfo;
import net.nordazo.petroleum.model.NameData;
import net.nordazo.petroleum.model.NameInfo;
import net.nordazo.petroleum.model.PhoneData;
import net.nordazo.petroleum.model.PhoneInfo;
import net.nordazo.petroleum.model.VideoData;
import net.nordazo.petroleum.model.VideoInfo;
import net.nordazo.petroleum.utils.ACache;
import net.nordazo.petroleum.utils.BarChartManager;
import net.nordazo.petroleum.utils.BaseFragment;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NetUtils;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.ColorArcProgressBar;
import net.nordazo.petroleum.widget.CustomListView;
import net.nordazo.petroleum.widget.HorizontalListView;

/**
 * Implements View.OnClickListener itself, so one onClick switch on view id serves every button
 * registered in initEvent.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private static int REQUEST_PERMISSION_CODE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Holds raw JSON bodies keyed "p_banner", "p_video", "p_area", "p_phone", "p_barChart",
     * "p_lineChart", "p_sale" and "p_oil". The offline branches parse them with the same model
     * classes as the online handlers.
     */
    private ACache aCache;
    private Banner banner;
    /**
     * The banner click handler indexes this list by page position, so it must be the same list
     * startBanner built the pages from.
     */
    private ArrayList<VideoInfo> banner_list;

    private TextView tv_store;
    private TextView tv_order;
    private TextView tv_contract;
    private LinearLayout ll_select;
    private RelativeLayout rl_select;
    private TextView tv_select;
    /**
     * Stays null until a customer is picked in the customer popup. While it is null, getBarChart,
     * getLineData, getSales and getOil leave the "customerId" parameter out of their requests.
     */
    private String customerId;
    private LinearLayout ll_concern;
    private RelativeLayout rl_concern;
    private CustomListView lv_concern;
    private RelativeLayout rl_video;
    private HorizontalListView lv_video;
    private TextView tv_month;
    private TextView tv_quarter;
    private TextView tv_half;
    private TextView tv_year;

    private BarChartManager chartManager;
    private TextView tv_month_;
    private TextView tv_quarter_;
    private TextView tv_half_;
    private TextView tv_year_;
    private ColorArcProgressBar pro_2;
    private TextView tv_total;
    private TextView tv_execute;
    private LineChart lineChart;
    private TextView tv_sales;
    private TextView tv_sales_num;
    private TextView tv_num;
    private TextView tv_receivable;
    private TextView tv_trade;
    private TextView tv_trade_num;
    private TextView tv_oil_num;
    private TextView tv_oil_pay;

    /**
     * Period code for the bar chart request: tv_month, tv_quarter, tv_half and tv_year set "1" to
     * "4". It starts at "1" to match the month button's highlighted state. type_ below plays the
     * same part for the line chart and its four buttons ending in "_".
     */
    private String type = "1";
    private String type_ = "1";
    private TextView tv_name;
    /**
     * Area list from getArea or the "p_area" cache. Its order defines the positions used by the
     * area popup and by getPhone, so array and the popup must be rebuilt from this same list.
     */
    private ArrayList<PhoneInfo> phoneInfos;
    private ArrayList<VideoInfo> videoInfos;
    /**
     * Display labels built in onClick, one per phoneInfos entry at the same index, as "name(desc)"
     * or just the name when desc is empty.
     */
    private String[] array;
    /**
     * Shared by both popup builders. Item clicks and touches dismiss the popup and set this to
     * null. popupWindow_config only dismisses without nulling, and rebuilds when nothing is
     * showing.
     */
    private PopupWindow popupWindow;
    private CustomListView lv_phone;
    /**
     * Backs lv_concern. Its item click reads status and id from this list by row position.
     */
    private ArrayList<ManagerInfo> concern_list;
    private TextView tv_order_num;
    private TextView tv_send_num;
    private TextView tv_set_num;
    private TextView tv_execute_num;
    private TextView tv_store_num;

    /**
     * Supplies the layout that initView searches for every view it binds.
     */
    @Override
    public int setLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Binds every view field by id. initData, initEvent and all the set methods dereference these
     * fields without null checks, so binding has to happen before any of them run.
     */
    @Override
    public void initView(View view) {
        banner = (Banner) view.findViewById(R.id.banner);

        tv_store = (TextView) view.findViewById(R.id.tv_store);
        tv_order = (TextView) view.findViewById(R.id.tv_order);
        tv_contract = (TextView) view.findViewById(R.id.tv_contract);

        ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
        rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
        tv_select = (TextView) view.findViewById(R.id.tv_select);

        ll_concern = (LinearLayout) view.findViewById(R.id.ll_concern);
        rl_concern = (RelativeLayout) view.findViewById(R.id.rl_concern);
        lv_concern = (CustomListView) view.findViewById(R.id.lv_concern);

        rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
        lv_video = (HorizontalListView) view.findViewById(R.id.lv_video);

        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_quarter = (TextView) view.findViewById(R.id.tv_quarter);
        tv_half = (TextView) view.findViewById(R.id.tv_half);
        tv_year = (TextView) view.findViewById(R.id.tv_year);

        tv_month_ = (TextView) view.findViewById(R.id.tv_month_);
        tv_quarter_ = (TextView) view.findViewById(R.id.tv_quarter_);
        tv_half_ = (TextView) view.findViewById(R.id.tv_half_);
        tv_year_ = (TextView) view.findViewById(R.id.tv_year_);

        // Only the BarChartManager wrapper is kept; setBarChart draws the order bars through it
        // rather than touching the BarChart directly.
        BarChart mBarChart = (BarChart) view.findViewById(R.id.bc_chart);
        chartManager = new BarChartManager(mBarChart);

        pro_2 = (ColorArcProgressBar) view.findViewById(R.id.pro_2);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        tv_execute = (TextView) view.findViewById(R.id.tv_execute);

        lineChart = (LineChart) view.findViewById(R.id.lc_chart);

        tv_sales = (TextView) view.findViewById(R.id.tv_sales);
        tv_sales_num = (TextView) view.findViewById(R.id.tv_sales_num);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_receivable = (TextView) view.findViewById(R.id.tv_receivable);

        tv_trade = (TextView) view.findViewById(R.id.tv_trade);
        tv_trade_num = (TextView) view.findViewById(R.id.tv_trade_num);
        tv_oil_num = (TextView) view.findViewById(R.id.tv_oil_num);
        tv_oil_pay = (TextView) view.findViewById(R.id.tv_oil_pay);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        lv_phone = (CustomListView) view.findViewById(R.id.lv_phone);

        tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
        tv_send_num = (TextView) view.findViewById(R.id.tv_send_num);
        tv_set_num = (TextView) view.findViewById(R.id.tv_set_num);
        tv_execute_num = (TextView) view.findViewById(R.id.tv_execute_num);
        tv_store_num = (TextView) view.findViewById(R.id.tv_store_num);
    }

    /**
     * Chooses which sections to show from Common.role_id and starts their data loads. It uses the
     * network when connected and otherwise replays any cached body. A missing cache key simply
     * leaves that section unfilled.
     */
    @Override
    public void initData(View view) {
        aCache = ACache.get(getActivity());

        // Runs for every role and whatever the connection state. Without a connection its error
        // arrives through onHttpError as a toast.
        getVideo();

        // Role 0 gets only the contact area and video list. The order, chart, settlement and
        // selector sections are hidden and ll_about is shown.
        if (Common.role_id == 0) {
            ll_select.setVisibility(View.GONE);
            ll_concern.setVisibility(View.GONE);

            view.findViewById(R.id.ll_manager).setVisibility(View.GONE);
            view.findViewById(R.id.ll_circle).setVisibility(View.GONE);
            view.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            view.findViewById(R.id.ll_oil).setVisibility(View.GONE);
            view.findViewById(R.id.ll_ddtj).setVisibility(View.GONE);
            view.findViewById(R.id.ll_dcdx).setVisibility(View.GONE);

            view.findViewById(R.id.ll_about).setVisibility(View.VISIBLE);

            // Online, getArea fills the area name and then chains getPhone(0). Offline, the three
            // cached bodies are restored independently, so any one of them may be missing.
            if (NetUtils.isConnected(getActivity())) {
                getArea();
            } else {
                // Despite its name, this variable holds the cached video body. It restores
                // videoInfos before setVideo, because the list item click handler indexes that
                // field.
                String area = aCache.getAsString("p_video");
                if (area != null) {
                    Gson gson = new Gson();
                    VideoData videoData = gson.fromJson(area, VideoData.class);
                    videoInfos = videoData.getData();

                    setVideo();
                }

                // Restoring phoneInfos matters beyond setArea. The tv_name click only builds the
                // area popup when phoneInfos is non-null.
                String phoneP_area = aCache.getAsString("p_area");
                if (phoneP_area != null) {
                    Gson gson = new Gson();
                    PhoneData phoneData = gson.fromJson(phoneP_area, PhoneData.class);
                    phoneInfos = phoneData.getData();

                    setArea();
                }

                // The cached contact list belongs to whichever area was last fetched by getPhone,
                // which may not be the area setArea shows at index 0.
                String phoneP_phone = aCache.getAsString("p_phone");
                if (phoneP_phone != null) {
                    Gson gson = new Gson();
                    PhoneData phoneData = gson.fromJson(phoneP_phone, PhoneData.class);
                    setPhone(phoneData.getData());
                }
            }
        } else {
            // Every other role loads both charts, both settlement panels and the order counts. The
            // followed-orders list is loaded in onResume instead.
            if (NetUtils.isConnected(getActivity())) {
                getBarChart();
                getLineData();
                getSales();
                getOil();
                getOrderNumber();
            } else {
                // Parsed with BarChartData, the same class getBarChart uses, so setBarChart
                // receives the same shape online and offline.
                String barChart = aCache.getAsString("p_barChart");
                if (barChart != null) {
                    Gson gson = new Gson();
                    BarChartData barChartData = gson.fromJson(barChart, BarChartData.class);
                    setBarChart(barChartData.getData());
                }

                // Inside this block the local String named lineChart hides the LineChart field.
                // setLineChart still draws on the field, because it reads the member, not this
                // local.
                String lineChart = aCache.getAsString("p_lineChart");
                if (lineChart != null) {
                    Gson gson = new Gson();
                    VideoData videoData = gson.fromJson(lineChart, VideoData.class);
                    setLineChart(videoData.getData());
                }

                String lineSale = aCache.getAsString("p_sale");
                if (lineSale != null) {
                    Gson gson = new Gson();
                    BarChartData barChartData = gson.fromJson(lineSale, BarChartData.class);
                    setSale(barChartData.getData());
                }

                String lineOil = aCache.getAsString("p_oil");
                if (lineOil != null) {
                    Gson gson = new Gson();
                    BarChartData barChartData = gson.fromJson(lineOil, BarChartData.class);
                    setOil(barChartData.getData());
                }
            }

            // These sections are made visible for every non-zero role. The followed-orders block
            // may later be hidden by getConcernOrders when the list comes back empty.
            ll_concern.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_manager).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_circle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_about).setVisibility(View.GONE);

            view.findViewById(R.id.ll_ddtj).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_dcdx).setVisibility(View.VISIBLE);

            // Role 4 shows ll_bottom with ll_bottom_sale hidden and keeps the customer selector.
            // Role 6 hides ll_bottom, shows ll_oil and hides the selector. Any other non-zero role
            // shows ll_bottom with ll_bottom_sale and the selector, and hides ll_oil.
            if (Common.role_id == 4) {
                view.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_bottom_sale).setVisibility(View.GONE);
                view.findViewById(R.id.ll_oil).setVisibility(View.GONE);
                ll_select.setVisibility(View.VISIBLE);
            } else if (Common.role_id == 6) {
                view.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                view.findViewById(R.id.ll_oil).setVisibility(View.VISIBLE);
                ll_select.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_bottom_sale).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_oil).setVisibility(View.GONE);
                ll_select.setVisibility(View.VISIBLE);
            }
        }

        // The banner is loaded for every role, after the role-specific work, using the same
        // online/cache pattern.
        if (NetUtils.isConnected(getActivity())) {
            getBanner();
        } else {
            String banner_p = aCache.getAsString("p_banner");
            if (banner_p != null) {
                Gson gson = new Gson();
                VideoData videoData = gson.fromJson(banner_p, VideoData.class);
                banner_list = videoData.getData();

                startBanner();
            }
        }
    }

    /**
     * Wires the navigation, period and selector buttons to onClick. It also sets list and banner
     * item listeners that index the lists the adapters were built from.
     */
    @Override
    public void initEvent(View view) {
        tv_store.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_contract.setOnClickListener(this);

        tv_month.setOnClickListener(this);
        tv_quarter.setOnClickListener(this);
        tv_half.setOnClickListener(this);
        tv_year.setOnClickListener(this);

        tv_month_.setOnClickListener(this);
        tv_quarter_.setOnClickListener(this);
        tv_half_.setOnClickListener(this);
        tv_year_.setOnClickListener(this);

        tv_name.setOnClickListener(this);

        rl_video.setOnClickListener(this);
        rl_concern.setOnClickListener(this);
        rl_select.setOnClickListener(this);

        // Position indexes videoInfos, the list setVideo gave to VideoAdapter. The playback
        // address is Common.imgUri followed by the item's vod path.
        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoViewActivity.class);
                intent.putExtra("video", Common.imgUri + videoInfos.get(position).getVodPath());
                startActivity(intent);
            }
        });

        // Opens a preview of the tapped page. The page index selects the entry in banner_list, and
        // the full address is again Common.imgUri plus the stored picture path.
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(List list, int position) {
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                intent.putExtra("path", Common.imgUri + banner_list.get(position).getPicPath());
                startActivity(intent);
            }
        });

        lv_concern.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Routes by the order's status value. Statuses 0 and 1 open
                // ConfirmDetailsActivity, and 2 through 5 open ThirdDetailsActivity. Both receive
                // id, status name and status as extras. Any other status does nothing.
                switch (concern_list.get(pos).getO_status()) {
                    case 0:
                    case 1:
                        Intent intent1 = new Intent(getActivity(), ConfirmDetailsActivity.class);
                        intent1.putExtra("id", concern_list.get(pos).getId());
                        intent1.putExtra("name", concern_list.get(pos).getStatusName());
                        intent1.putExtra("status", concern_list.get(pos).getO_status());
                        startActivity(intent1);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        Intent intent2 = new Intent(getActivity(), ThirdDetailsActivity.class);
                        intent2.putExtra("id", concern_list.get(pos).getId());
                        intent2.putExtra("name", concern_list.get(pos).getStatusName());
                        intent2.putExtra("status", concern_list.get(pos).getO_status());
                        startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Dispatches by view id. Period buttons update type or type_, restyle their group and refetch
     * one chart. tv_name opens the area popup. rl_select fetches customers before opening the
     * customer popup. The rest start activities.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_store:
                startActivity(new Intent(getActivity(), StoreActivity.class));
                break;
            case R.id.tv_order:
                startActivity(new Intent(getActivity(), ManagerActivity.class));
                break;
            case R.id.tv_contract:
                startActivity(new Intent(getActivity(), ContractManagerActivity.class));
                break;
            // Each of the four bar-chart period cases follows the same steps. It sets type, gives
            // the tapped button white text and a filled background, and resets the other three to
            // black text with unfilled backgrounds. The end buttons use left and right shapes and
            // the middle two use mid shapes. It then calls getBarChart so the request carries the
            // new type.
            case R.id.tv_month:
                type = "1";
                tv_month.setTextColor(getResources().getColor(R.color.white));
                tv_month.setBackgroundResource(R.drawable.stroke_2_left);

                tv_quarter.setTextColor(getResources().getColor(R.color.text_black));
                tv_quarter.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_half.setTextColor(getResources().getColor(R.color.text_black));
                tv_half.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_year.setTextColor(getResources().getColor(R.color.text_black));
                tv_year.setBackgroundResource(R.drawable.stroke_un_right);

                getBarChart();
                break;
            case R.id.tv_quarter:
                type = "2";
                tv_month.setTextColor(getResources().getColor(R.color.text_black));
                tv_month.setBackgroundResource(R.drawable.stroke_un_left);

                tv_quarter.setTextColor(getResources().getColor(R.color.white));
                tv_quarter.setBackgroundResource(R.drawable.stroke_2_mid);

                tv_half.setTextColor(getResources().getColor(R.color.text_black));
                tv_half.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_year.setTextColor(getResources().getColor(R.color.text_black));
                tv_year.setBackgroundResource(R.drawable.stroke_un_right);

                getBarChart();
                break;
            case R.id.tv_half:
                type = "3";
                tv_month.setTextColor(getResources().getColor(R.color.text_black));
                tv_month.setBackgroundResource(R.drawable.stroke_un_left);

                tv_quarter.setTextColor(getResources().getColor(R.color.text_black));
                tv_quarter.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_half.setTextColor(getResources().getColor(R.color.white));
                tv_half.setBackgroundResource(R.drawable.stroke_2_mid);

                tv_year.setTextColor(getResources().getColor(R.color.text_black));
                tv_year.setBackgroundResource(R.drawable.stroke_un_right);

                getBarChart();
                break;
            case R.id.tv_year:
                type = "4";
                tv_month.setTextColor(getResources().getColor(R.color.text_black));
                tv_month.setBackgroundResource(R.drawable.stroke_un_left);

                tv_quarter.setTextColor(getResources().getColor(R.color.text_black));
                tv_quarter.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_half.setTextColor(getResources().getColor(R.color.text_black));
                tv_half.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_year.setTextColor(getResources().getColor(R.color.white));
                tv_year.setBackgroundResource(R.drawable.stroke_2_right);

                getBarChart();
                break;
            // Mirrors the bar-chart cases for the second button row. It sets type_, restyles
            // tv_month_ through tv_year_ the same way and refetches only the line chart.
            case R.id.tv_month_:
                type_ = "1";
                tv_month_.setTextColor(getResources().getColor(R.color.white));
                tv_month_.setBackgroundResource(R.drawable.stroke_2_left);

                tv_quarter_.setTextColor(getResources().getColor(R.color.text_black));
                tv_quarter_.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_half_.setTextColor(getResources().getColor(R.color.text_black));
                tv_half_.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_year_.setTextColor(getResources().getColor(R.color.text_black));
                tv_year_.setBackgroundResource(R.drawable.stroke_un_right);

                getLineData();
                break;
            case R.id.tv_quarter_:
                type_ = "2";
                tv_month_.setTextColor(getResources().getColor(R.color.text_black));
                tv_month_.setBackgroundResource(R.drawable.stroke_un_left);

                tv_quarter_.setTextColor(getResources().getColor(R.color.white));
                tv_quarter_.setBackgroundResource(R.drawable.stroke_2_mid);

                tv_half_.setTextColor(getResources().getColor(R.color.text_black));
                tv_half_.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_year_.setTextColor(getResources().getColor(R.color.text_black));
                tv_year_.setBackgroundResource(R.drawable.stroke_un_right);

                getLineData();
                break;
            case R.id.tv_half_:
                type_ = "3";
                tv_month_.setTextColor(getResources().getColor(R.color.text_black));
                tv_month_.setBackgroundResource(R.drawable.stroke_un_left);

                tv_quarter_.setTextColor(getResources().getColor(R.color.text_black));
                tv_quarter_.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_half_.setTextColor(getResources().getColor(R.color.white));
                tv_half_.setBackgroundResource(R.drawable.stroke_2_mid);

                tv_year_.setTextColor(getResources().getColor(R.color.text_black));
                tv_year_.setBackgroundResource(R.drawable.stroke_un_right);

                getLineData();
                break;
            case R.id.tv_year_:
                type_ = "4";
                tv_month_.setTextColor(getResources().getColor(R.color.text_black));
                tv_month_.setBackgroundResource(R.drawable.stroke_un_left);

                tv_quarter_.setTextColor(getResources().getColor(R.color.text_black));
                tv_quarter_.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_half_.setTextColor(getResources().getColor(R.color.text_black));
                tv_half_.setBackgroundResource(R.drawable.stroke_un_mid);

                tv_year_.setTextColor(getResources().getColor(R.color.white));
                tv_year_.setBackgroundResource(R.drawable.stroke_2_right);

                getLineData();
                break;
            // Nothing happens until getArea or the cache has set phoneInfos. The labels are
            // rebuilt on every tap with the same "name(desc)" rule setArea uses, so the popup rows
            // match the header text.
            case R.id.tv_name:
                if (phoneInfos != null) {
                    array = new String[phoneInfos.size()];
                    for (int i = 0; i < phoneInfos.size(); i++) {
                        if (phoneInfos.get(i).getDesc() != null && !phoneInfos.get(i).getDesc().isEmpty())
                            array[i] = phoneInfos.get(i).getName() + "(" + phoneInfos.get(i).getDesc() + ")";
                        else
                            array[i] = phoneInfos.get(i).getName();
                    }

                    // Passes tv_name as the anchor. The single-argument popupWindow_config shows
                    // the area popup as a drop-down under it.
                    popupWindow_config(tv_name);
                }
                break;
            case R.id.rl_video:
                Intent intent = new Intent(getActivity(), VideoListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_concern:
                Intent intentConcern = new Intent(getActivity(), ConcernManagerActivity.class);
                startActivity(intentConcern);
                break;
            // The customer popup opens only from getCustomer's success callback. A failed request
            // shows a toast, and a non-1 code leaves the screen unchanged.
            case R.id.rl_select:
                getCustomer(rl_select);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the followed-orders list each time the fragment resumes, so changes made in the
     * opened detail activities are picked up. Role 0 never requests it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Common.role_id == 0) {
            ll_concern.setVisibility(View.GONE);
        } else {
            getConcernOrders();

            // The section is shown at once. The success callback then hides it again if the
            // returned list is null or empty.
            ll_concern.setVisibility(View.VISIBLE);
        }

        MyLog.delFile();
    }

    // copy of the request parameters for logging, without the password
    private static HashMap<String, String> withoutPassword(HashMap<String, String> map) {
        // Logs a copy rather than the request map itself, so the map already handed to Post keeps
        // its "password" entry.
        HashMap<String, String> copy = new HashMap<>(map);
        copy.remove("password");
        return copy;
    }

    /**
     * Requests the banner pictures with an empty parameter map. On code 1 it stores the list,
     * caches the body under "p_banner" and starts the carousel. Otherwise it toasts the server
     * message.
     */
    private void getBanner() {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                MyLog.i("首页轮播图片", bodyString);

                Gson gson = new Gson();
                VideoData videoData = gson.fromJson(bodyString, VideoData.class);
                if (videoData.getCode() == 1) {
                    banner_list = videoData.getData();

                    // The body is cached only after a code-1 check, so the offline branch in
                    // initData never replays an error response.
                    aCache.put("p_banner", bodyString);

                    startBanner();
                } else {
                    ToastUtils.show(videoData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        postUtil.Post("app/getHomeRotationPic.do", map);

        MyLog.i("首页轮播图片", map.toString());
    }

    /*轮播图*/
    private void startBanner() {
        // Converts each stored relative path into a full address by prefixing Common.imgUri. The
        // carousel pages come out in the same order as banner_list, which keeps click positions
        // aligned.
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < banner_list.size(); i++) {
            list.add(Common.imgUri + banner_list.get(i).getPicPath());
        }
        // The carousel auto-plays with a zoom-out slide transition, and BannerHolder renders each
        // page from its address string.
        banner.setAutoPlay(true)
                .setBannerAnimation(Transformer.ZoomOutSlide)
                .setPages(list, new BannerHolder())
                .start();
    }

    /**
     * Loads the video list, requesting page "1" with a limit of "5". On success it caches the body
     * under "p_video" and rebinds lv_video through setVideo.
     */
    private void getVideo() {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                MyLog.i("首页优秀视频", bodyString);

                Gson gson = new Gson();
                VideoData videoData = gson.fromJson(bodyString, VideoData.class);
                if (videoData.getCode() == 1) {
                    videoInfos = videoData.getData();

                    aCache.put("p_video", bodyString);

                    setVideo();
                } else {
                    ToastUtils.show(videoData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                MyLog.i("首页优秀视频", error);
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "5");
        postUtil.Post("app/getGennie.do", map);

        MyLog.i("首页优秀视频", map.toString());
    }

    private void setVideo() {
        // A new adapter is created on each call, so the list always reflects the current
        // videoInfos, which the item click handler also reads.
        VideoAdapter videoAdapter = new VideoAdapter(getActivity(), videoInfos);
        lv_video.setAdapter(videoAdapter);
    }

    /**
     * Fetches the customer list with the stored credentials and type "index". Each result is
     * turned into a NameInfo for the picker popup anchored on the given view.
     */
    private void getCustomer(View view) {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                MyLog.i("首页获取客户", bodyString);

                Gson gson = new Gson();
                NameData nameData = gson.fromJson(bodyString, NameData.class);
                if (nameData.getCode() == 1) {
                    ArrayList<NameInfo> data = nameData.getData();

                    // Copies each id and takes getUname as the name, because PopPersonAdapter and
                    // the item click read getName. The popup's positions therefore follow the
                    // server's order.
                    ArrayList<NameInfo> list = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        NameInfo nameInfo = new NameInfo();
                        nameInfo.setId(data.get(i).getId());
                        nameInfo.setName(data.get(i).getUname());
                        list.add(nameInfo);
                    }

                    // Only code 1 reaches this call. Any other code is dropped without a toast,
                    // unlike the other handlers.
                    popupWindow_config(view, list);
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("type", "index");
        postUtil.Post("app/getCustomerList.do", map);

        MyLog.i("首页获取客户", withoutPassword(map).toString());
    }

    /**
     * Requests the order analysis for the current period in type, scoped to customerId when one is
     * chosen. On code 1 it caches the body under "p_barChart" and redraws through setBarChart.
     */
    private void getBarChart() {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                MyLog.i("首页订单动态", bodyString);

                Gson gson = new Gson();
                BarChartData barChartData = gson.fromJson(bodyString, BarChartData.class);
                if (barChartData.getCode() == 1) {
                    aCache.put("p_barChart", bodyString);

                    setBarChart(barChartData.getData());
                } else {
                    ToastUtils.show(barChartData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("type", type);
        if (customerId != null) {
            map.put("customerId", customerId);
        }
        postUtil.Post("app/orderAnalysis.do", map);

        MyLog.i("首页订单动态", withoutPassword(map).toString());
    }

    /**
     * Draws four bars from the four volume fields and shows the total and produced tonnages. The
     * arc is set to the whole-number percentage of produced over total.
     */
    private void setBarChart(BarChartInfo data) {
        ArrayList<Float> float_y = new ArrayList<>();
        float_y.add(Float.valueOf(data.getOrderNums()));
        float_y.add(Float.valueOf(data.getProduceNums()));
        float_y.add(Float.valueOf(data.getStoreNums()));
        float_y.add(Float.valueOf(data.getUseNums()));

        // The x positions run 1 to 4, one per value in float_y, keeping the same order as orders,
        // production, stock and use.
        ArrayList<Float> float_x = new ArrayList<>();
        float_x.add((float) 1);
        float_x.add((float) 2);
        float_x.add((float) 3);
        float_x.add((float) 4);

        // Five labels with an empty one first, so the four names sit at indexes 1 to 4, the same
        // numbers used as x positions above.
        ArrayList<String> xLabel_txt = new ArrayList<>();
        xLabel_txt.add("");
        xLabel_txt.add("订单量");
        xLabel_txt.add("生产量");
        xLabel_txt.add("库存量");
        xLabel_txt.add("使用量");

        chartManager.showBarChart(float_x, float_y, xLabel_txt);

        // The "吨" suffix is appended to the raw server values, so any formatting of the numbers
        // comes from the server.
        tv_total.setText(data.getTotalOrderNumbers() + "吨");
        tv_execute.setText(data.getProducedNumbers() + "吨");

        float totalOrderNumbers = Float.valueOf(data.getTotalOrderNumbers());
        float producedNumbers = Float.valueOf(data.getProducedNumbers());
        // For example, a total of 200 and 150 produced gives 75.0, shown as 75. A total of 3 and 2
        // produced gives 66.67, floored to 66. With a zero total, float division yields NaN or
        // Infinity instead of throwing, and that value is discarded below.
        float pro = producedNumbers / totalOrderNumbers * 100;
        // A zero total forces the arc to 0, so the NaN or Infinity computed above never reaches
        // pro_2.
        if (totalOrderNumbers == 0) {
            pro_2.setCurrentValues(0);
        } else {
            pro_2.setCurrentValues((float) Math.floor(pro));
        }
    }

    /**
     * Requests the stock and sales series for the period in type_, scoped to customerId when set.
     * Code 1 caches the body under "p_lineChart", which is parsed as VideoData both here and
     * offline.
     */
    private void getLineData() {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                MyLog.i("首页代储代销库存动态", bodyString);

                Gson gson = new Gson();
                VideoData videoData = gson.fromJson(bodyString, VideoData.class);
                if (videoData.getCode() == 1) {
                    aCache.put("p_lineChart", bodyString);

                    setLineChart(videoData.getData());
                } else {
                    ToastUtils.show(videoData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("type", type_);
        if (customerId != null) {
            map.put("customerId", customerId);
        }
        postUtil.Post("app/storeSellAnalysis.do", map);

        MyLog.i("首页代储代销库存动态", withoutPassword(map).toString());
    }

    /**
     * Plots one point per item at x = 0, 1, 2 and so on, with the item's title as its axis label.
     * It then configures axes, legend and animation and sets the data on the chart.
     */
    private void setLineChart(ArrayList<VideoInfo> data) {
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Entries and labels are built in the same loop, so label i always names the point at
            // x = i. IndexAxisValueFormatter relies on that pairing.
            entries.add(new Entry(i, data.get(i).getValue()));
            list.add(data.get(i).getTitle());
        }

        LineDataSet dataSet = new LineDataSet(entries, "");

        dataSet.setColor(getResources().getColor(R.color.home_select));//折线颜色
        dataSet.setDrawValues(true);
        dataSet.setHighLightColor(getResources().getColor(R.color.home_select));

        dataSet.setDrawCircles(true);
        dataSet.setCircleRadius(5f);
        dataSet.setCircleColor(getResources().getColor(R.color.circle_line));
        dataSet.setCircleHoleRadius(3f);
        dataSet.setCircleHoleColor(getResources().getColor(R.color.home_select));

        dataSet.setLineWidth(1f);// 设置线宽
        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(getResources().getDrawable(R.drawable.line_circle));

        dataSet.setValueTextColor(getResources().getColor(R.color.home_num));// 设置字体颜色
        dataSet.setValueTextSize(9f);// 设置字体大小

        LineData lineData = new LineData(dataSet);
        lineData.setDrawValues(true);// 设置是否显示值

        lineChart.setDrawGridBackground(false);// 是否显示表格颜色

        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        // Both y-axes start at 0, and the right axis is then disabled, so only the left axis is
        // drawn.
        leftAxis.setAxisMinimum(0);
        rightAxis.setAxisMinimum(0);
        rightAxis.setEnabled(false);
        rightAxis.setDrawAxisLine(false);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDoubleTapToZoomEnabled(false);
        // This text appears only when the chart has no data set at all. A data set with zero
        // entries is still set below.
        lineChart.setNoDataText("暂无数据");

        lineChart.setDrawBorders(false);
        // Both animations run for 1000 ms with linear easing, so the line grows horizontally and
        // vertically together.
        lineChart.animateY(1000, Easing.Linear);//使用Easing能够让Y轴呈现渐变显示出效果
        lineChart.animateX(1000, Easing.Linear);

        //legend
        Legend legend = lineChart.getLegend();
        // The legend keeps no form shape and draws white text, and the data set label above is
        // empty.
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setAvoidFirstLastClipping(true);
        // force is false, so the chart may draw fewer labels than points when space is short.
        // Granularity 1 below stops it inventing labels between points.
        xAxis.setLabelCount(data.size(), false);// 设置标签数量
        xAxis.setValueFormatter(new IndexAxisValueFormatter(list));
        // Extending the axis half a step past each end keeps the first and last points off the
        // edges. For 4 items the axis runs from -0.5 to 3.5, with points at 0, 1, 2 and 3.
        xAxis.setAxisMinimum(-0.5f);// 设置最小值
        xAxis.setAxisMaximum(data.size() - 0.5f);//最大值
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置位置
        xAxis.setGranularity(1f);// 设置间距

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        // The chart shows nothing new until setData and invalidate have both run, so these must
        // come after all the configuration above.
        lineChart.setData(lineData);//将数据显示
        lineChart.invalidate();

    }

    /**
     * Fetches the sales-side settlement reminder with the stored credentials, plus customerId when
     * one is chosen. Code 1 caches the body under "p_sale" and fills the sales panel.
     */
    private void getSales() {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                MyLog.i("结算提醒-营销人员", bodyString);

                Gson gson = new Gson();
                BarChartData barChartData = gson.fromJson(bodyString, BarChartData.class);
                if (barChartData.getCode() == 1) {
                    aCache.put("p_sale", bodyString);

                    setSale(barChartData.getData());
                } else {
                    ToastUtils.show(barChartData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        if (customerId != null) {
            map.put("customerId", customerId);
        }
        postUtil.Post("app/settleRemindForYX.do", map);

        MyLog.i("结算提醒-营销人员", withoutPassword(map).toString());
    }

    /**
     * Amount and receivable get the "万元" suffix. The send count and sale volume are passed to
     * setText exactly as the model returns them.
     */
    private void setSale(BarChartInfo data) {
        tv_sales.setText(data.getAmountVolume() + "万元");
        tv_sales_num.setText(data.getSendNumbers());
        tv_num.setText(data.getSaleVolume());
        tv_receivable.setText(data.getReceivable() + "万元");
    }

    /**
     * Fetches the oil-field settlement reminder with the same parameters as getSales. Code 1
     * caches the body under "p_oil" and fills the two fields in setOil.
     */
    private void getOil() {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                MyLog.i("结算提醒-油田人员", bodyString);

                Gson gson = new Gson();
                BarChartData barChartData = gson.fromJson(bodyString, BarChartData.class);
                if (barChartData.getCode() == 1) {
                    aCache.put("p_oil", bodyString);

                    setOil(barChartData.getData());

                } else {
                    ToastUtils.show(barChartData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        if (customerId != null) {
            map.put("customerId", customerId);
        }
        postUtil.Post("app/settleRemindForYT.do", map);

        MyLog.i("结算提醒-油田人员", withoutPassword(map).toString());
    }

    /**
     * Reuses the BarChartInfo model, reading only its send count and sale volume.
     */
    private void setOil(BarChartInfo data) {
        tv_trade_num.setText(data.getSendNumbers());
        tv_oil_num.setText(data.getSaleVolume());
    }

    /**
     * Loads the contact areas for role 0. On code 1 it stores phoneInfos, caches the body, shows
     * the first area's name and then loads that area's contacts.
     */
    private void getArea() {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                Gson gson = new Gson();
                PhoneData phoneData = gson.fromJson(bodyString, PhoneData.class);
                if (phoneData.getCode() == 1) {
                    phoneInfos = phoneData.getData();
                    aCache.put("p_area", bodyString);

                    setArea();

                    // getPhone reads phoneInfos.get(pos).getCode(), so this chained call must come
                    // after phoneInfos is assigned above.
                    getPhone(0);
                } else {
                    ToastUtils.show(phoneData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        // This request sends no parameters, and its responses are not logged.
        postUtil.Post("app/getContactUsArear.do", map);
    }

    /**
     * Shows the first area as the default. phoneInfos must hold at least one entry, because get(0)
     * on an empty list throws.
     */
    private void setArea() {
        if (phoneInfos.get(0).getDesc() != null && !phoneInfos.get(0).getDesc().isEmpty())
            tv_name.setText(phoneInfos.get(0).getName() + "(" + phoneInfos.get(0).getDesc() + ")");
        else
            tv_name.setText(phoneInfos.get(0).getName());
    }

    /**
     * Loads the contacts of the area at position pos in phoneInfos, sending that area's code. The
     * result is cached under "p_phone", so the cache always holds the last area viewed.
     */
    private void getPhone(int pos) {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                Gson gson = new Gson();
                PhoneData phoneData = gson.fromJson(bodyString, PhoneData.class);
                if (phoneData.getCode() == 1) {
                    aCache.put("p_phone", bodyString);

                    setPhone(phoneData.getData());
                } else {
                    ToastUtils.show(phoneData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        map.put("code", phoneInfos.get(pos).getCode());
        postUtil.Post("app/getContactUsDetail.do", map);
    }

    private void setPhone(ArrayList<PhoneInfo> data) {
        // A fresh adapter replaces the previous list on each call, which happens once per area
        // selection.
        HomeAboutAdapter adapter = new HomeAboutAdapter(getActivity(), data);
        lv_phone.setAdapter(adapter);
    }

    /**
     * Builds the full-screen area chooser from array. Choosing a row updates the header text,
     * loads that area's contacts and closes the popup. The view parameter is not used here.
     */
    private void initPopupWindow(View view) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.home_area_item, null);

        ListView lv_choice = (ListView) contentView.findViewById(R.id.lv_choice);

        PersonCenterAdapter adapter = new PersonCenterAdapter(getActivity(), array);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes phoneInfos directly, which works only because array was
                // built from phoneInfos in the same order.
                if (phoneInfos.get(position).getDesc() != null && !phoneInfos.get(position).getDesc().isEmpty())
                    tv_name.setText(phoneInfos.get(position).getName() + "(" + phoneInfos.get(position).getDesc() + ")");
                else
                    tv_name.setText(phoneInfos.get(position).getName());

                getPhone(position);

                // The popup is nulled after dismissal so the next tap on tv_name builds a new one
                // with fresh labels.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // MATCH_PARENT in both directions makes the popup cover the screen, and the dimmed
        // background drawable becomes the backdrop behind the list.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // The interceptor returns false for every event, so touches are passed to the popup's own
        // views as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // Focusable lets the popup take key events, so the back key can dismiss it. Setting a
        // background drawable is what lets PopupWindow handle that dismissal.
        popupWindow.setFocusable(true);
        // An ARGB color with partial alpha, so the screen behind shows through darkened.
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Any touch delivered to the root content view closes and clears the popup. Returning
        // false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Acts as a toggle. If the popup is showing it is only dismissed, and the field is kept.
     * Otherwise a new area popup is built and dropped down under the anchor.
     */
    private void popupWindow_config(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Requests page "1" of orders with followStatus "1" and followCounts "2". On code 1 it
     * replaces concern_list and rebinds lv_concern, or hides the section when nothing comes back.
     * The body is not cached.
     */
    private void getConcernOrders() {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                MyLog.i("关注订单", bodyString);

                Gson gson = new Gson();
                ManagerData listData = gson.fromJson(bodyString, ManagerData.class);
                if (listData.getCode() == 1) {
                    concern_list = listData.getData();

                    // A null or empty list hides the whole block. The previous adapter stays
                    // attached, but the block is out of view.
                    if (concern_list != null && concern_list.size() > 0) {
                        ll_concern.setVisibility(View.VISIBLE);

                        ConcernAdapter adapter = new ConcernAdapter(getActivity(), concern_list);
                        lv_concern.setAdapter(adapter);
                    } else {
                        ll_concern.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(listData.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        map.put("page", "1");
        map.put("followStatus", "1");
        map.put("followCounts", "2");
        postUtil.Post("app/getOrderList.do", map);

        MyLog.i("关注订单", withoutPassword(map).toString());
    }

    /**
     * Fetches the order counters for non-zero roles. Unlike the other panels it is not cached and
     * ignores customerId, so it is blank offline and does not change when a customer is picked.
     */
    private void getOrderNumber() {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onHttpSuccess(int code, String bodyString, String flag) {
                Gson gson = new Gson();
                BarChartData data = gson.fromJson(bodyString, BarChartData.class);
                if (data.getCode() == 1) {
                    // Fills five counters from the same BarChartInfo model. The order, send and
                    // produce counts come first, then the yearly use and stock counts.
                    BarChartInfo info = data.getData();

                    tv_order_num.setText(info.getOrderNumbers());
                    tv_send_num.setText(info.getSendNumbers());
                    tv_set_num.setText(info.getProduceNumbers());

                    tv_execute_num.setText(info.getYearUseCount());
                    tv_store_num.setText(info.getYearStockCount());
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }

            @Override
            public void onHttpError(int code, int errorCode, String error) {
                ToastUtils.show(error);
            }
        };
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), httpCallback);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", Common.phone);
        map.put("password", Common.pwd);
        postUtil.Post("app/getOrderStatistics.do", map);
    }

    /**
     * Builds the bottom customer picker from list. The cancel icon, a touch on the root view or
     * choosing a customer closes it and clears popupWindow.
     */
    private void initPopupWindow(View view, ArrayList<NameInfo> list) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_goods, null);

        ListView lv_choice = (ListView) contentView.findViewById(R.id.lv_choice);
        ImageView iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);

        tv_title.setText("选择客户");

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        PopPersonAdapter adapter = new PopPersonAdapter(getActivity(), list);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored as a String because every request map carries String values.
                // From now on, chart and settlement requests are limited to this customer.
                customerId = String.valueOf(list.get(position).getId());
                tv_select.setText(list.get(position).getName());

                // Refetches the four customer-scoped requests so all four panels match the new
                // customerId. Period codes in type and type_ are kept.
                getBarChart();
                getLineData();
                getSales();
                getOil();

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Set up like the area popup: full-screen, focusable, with the same dimmed backdrop. Touch
        // handling works the same way, so the two popups behave alike apart from where they
        // appear.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * A toggle like the one-argument version. If a popup is showing it is dismissed. Otherwise a
     * customer picker is built from the freshly fetched list and shown at the bottom of the window
     * that holds the anchor view.
     */
    private void popupWindow_config(View view, ArrayList<NameInfo> list) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view, list);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}
