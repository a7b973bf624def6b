/*
 * Checks the home fragment of MainActivity for a guest, for staff and for customers, against the
 * stub server. Each test builds MainActivity through openHome, which replaces the main field, so
 * the view helpers always read the newest screen. Expected figures for staff come from ask, which
 * posts the same call with the logged-in user's stored credentials. The screen is thus compared
 * with live server values rather than fixed numbers. Chart checks wait until the chart's entries
 * equal the reply's values, then compare the total labels and the arc percent.
 */
package net.nordazo.petroleum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.nordazo.petroleum.activity.ConfirmDetailsActivity;
import net.nordazo.petroleum.activity.ContractManagerActivity;
import net.nordazo.petroleum.activity.MainActivity;
import net.nordazo.petroleum.activity.ManagerActivity;
import net.nordazo.petroleum.activity.PreviewActivity;
import net.nordazo.petroleum.activity.StoreActivity;
import net.nordazo.petroleum.activity.ThirdDetailsActivity;
import net.nordazo.petroleum.activity.VideoListActivity;
import net.nordazo.petroleum.activity.VideoViewActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.widget.ColorArcProgressBar;
import net.nordazo.petroleum.widget.HorizontalListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** S4 guest home, S5 staff statistics, S6 followed orders, on MainActivity's HomeFragment. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Set by openHome. Every view helper reads from it, so a later openHome switches them all to
     * the new screen.
     */
    private Activity main;

    @Test
    public void guestHomeShowsBannerVideosAndContacts() {
        // No login happens first, so this is the guest home.
        openHome();
        waitForGuestHome();
        assertEquals(5, videos().getAdapter().getCount());
        // The staff block stays hidden for a guest.
        assertEquals(View.GONE, main.findViewById(R.id.ll_manager).getVisibility());

        // The first banner page opens the preview of b1, and the second video plays v2. started
        // pops each intent and checks its screen.
        pager().getChildAt(0).performClick();
        assertEquals(Common.imgUri + "banner/b1.png", started(PreviewActivity.class).getStringExtra("path"));
        videos().getChildAt(1).performClick();
        assertEquals(Common.imgUri + "video/v2.mp4", started(VideoViewActivity.class).getStringExtra("video"));
        click(main, R.id.rl_video);
        started(VideoListActivity.class);

        // the area drop-down lists every area and reloads the phone list of the one picked
        click(main, R.id.tv_name);
        // Area item 1 is checked by its text. Clicking position 2 picks the area named 西北区, whose
        // phone list reloads to a single row.
        ListView areas = popupList();
        assertEquals("华北区(北京、天津、河北、山东)", areas.getAdapter().getItem(1));
        areas.performItemClick(null, 2, 2);
        assertEquals("西北区", text(R.id.tv_name));
        waitFor(() -> phones().getAdapter().getCount() == 1);

        // the call dialog shows the number and 呼叫 dials it
        View row = phones().getAdapter().getView(0, null, phones());
        // Tapping the phone number in the first row opens an alert dialog.
        row.findViewById(R.id.tv_tel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13800000007", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dial intent is awaited before it is popped.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL, with the number as a tel: URI, opens the dialer without placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000007", dial.getDataString());
    }

    @Test
    public void guestHomeOfflineShowsTheCachedCopies() {
        openHome();
        // The first load, made online, fills the cache that the offline open reads.
        waitForGuestHome();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the second home can only use the copies
        // saved by the first.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        openHome();
        // Asserted right after setup, with no wait: 5 videos, 3 banners, the first area and its 3
        // phones.
        assertEquals(5, videos().getAdapter().getCount());
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("东北区(黑龙江、吉林、辽宁)", text(R.id.tv_name));
        assertEquals(3, phones().getAdapter().getCount());
    }

    @Test
    public void staffHomeShowsStatisticsByPeriodAndCustomer() throws Exception {
        // This login sees the staff statistics.
        login("13800000004", "123456");
        openHome();
        JsonElement counts = ask("getOrderStatistics");
        // The order count is awaited because it arrives asynchronously. The four other counts are
        // read right after it shows.
        waitForText(main, R.id.tv_order_num, s(counts, "orderNumbers"));
        assertEquals(s(counts, "yearStockCount"), text(R.id.tv_store_num));
        assertEquals(s(counts, "sendNumbers"), text(R.id.tv_send_num));
        assertEquals(s(counts, "produceNumbers"), text(R.id.tv_set_num));
        assertEquals(s(counts, "yearUseCount"), text(R.id.tv_execute_num));
        // Before any tab is clicked, the charts match orderAnalysis and storeSellAnalysis with
        // type 1.
        waitForBars(ask("orderAnalysis", "type", "1").getAsJsonObject());
        waitForLine(ask("storeSellAnalysis", "type", "1").getAsJsonArray());
        JsonElement sale = ask("settleRemindForYX");
        waitForText(main, R.id.tv_sales, s(sale, "amountVolume") + "万元");
        assertEquals(s(sale, "sendNumbers"), text(R.id.tv_sales_num));
        // In the staff layout, the selector, followed orders, manager, circle and bottom blocks
        // show. The sale bottom, oil and about blocks stay hidden.
        assertShown(View.VISIBLE, R.id.ll_select, R.id.ll_concern, R.id.ll_manager, R.id.ll_circle, R.id.ll_bottom,
                R.id.ll_ddtj, R.id.ll_dcdx);
        assertShown(View.GONE, R.id.ll_bottom_sale, R.id.ll_oil, R.id.ll_about);

        // period tabs: the bar chart for a year, the line chart for a quarter (three months)
        click(main, R.id.tv_year);
        // The picked tab's text turns white.
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tv_year)).getCurrentTextColor());
        // The year tab asks orderAnalysis with type 4, and the quarter tab asks storeSellAnalysis
        // with type 2.
        waitForBars(ask("orderAnalysis", "type", "4").getAsJsonObject());
        click(main, R.id.tv_quarter_);
        waitForLine(ask("storeSellAnalysis", "type", "2").getAsJsonArray());

        // customer filter: pick the third customer, the statistics follow it
        click(main, R.id.rl_select);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView customers = popupList();
        // There are four customers. Position 2 is the third, whose id on the server is 3.
        assertEquals(4, customers.getAdapter().getCount());
        customers.performItemClick(null, 2, 2);
        assertEquals("胜利油田孤东采油厂", text(R.id.tv_select));
        // The year tab stays picked, so the bars follow type 4 with customerId 3, and the sales
        // label follows that customer.
        waitForBars(ask("orderAnalysis", "type", "4", "customerId", "3").getAsJsonObject());
        waitForText(main, R.id.tv_sales,
                s(ask("settleRemindForYX", "customerId", "3"), "amountVolume") + "万元");

        // The three shortcut labels open the store, order manager and contract manager screens.
        click(main, R.id.tv_store);
        started(StoreActivity.class);
        click(main, R.id.tv_order);
        started(ManagerActivity.class);
        click(main, R.id.tv_contract);
        started(ContractManagerActivity.class);
    }

    @Test
    public void customerAndOtherStaffLayouts() throws Exception {
        login("13800000006", "123456");
        openHome();
        JsonElement oil = ask("settleRemindForYT");
        // This customer login gets the oil block, with no staff bottom, selector or about block.
        waitForText(main, R.id.tv_trade_num, s(oil, "sendNumbers"));
        assertEquals(s(oil, "saleVolume"), text(R.id.tv_oil_num));
        assertShown(View.VISIBLE, R.id.ll_oil, R.id.ll_concern, R.id.ll_manager);
        assertShown(View.GONE, R.id.ll_bottom, R.id.ll_select, R.id.ll_about);

        // A second login in the same test. openHome rebuilds the home for the new user, who gets
        // the sale bottom and the selector.
        login("13800000002", "123456");
        openHome();
        JsonElement sale = ask("settleRemindForYX");
        waitForText(main, R.id.tv_receivable, s(sale, "receivable") + "万元");
        assertEquals(s(sale, "saleVolume"), text(R.id.tv_num));
        assertShown(View.VISIBLE, R.id.ll_bottom, R.id.ll_bottom_sale, R.id.ll_select);
        assertShown(View.GONE, R.id.ll_oil, R.id.ll_about);
    }

    @Test
    public void followedOrdersOpenTheDetailsOfTheirState() {
        login("13800000004", "123456");
        openHome();
        final ListView concern = main.findViewById(R.id.lv_concern);
        waitFor(() -> concern.getAdapter() != null);
        // This staff login follows two orders.
        assertEquals(2, concern.getAdapter().getCount());

        concern.performItemClick(null, 0, 0);
        // Each row opens the screen for its order's state, with id, name and status as extras.
        // Order 11 with status 0 opens ConfirmDetailsActivity, and order 7 with status 2 opens
        // ThirdDetailsActivity.
        assertExtras(started(ConfirmDetailsActivity.class), 11, "待确认", 0);
        concern.performItemClick(null, 1, 1);
        assertExtras(started(ThirdDetailsActivity.class), 7, "已排产", 2);

        // a user who follows nothing sees no followed-orders block
        login("13800000007", "123456");
        openHome();
        // The block's hiding is awaited, since it happens only when the reply arrives.
        waitFor(() -> main.findViewById(R.id.ll_concern).getVisibility() == View.GONE);
    }

    // ------------------------------------------------------------------ helpers

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void waitForGuestHome() {
        // Waits for all three adapters and the first area's 3 phones before the area name and
        // banner count are checked.
        waitFor(() -> pager().getAdapter() != null && videos().getAdapter() != null && phones().getAdapter() != null
                && phones().getAdapter().getCount() == 3);
        assertEquals("东北区(黑龙江、吉林、辽宁)", text(R.id.tv_name));
        assertEquals(3, pager().getAdapter().getCount());
    }

    private HorizontalListView videos() {
        return main.findViewById(R.id.lv_video);
    }

    private ViewPager pager() {
        // The banner's first child is the ViewPager.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
    }

    private ListView phones() {
        return main.findViewById(R.id.lv_phone);
    }

    private static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A missing popup fails here rather than with a null pointer.
        assertNotNull(popup);
        return popup.getContentView().findViewById(R.id.lv_choice);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent started(Class<?> screen) {
        // Pops the next started intent, in start order, and fails unless it targets the given
        // screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertExtras(Intent intent, int id, String name, int status) {
        // The -1 defaults make a missing extra fail against the expected values.
        assertEquals(id, intent.getIntExtra("id", -1));
        assertEquals(name, intent.getStringExtra("name"));
        assertEquals(status, intent.getIntExtra("status", -1));
    }

    private void assertShown(int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, main.findViewById(id).getVisibility());
        }
    }

    /** The bars are the server's four amounts, the totals its two, the arc their ratio. */
    private void waitForBars(final JsonObject d) throws Exception {
        final List<Float> expected = new ArrayList<>();
        // The bar entries must be these four amounts, in this order.
        for (String key : new String[]{"orderNums", "produceNums", "storeNums", "useNums"}) {
            expected.add(d.get(key).getAsFloat());
        }
        final BarChart chart = main.findViewById(R.id.bc_chart);
        waitFor(() -> expected.equals(values(chart.getData())));
        // The totals show with the 吨 unit suffix.
        waitForText(main, R.id.tv_total, s(d, "totalOrderNumbers") + "吨");
        assertEquals(s(d, "producedNumbers") + "吨", text(R.id.tv_execute));
        // The arc's percent is read from its private currentValues field by reflection.
        Field arc = ColorArcProgressBar.class.getDeclaredField("currentValues");
        arc.setAccessible(true);
        float total = d.get("totalOrderNumbers").getAsFloat();
        // The expected percent is floor(produced / total * 100), or 0 for a zero total. For
        // example, 37 produced of a total of 120 gives 30.83, floored to 30.
        assertEquals(total == 0 ? 0 : (float) Math.floor(d.get("producedNumbers").getAsFloat() / total * 100),
                arc.getFloat(main.findViewById(R.id.pro_2)), 0.001f);
    }

    private void waitForLine(JsonArray points) {
        final List<Float> expected = new ArrayList<>();
        for (JsonElement p : points) {
            expected.add(p.getAsJsonObject().get("value").getAsFloat());
        }
        final LineChart chart = main.findViewById(R.id.lc_chart);
        waitFor(() -> expected.equals(values(chart.getData())));
    }

    private static List<Float> values(ChartData<?> data) {
        // Returns null until the chart has data, so the equals in the waits fails until then.
        if (data == null) {
            return null;
        }
        // Only the first data set's Y values are read, in entry order.
        IDataSet<?> set = data.getDataSetByIndex(0);
        List<Float> list = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            list.add(set.getEntryForIndex(i).getY());
        }
        return list;
    }

    private static String s(JsonElement data, String key) {
        return data.getAsJsonObject().get(key).getAsString();
    }

    /** The data of the server's reply to the logged-in user's call, to compare with the screen. */
    private static JsonElement ask(String endpoint, String... params) throws Exception {
        // The body starts with the stored phone and password, URL-encoded as a form.
        StringBuilder body = new StringBuilder("username=" + URLEncoder.encode(Common.phone, "UTF-8")
                + "&password=" + URLEncoder.encode(Common.pwd, "UTF-8"));
        // params are key, value pairs, and an odd count throws on params[i + 1]. Keys are appended
        // as given, and only values are encoded. For example, ("orderAnalysis", "type", "4",
        // "customerId", "3") posts username=…&password=…&type=4&customerId=3.
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Common.url + "app/" + endpoint + ".do").openConnection();
        // Writing a body makes HttpURLConnection send a POST to Common.url + "app/" + endpoint +
        // ".do".
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the reply's data member is returned.
        return new Gson().fromJson(reply, JsonObject.class).get("data");
    }
}
