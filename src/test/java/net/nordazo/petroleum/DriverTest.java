/*
 * Robolectric tests of the driver's screens, each logging in as the seeded driver. They cover the
 * home screen's shortcuts and location-permission request, starting and finishing the current
 * shipment, and the history list with its paging and search. They also cover the track map drawn
 * on a MapView. Location fixes are fed through Android's LocationManager and the screen's
 * listener, and the server's stored track is read back with post to count what was sent. One test
 * puts a local HttpServer between the app and the stub by swapping Common's server address, which
 * holds one reply back to reorder search results. The static page size is reset after each test.
 */
package net.nordazo.petroleum;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import net.nordazo.petroleum.activity.DriverCurrentActivity;
import net.nordazo.petroleum.activity.DriverHistoryActivity;
import net.nordazo.petroleum.activity.DriverHistoryDetailsActivity;
import net.nordazo.petroleum.activity.MainActivity;
import net.nordazo.petroleum.activity.MapActivity;
import net.nordazo.petroleum.activity.PreviewActivity;
import net.nordazo.petroleum.activity.VideoListActivity;
import net.nordazo.petroleum.model.TrackData;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.widget.HorizontalListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driver jobs D1-D4, logged in as the seeded driver 赵师傅, whose current order is XS002405. */
@RunWith(RobolectricTestRunner.class)
public class DriverTest extends AppTest {

    /**
     * The seeded wagon number; it is both the expected display and the wagon parameter of the
     * track query and the map intent.
     */
    private static final String WAGON = "黑E·D3021";

    /**
     * Page size is static, and d3 shrinks it to 2.
     */
    @After
    public void resetPageSize() {
        Common.pagesize = 10;
    }

    @Test
    public void d1_homeShowsBannerVideosShortcutsAndAsksForLocation() {
        login("13800000005", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HorizontalListView videos = main.findViewById(R.id.lv_video);
        // The banner's first child is its ViewPager, whose pages are clicked below.
        final ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // Both the five videos and at least one banner page must be laid out before anything is
        // clicked.
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 5
                && pager.getAdapter() != null && pager.getChildCount() > 0);
        ShadowActivity shadow = shadowOf(main);
        // Clears the starts made during setup, so the next started activity is the one from the
        // banner tap.
        shadow.clearNextStartedActivities();
        pager.getChildAt(0).performClick();
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("path").startsWith(Common.imgUri + "banner/"));
        click(main, R.id.rl_video);
        assertEquals(VideoListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.tv_history);
        assertEquals(DriverHistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // the current order waits for the location permission, asked by the home fragment
        click(main, R.id.tv_now);
        // Robolectric records the runtime-permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        Intent ask = shadow.getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // On denial only a toast appears; no activity starts.
        answer(shadow, ask, PackageManager.PERMISSION_DENIED);
        waitForToast("未开启定位权限,请手动到设置去开启权限");
        assertNull(shadow.getNextStartedActivity());
        click(main, R.id.tv_now);
        ask = shadow.getNextStartedActivity();
        // The permission is also granted in the shadow, so a later check of the permission agrees
        // with the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(shadow, ask, PackageManager.PERMISSION_GRANTED);
        assertEquals(DriverCurrentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** The user's answer to a permission request, as the system hands it back. */
    private static void answer(ShadowActivity shadow, Intent ask, int result) {
        // Replays the request as the system would: the same names, with one result code, which
        // assumes the request asked for exactly the fine-location permission.
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, names[0]);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // RESULT_OK is the code under which the grant results come back with the request's own
        // intent.
        shadow.receiveResult(ask, android.app.Activity.RESULT_OK, data);
    }

    @Test
    public void d2_currentOrderStartsSendsEachFixOnceAndFinishes() throws Exception {
        login("13800000005", "123456");
        // Granting up front means the current screen does not ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final DriverCurrentActivity current = Robolectric.buildActivity(DriverCurrentActivity.class).setup().get();
        waitForText(current, R.id.tv_order_num, "XS002405");
        assertEquals("采油一厂油管发运", text(current, R.id.tv_name));
        assertEquals(WAGON, text(current, R.id.tv_car_no));
        assertEquals("开始发运", text(current, R.id.btn_submit));
        // Before any fix arrives, the address tap only shows a toast and opens no map.
        click(current, R.id.tv_address);
        waitForToast("暂无位置信息");

        click(current, R.id.btn_submit);
        confirm("确定开始发运？");
        waitForToast("已开始发运");
        // Once started, the same button becomes 完成 and finishes the shipment on the next tap.
        waitForText(current, R.id.btn_submit, "完成");

        // a fix from Android's location service is sent once and lands in the shipment's track
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix(45.7567, 126.6424, System.currentTimeMillis()));
        // Polls the server's track until the fix has been stored.
        waitFor(() -> !track().isEmpty());
        // a failed fix (no signal) has no position and is not sent
        AMapLocation failed = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
        failed.setErrorCode(12);
        // The failed fix goes straight into the activity's listener field, so no location service
        // is involved.
        current.mLocationListener.onLocationChanged(failed);
        // Half a second gives any send time to reach the server; a count of 1 then shows both that
        // nothing extra was sent and that the first fix was not repeated.
        idle(500);
        assertEquals(1, track().size());
        assertEquals("45.7567", track().get(0).getLatitude());

        // the map of the current order shows it
        click(current, R.id.tv_address);
        Intent mapIntent = shadowOf(current).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        final MapView mapView = map.findViewById(R.id.mapView);
        // One stored point gives two children: the polyline first, then a single marker with the
        // first-point icon.
        waitFor(() -> mapView.getChildCount() == 2);
        assertTrue(mapView.getChildAt(0).getTag() instanceof Polyline);
        assertEquals(R.mipmap.map_first, ((Marker) mapView.getChildAt(1).getTag()).getIcon().getResId());

        click(current, R.id.btn_submit);
        confirm("确定结束发运？");
        waitForToast("运输完成");
        // Finishing hides the order's scroll view.
        waitFor(() -> current.findViewById(R.id.scrollView).getVisibility() == View.GONE);
        // tracking has stopped: a later fix is not sent
        shadowOf(locations).simulateLocation(fix(45.8, 126.7, System.currentTimeMillis() + 600000));
        idle(500);
        assertEquals(1, track().size());
    }

    @Test
    public void d3_historySearchPagingGoodsAndDetails() {
        login("13800000005", "123456");
        // Two per page spreads the driver's three history orders over two loads.
        Common.pagesize = 2;
        final DriverHistoryActivity history = Robolectric.buildActivity(DriverHistoryActivity.class).setup().get();
        final ListView list = history.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // load more brings the last order, then there is no more
        dragUp(history.findViewById(R.id.sr_fresh));
        waitFor(() -> list.getAdapter().getCount() == 3);
        // A further drag finds no more; after the idle pause the count is still 3.
        dragUp(history.findViewById(R.id.sr_fresh));
        idle(300);
        assertEquals(3, list.getAdapter().getCount());

        // a row tapped after the search is edited, before its reply: the emptied list takes no tap
        shadowOf(list).populateItems();
        shadowOf(history).clearNextStartedActivities();
        ((EditText) history.findViewById(R.id.et_search)).setText("XS002402");
        // The tap comes straight after the text change, before the search reply, and must start
        // nothing.
        tapFirstRow(list);
        assertNull(shadowOf(history).getNextStartedActivity());
        waitFor(() -> list.getAdapter().getCount() == 1);
        // getView builds the lone row so its text can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("订单编号：XS002402", ((TextView) row.findViewById(R.id.tv_sale_no)).getText().toString());
        ((EditText) history.findViewById(R.id.et_search)).setText("XS0099");
        // An unmatched search empties the list and shows the no-data view.
        waitFor(() -> history.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) history.findViewById(R.id.et_search)).setText("");
        // Clearing the search reloads the first page of two.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // goods popup of the newest order (XS002402, one line)
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.rl_goods).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView goods = popup.getContentView().findViewById(R.id.lv_choice);
        assertEquals(1, goods.getAdapter().getCount());
        popup.getContentView().findViewById(R.id.iv_cancel).performClick();
        assertFalse(popup.isShowing());

        // The first row of the restored list is XS002402, whose details show three post entries.
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals(DriverHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        DriverHistoryDetailsActivity screen = Robolectric.buildActivity(DriverHistoryDetailsActivity.class, details).setup().get();
        assertEquals("XS002402", text(screen, R.id.tv_order_num));
        assertEquals("第三采气厂抽油杆发运", text(screen, R.id.tv_name));
        assertEquals(3, ((ListView) screen.findViewById(R.id.lv_post)).getAdapter().getCount());
    }

    @Test
    public void d3_aLateReplyToAnEarlierSearchIsDropped() throws Exception {
        login("13800000005", "123456");
        final DriverHistoryActivity history = Robolectric.buildActivity(DriverHistoryActivity.class).setup().get();
        final ListView list = history.findViewById(R.id.lv_list);
        // With default paging all three orders load at once.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // the reply to "XS002402" comes after the reply to the newer "XS0099"
        CountDownLatch release = new CountDownLatch(1);
        // The held reply is a real stub answer for the earlier search, fetched with post, so only
        // its timing differs.
        HttpServer late = lateServer(release, post("app/getHistoryCarryList.do", "saleNo=XS002402&page=1&limit=10"));
        String stub = Common.url;
        // The swap is in place only while the first search is issued, so that search must send its
        // call during setText; the restore sends the newer search to the stub.
        Common.setServer("http://127.0.0.1:" + late.getAddress().getPort() + "/");
        ((EditText) history.findViewById(R.id.et_search)).setText("XS002402");
        Common.setServer(stub);
        ((EditText) history.findViewById(R.id.et_search)).setText("XS0099");
        // The newer search's empty reply arrives first.
        waitFor(() -> history.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // Releasing the latch lets the held reply go out; stop waits up to 2 seconds for it.
        release.countDown();
        late.stop(2);
        idle(300);
        // The late reply to the older search must not refill the list.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void d4_trackMapShownWhenLocationIsDenied() {
        login("13800000005", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("id", "1").putExtra("no", WAGON);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(map);
        // MapActivity asks for the permission on start; the test denies it.
        answer(shadow, shadow.getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        waitForToast("未开启定位权限,请手动到设置去开启权限");
        final MapView mapView = map.findViewById(R.id.mapView);
        // The track is drawn regardless: a polyline and three markers make four children.
        waitFor(() -> mapView.getChildCount() == 4);
    }

    @Test
    public void d4_trackMapFromHistoryDetailsShowsMarkersLineAndInfoWindow() {
        login("13800000005", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final DriverHistoryActivity history = Robolectric.buildActivity(DriverHistoryActivity.class).setup().get();
        final ListView list = history.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The third history order leads to track id 1 on the seeded wagon.
        shadowOf(list).performItemClick(2);
        DriverHistoryDetailsActivity details = Robolectric.buildActivity(DriverHistoryDetailsActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        click(details, R.id.tv_address);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals(WAGON, intent.getStringExtra("no"));

        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        final MapView mapView = map.findViewById(R.id.mapView);
        waitFor(() -> mapView.getChildCount() == 4);
        // The polyline comes first, then the markers in track order.
        Polyline line = (Polyline) mapView.getChildAt(0).getTag();
        assertEquals(3, line.getPoints().size());
        assertTrue(line.isDottedLine());
        // The first and last points get their own icons; those between get map_point.
        int[] icons = {R.mipmap.map_first, R.mipmap.map_point, R.mipmap.map_end};
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], ((Marker) mapView.getChildAt(i + 1).getTag()).getIcon().getResId());
        }
        // a tapped point is selected and shows its time and address; a tap on the map hides it
        ImageView middle = (ImageView) mapView.getChildAt(2);
        Marker marker = (Marker) middle.getTag();
        middle.performClick();
        assertEquals(R.mipmap.map_selected, marker.getIcon().getResId());
        // The info window is added as a fifth child.
        assertEquals(5, mapView.getChildCount());
        String shown = ((TextView) mapView.getChildAt(4).findViewById(R.id.tv_address)).getText().toString();
        assertTrue(shown, shown.endsWith("   黑龙江省肇东市"));
        // A tap on the map restores the marker's icon and removes the info window.
        mapView.performClick();
        assertEquals(R.mipmap.map_point, marker.getIcon().getResId());
        assertEquals(4, mapView.getChildCount());
    }

    private static Location fix(double lat, double lng, long time) {
        // Accuracy 5 and an elapsed-realtime stamp make this a complete GPS fix for the location
        // service.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The current order's track as the server holds it. */
    private java.util.List<net.nordazo.petroleum.model.TrackInfo> track() throws Exception {
        // Reads the shipment's stored track straight from the server as sendId 6 with the
        // URL-encoded wagon, bypassing the app.
        String reply = post("app/getSendTrack.do", "sendId=6&wagonNo=" + URLEncoder.encode(WAGON, "UTF-8"));
        return new Gson().fromJson(reply, TrackData.class).getData();
    }

    private static void confirm(String message) {
        // Checks the message, then confirms with the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Polls through waitFor until wall-clock time passes the end point, instead of sleeping
        // the thread.
        final long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** A server that answers every call with the given reply, once released. */
    private static HttpServer lateServer(CountDownLatch release, String reply) throws IOException {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request blocks on the latch, so no reply leaves until the test releases it. An
        // interrupt keeps its flag and the reply is still sent.
        late.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length is given up front because the whole body is known.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        late.start();
        return late;
    }
}
