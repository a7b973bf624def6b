/*
 * Robolectric tests that drive the warehouse screens logged in as staff. Each test builds an
 * activity, waits for its asynchronous loads with AppTest's waitFor, waitForText and waitForToast,
 * and checks the shown text and the intents that clicks start. A started intent is popped from the
 * activity's shadow and used to build the next activity, so a chain such as list, record and
 * preview is followed without a real back stack. Expected counts, totals and dates are those of
 * the seeded data, and dates are kept relative to today. Only one test repoints Common at a local
 * fake server, and it stops that server in a finally block.
 */
package net.nordazo.petroleum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.function.Function;

import net.nordazo.petroleum.activity.AddInputActivity;
import net.nordazo.petroleum.activity.AddOutActivity;
import net.nordazo.petroleum.activity.BatchActivity;
import net.nordazo.petroleum.activity.GoodsSearchActivity;
import net.nordazo.petroleum.activity.InputAlreadyActivity;
import net.nordazo.petroleum.activity.InputDetailsActivity;
import net.nordazo.petroleum.activity.InputSearchActivity;
import net.nordazo.petroleum.activity.OutDetailsActivity;
import net.nordazo.petroleum.activity.OutSearchActivity;
import net.nordazo.petroleum.activity.PreviewActivity;
import net.nordazo.petroleum.activity.SelectGoodsActivity;
import net.nordazo.petroleum.activity.StockDetailsActivity;
import net.nordazo.petroleum.activity.StockSearchActivity;
import net.nordazo.petroleum.activity.StoreActivity;
import net.nordazo.petroleum.activity.VideoActivity;
import net.nordazo.petroleum.model.ScheduleInfo;
import net.nordazo.petroleum.model.StockInfo;
import net.nordazo.petroleum.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1-T5: the store hub, stock search, stock-in and stock-out records, and the screens no list opens, as staff. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AppTest {

    /**
     * Runs before every test, so each one starts logged in with these permissions already granted
     * on the Robolectric application.
     */
    @Before
    public void loginAsStaff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        login("13800000004", "123456");
    }

    @Test
    public void storeHubShowsStockPerPeriodAndOpensItsShortcuts() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // stock of the products moved within the period; the seed has a stock-out 30 days ago,
        // which falls in "one month" only when that month is 30 days or shorter
        boolean day30 = !LocalDate.now().minusDays(30).isBefore(LocalDate.now().minusMonths(1));
        // Worked example: on 15 March of a non-leap year, one month back is 15 February and 30
        // days back is 13 February, which is earlier, so day30 is false and 133 with 3 kinds is
        // expected. On 15 August, 30 days back is 16 July, which is not before 15 July, so 158 and
        // 4 are expected.
        expectStock(store, day30 ? "158" : "133", day30 ? "4" : "3");
        // Each tab reloads the figures for a longer period, so the expected stock and kinds only
        // grow. expectStock waits for the new stock text instead of reading it at once.
        click(store, R.id.tv_3);
        expectStock(store, "205", "7");
        click(store, R.id.tv_6);
        expectStock(store, "231", "9");
        click(store, R.id.tv_12);
        expectStock(store, "279", "12");

        // The two arrays are parallel: shortcut i must start screens[i]. getNextStartedActivity
        // removes the intent it returns, so each pass sees only the intent its own click started.
        int[] shortcuts = {R.id.rl_in, R.id.rl_out, R.id.rl_store, R.id.rl_on};
        Class<?>[] screens = {InputSearchActivity.class, OutSearchActivity.class, StockSearchActivity.class, GoodsSearchActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            click(store, shortcuts[i]);
            assertEquals(screens[i].getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void stockSearchPagesAndFilters() {
        StockSearchActivity search = Robolectric.buildActivity(StockSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.lv_list);
        // The adapter is null until the first reply arrives, so the null check must come first.
        // The first page holds 10 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Selecting the last loaded row scrolls to the list's end, which is expected to fetch the
        // next page and bring the total to 12.
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() == 12);
        StockInfo last = (StockInfo) list.getAdapter().getItem(11);
        assertEquals("CYG-16-C", last.getProductNo());
        assertEquals(12.0, last.getNums(), 0);
        ((EditText) search.findViewById(R.id.et_search)).setText("油管");
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The row's text carries a label and the unit around the quantity, so the whole shown
        // string is compared.
        assertEquals("库存数量：61.0吨", ((TextView) row(list, 0).findViewById(R.id.tv_num)).getText().toString());
        ((EditText) search.findViewById(R.id.et_search)).setText("XX");
        // A search with no match is expected to show the empty-data view rather than leave old
        // rows.
        waitFor(() -> search.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void stockInRecordShowsBothPicturesEachOpeningThePreview() {
        InputSearchActivity search = Robolectric.buildActivity(InputSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() == 14);
        // Measured before the search, while a row still exists to measure; it is used for the
        // scroll further down.
        int rowHeight = row(list, 0).getHeight();
        ((EditText) search.findViewById(R.id.et_search)).setText("RK002402");
        // the rows scrolled before the search's reply: the emptied list has none to show
        list.scrollListBy(rowHeight);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The view, position and id passed are those of the only row. The screen reads the record
        // id from the row's data, not from these arguments.
        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(InputAlreadyActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is the record's id, 2, not the row's position, 0.
        assertEquals(2, intent.getIntExtra("id", 0));

        // The intent from the list is reused to build the record screen, as the system would start
        // it.
        InputAlreadyActivity record = Robolectric.buildActivity(InputAlreadyActivity.class, intent).setup().get();
        waitForText(record, R.id.tv_num, "RK002402");
        assertEquals("油管", text(record, R.id.tv_product_name));
        assertEquals("40.0", text(record, R.id.tv_product_num));
        assertEquals(LocalDate.now().minusDays(12).toString(), text(record, R.id.tv_time));
        int[] pictures = {R.id.iv_pic, R.id.iv_pic_two};
        String[] paths = {"stock/in2a.png", "stock/in2b.png"};
        // Each picture is clicked in turn. Its preview intent is popped before the next click, so
        // each check sees only its own picture's path.
        for (int i = 0; i < 2; i++) {
            click(record, pictures[i]);
            Intent preview = shadowOf(record).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
            // The full path is Common.imgUri followed by the record's relative path.
            assertEquals(Common.imgUri + paths[i], preview.getStringExtra("path"));
        }
    }

    @Test
    public void stockOutRowOpensItsRecord() {
        OutSearchActivity search = Robolectric.buildActivity(OutSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.lv_list);
        // The first page of stock-out rows is expected to hold 9.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
        ((EditText) search.findViewById(R.id.et_search)).setText("CK002404");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("出库数量：25.0", ((TextView) row(list, 0).findViewById(R.id.tv_num)).getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(OutDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("id", 0));

        OutDetailsActivity record = Robolectric.buildActivity(OutDetailsActivity.class, intent).setup().get();
        waitForText(record, R.id.tv_order_num, "CK002404");
        assertEquals("大庆一号库", text(record, R.id.tv_address));
        assertEquals("套管", text(record, R.id.tv_product_name));
        assertEquals("25.0", text(record, R.id.tv_product_num));
        // Dated 30 days back, the same offset on which the hub test's one-month figures depend.
        assertEquals(LocalDate.now().minusDays(30).toString(), text(record, R.id.tv_time));
    }

    @Test
    public void successWithoutDataShowsTheMessageOrAnEmptyPage() throws Exception {
        // no record for the id, and a first page without rows though the count says there are more
        HttpServer fake = fakeServer(form -> form.contains("page=2")
                ? "{code:1,msg:'成功',count:12,data:[{id:7,outNo:'CK002407'}]}" : "{code:1,msg:'无此记录',count:12}");
        // The fake server answers every form without "page=2" with success and no data, and the
        // form with "page=2" with one row.
        try {
            // Both record screens get id 2. With no record in the reply, the screen is expected to
            // toast the reply's msg.
            for (Class<? extends Activity> screen : Arrays.asList(InputAlreadyActivity.class, OutDetailsActivity.class)) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", 2);
                Robolectric.buildActivity(screen, intent).setup();
                waitForToast("无此记录");
                // Reset, so the next waitForToast cannot match the toast from the previous screen.
                ShadowToast.reset();
            }
            OutSearchActivity search = Robolectric.buildActivity(OutSearchActivity.class).setup().get();
            ListView list = search.findViewById(R.id.lv_list);
            // The first page comes back empty even though count says 12, so the empty-data view is
            // expected.
            waitFor(() -> search.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
            // The pull asks for page 2, whose one row must replace the empty view.
            pullUp(search);
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals(View.GONE, search.findViewById(R.id.ll_no_data).getVisibility());
        } finally {
            // stop(0) closes at once without waiting for open exchanges. Being in finally, it runs
            // even when an assertion fails.
            fake.stop(0);
        }
    }

    @Test
    public void stockAndInputDetailsShowTheirRowsAndCountTheTotal() {
        StockDetailsActivity stock = Robolectric.buildActivity(StockDetailsActivity.class).setup().get();
        // No wait is used here or below: this screen's rows and total are expected to be shown as
        // soon as setup returns.
        assertEquals("28812吨", text(stock, R.id.tv_num));
        ListView stockRows = stock.findViewById(R.id.lv_list);
        assertEquals(5, stockRows.getAdapter().getCount());
        assertEquals("套管4", ((TextView) row(stockRows, 4).findViewById(R.id.tv_text)).getText().toString());

        InputDetailsActivity input = Robolectric.buildActivity(InputDetailsActivity.class).setup().get();
        ListView rows = input.findViewById(R.id.lv_list);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("名称0", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        // The rows come from the screen itself, so countAndTotal checks the same quantity controls
        // as on the adding screens.
        countAndTotal(input, rows);
    }

    @Test
    public void addInputAndAddOutTakeGoodsCountThemAndShowTheScannedCode() {
        // Both adding screens share the same flow: pick goods, count them, then scan a code.
        for (Class<? extends Activity> screen : Arrays.asList(AddInputActivity.class, AddOutActivity.class)) {
            Activity add = Robolectric.buildActivity(screen).setup().get();
            click(add, R.id.tv_goods);
            // The request code 123 is the one the selection's result must come back under.
            ShadowActivity.IntentForResult forGoods = shadowOf(add).getNextStartedActivityForResult();
            assertEquals(123, forGoods.requestCode);
            SelectGoodsActivity select = Robolectric.buildActivity(SelectGoodsActivity.class, forGoods.intent).setup().get();
            ListView products = select.findViewById(R.id.lv_list);
            waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 2);
            // With a null view, the clicks pick positions 0 and 2 of the product list.
            products.performItemClick(null, 0, 0);
            products.performItemClick(null, 2, 2);
            click(select, R.id.tv_submit);
            // Separately built activities do not pass results to each other, so the result code
            // and intent are handed back by hand, as the system would on return.
            shadowOf(add).receiveResult(forGoods.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            ListView rows = add.findViewById(R.id.lv_list);
            assertEquals(2, rows.getAdapter().getCount());
            // Row 1 holds the second pick, position 2 of the product list.
            assertEquals("油管", ((TextView) row(rows, 1).findViewById(R.id.tv_name)).getText().toString());
            countAndTotal(add, rows);

            click(add, R.id.tv_code);
            // The capture screen is started some time after the click, not during it, so the test
            // polls for it.
            waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult forCode = shadowOf(add).getNextStartedActivityForResult();
            assertEquals(1001, forCode.requestCode);
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, forCode.intent).setup().get();
            ViewGroup root = (ViewGroup) capture.findViewById(android.R.id.content);
            // The capture screen's first content child is a form: an EditText for the code, then a
            // button that returns it.
            ViewGroup form = (ViewGroup) root.getChildAt(0);
            ((EditText) form.getChildAt(0)).setText("6901234567892");
            form.getChildAt(1).performClick();
            shadowOf(add).receiveResult(forCode.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            // A toast showing the scanned code is the screen's visible proof that the result
            // arrived.
            waitForToast("6901234567892");
            ShadowToast.reset();
        }
    }

    @Test
    public void batchShowsProductionPopupWhoseVideoOpensVideoActivity() {
        // Gson reads the unquoted keys leniently. The first product has two steps, and only the
        // first has vidoPath entries. The second product has no steps.
        ScheduleInfo info = new Gson().fromJson("{batchName:'P1',sonPcProduct:[{productName:'套管',productModel:'139.7×7.72 J55',"
                + "sonPcProductProcess:[{workShop:'一车间',processName:'车丝',timeStart:'2026-12-01',timeEnd:'2026-12-02',"
                + "vidoPath:['rtsp://127.0.0.1/cam1','rtsp://127.0.0.1/cam2']},{workShop:'二车间',processName:'试压'}]},"
                + "{productName:'油管',productModel:'73.0×5.51 N80'}]}", ScheduleInfo.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BatchActivity.class).putExtra("info", info);
        BatchActivity batch = Robolectric.buildActivity(BatchActivity.class, start).setup().get();
        ListView rows = batch.findViewById(R.id.lv_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("规格型号：73.0×5.51 N80", ((TextView) row(rows, 1).findViewById(R.id.tv_product_model)).getText().toString());

        // The schedule button of the first product, whose steps are the two in the JSON.
        row(rows, 0).findViewById(R.id.tv_schedule_show).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("生产信息", ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
        ListView steps = popup.getContentView().findViewById(R.id.lv_choice);
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("车丝", ((TextView) row(steps, 0).findViewById(R.id.tv_technology)).getText().toString());
        // The step without vidoPath is expected to hide its video button.
        assertEquals(View.GONE, row(steps, 1).findViewById(R.id.tv_video).getVisibility());
        row(steps, 0).findViewById(R.id.tv_video).performClick();
        // The video screen is started later than the click, so the test polls before popping the
        // intent.
        waitFor(() -> shadowOf(batch).peekNextStartedActivity() != null);
        Intent video = shadowOf(batch).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        ListView streams = player.findViewById(R.id.lv_list);
        // The streams are expected in vidoPath's order.
        assertEquals(Arrays.asList("rtsp://127.0.0.1/cam1", "rtsp://127.0.0.1/cam2"),
                Arrays.asList(streams.getAdapter().getItem(0), streams.getAdapter().getItem(1)));
        // The popup's cancel icon must close it.
        popup.getContentView().findViewById(R.id.iv_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    /** Plus, minus and a typed quantity in the first two rows, and the total they give. */
    private static void countAndTotal(Activity activity, ListView rows) {
        ((EditText) row(rows, 1).findViewById(R.id.et_num)).setText("5");
        // Row 0 starts at 0: three plus and one minus leave 2, and with row 1's typed 5 the total
        // is 7.
        row(rows, 0).findViewById(R.id.tv_plus).performClick();
        row(rows, 0).findViewById(R.id.tv_plus).performClick();
        row(rows, 0).findViewById(R.id.tv_plus).performClick();
        row(rows, 0).findViewById(R.id.tv_reduce).performClick();
        assertEquals("7", text(activity, R.id.tv_total));
        assertEquals("2", ((EditText) row(rows, 0).findViewById(R.id.et_num)).getText().toString());
        // minus stops at zero
        for (int i = 0; i < 3; i++) {
            row(rows, 0).findViewById(R.id.tv_reduce).performClick();
        }
        // Three more minus clicks go from 2 to 0, not to -1, so the total falls to row 1's 5.
        assertEquals("5", text(activity, R.id.tv_total));
    }

    /** Points the app at a server that answers every call with reply(the call's form). */
    private static HttpServer fakeServer(Function<String, String> reply) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build the server
        // address.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            // The whole request body is read as a UTF-8 form string, so reply can match on
            // parameters such as "page=2".
            byte[] body = reply.apply(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            // The length must be sent before the body is written. close then ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        // Every later call in the app goes to this address until setServer is called again.
        Common.setServer("http://127.0.0.1:" + fake.getAddress().getPort() + "/");
        return fake;
    }

    /** A finger dragging the list upwards, which loads more at its end. */
    private static void pullUp(Activity activity) {
        // sr_fresh is the refresh layout that wraps the list and reacts to the drag.
        View layout = activity.findViewById(R.id.sr_fresh);
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t. The finger moves from y 400 to 300, a 100-pixel
        // drag upwards, in 10 ms steps.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 300, 0));
    }

    private static void expectStock(StoreActivity store, String stock, String kinds) {
        // Only the stock text is waited for; the kinds are then read at once, so both are expected
        // to be set by the same reply.
        waitForText(store, R.id.tv_num, stock);
        assertEquals(kinds, text(store, R.id.tv_type));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown view of a list row, scrolling to it first. */
    private static View row(ListView list, int position) {
        // A ListView only has child views for its visible rows, so an off-screen position is
        // scrolled to first.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        // Waits for layout to catch up with the selection before reading children.
        waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        // Children are indexed from the first visible row. For example, position 11 with row 8
        // first visible is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
