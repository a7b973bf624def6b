/*
 * Drives three list screens of the app against the test server: the order list with its status
 * tabs, the followed-orders list and the dead-stock search. Before each test the storage
 * permission is granted, an account is logged in and the static page size drops to 2, so a second
 * page appears after two rows; after each test it goes back to 10. The static helpers read view
 * texts from freshly bound rows, poll the list's adapter until it shows expected rows, and fake
 * gestures on the swipe layout: dragging down refreshes, and dragging up at the end loads more.
 * Row taps are checked through the Intent of the next activity, and goods popups through the
 * latest popup window.
 */
package net.nordazo.petroleum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.nordazo.petroleum.activity.ConcernManagerActivity;
import net.nordazo.petroleum.activity.ConfirmDetailsActivity;
import net.nordazo.petroleum.activity.GoodsSearchActivity;
import net.nordazo.petroleum.activity.ManagerActivity;
import net.nordazo.petroleum.activity.ThirdDetailsActivity;
import net.nordazo.petroleum.model.ManagerInfo;
import net.nordazo.petroleum.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O1 order list, O2 followed orders, O7 dead-stock search. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends AppTest {

    @Before
    public void staff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000004", "123456");
        // Common.pagesize is static and outlives the test, so the reset in the @After method keeps
        // this value from reaching other test classes.
        Common.pagesize = 2;
    }

    @After
    public void pageSize() {
        Common.pagesize = 10;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView in that tree; a missing id
     * fails on null.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of one view in row i of a list. */
    static String row(ListView list, int i, int id) {
        // Passing null as the convert view binds a new row each call, so the text read never comes
        // from a recycled view.
        return text(list.getAdapter().getView(i, null, list), id);
    }

    /** Row i of the screen's list, bound to its item. */
    static View row(Activity a, int i) {
        ListView list = a.findViewById(R.id.lv_list);
        return list.getAdapter().getView(i, null, list);
    }

    static void waitForList(final Activity a, final int count) {
        waitFor(() -> {
            ListAdapter ad = ((ListView) a.findViewById(R.id.lv_list)).getAdapter();
            // Matches an exact count, so a list that has more rows than expected keeps the wait
            // going, just as a fewer rows or missing adapter does.
            return ad != null && ad.getCount() == count;
        });
    }

    /** Waits until the list shows these sale numbers, in this order. */
    static void waitForRows(final Activity a, final String... saleNos) {
        waitFor(() -> {
            ListAdapter ad = ((ListView) a.findViewById(R.id.lv_list)).getAdapter();
            // The count is checked first, so the row loop below never asks for an index past the
            // adapter's end.
            if (ad == null || ad.getCount() != saleNos.length) return false;
            for (int i = 0; i < saleNos.length; i++) {
                // Each row's label carries a fixed prefix before the sale number, so the
                // comparison builds the same prefix plus the expected number.
                if (!row((ListView) a.findViewById(R.id.lv_list), i, R.id.tv_sale_no).equals("销售订单号：" + saleNos[i])) return false;
            }
            return true;
        });
    }

    /** A finger drag on the view from one height to another. */
    static void drag(View v, float fromY, float toY) {
        // Down at fromY, ten moves 20 ms apart each covering a tenth of the distance, then up at
        // t+240; for 300 to 50 the moves land at 275, 250, … 50, all at half the view's width.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Lets a reply that changes nothing on screen arrive. */
    static void pause() {
        // Polls through waitFor until 1.5 s of wall time pass instead of sleeping the thread.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Scrolls the list to its end, or drags up on a list already there. */
    static void loadMore(Activity a) {
        ListView list = a.findViewById(R.id.lv_list);
        // canScrollList(1) is true while rows remain below the visible ones; selecting the last
        // row then scrolls to it, and idling the main looper runs the scroll callbacks that ask
        // for the next page.
        if (list.canScrollList(1)) {
            list.setSelection(list.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            // With nothing left to scroll, an upward pull on the swipe layout (300 to 50) is the
            // gesture that asks for the next page.
            drag(a.findViewById(R.id.sr_fresh), 300, 50);
        }
    }

    static void refresh(Activity a) {
        // A downward pull from near the top (10 to 400) is the refresh gesture.
        drag(a.findViewById(R.id.sr_fresh), 10, 400);
    }

    /**
     * Clicks row i with i as both position and id, and returns the Intent of the activity that
     * click started, or null if none started.
     */
    static Intent tapRow(Activity a, int i) {
        ((ListView) a.findViewById(R.id.lv_list)).performItemClick(row(a, i), i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void orderListTabsSearchPagingGoodsAndRows() {
        ManagerActivity a = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        assertEquals("已入库", text(a, R.id.tv_store));
        // With page size 2, the first page holds the two newest orders.
        waitForRows(a, "XS002414", "XS002413");
        // a load-more that fails on the network is asked for again by the next one
        Common.setServer("http://127.0.0.1:1/");
        loadMore(a);
        waitForToast("网络连接失败");
        Common.setServer("http://127.0.0.1:" + server.getPort() + "/");
        // After the server is restored, this load-more must ask again for the page that failed, so
        // the list grows to four rows with none skipped.
        loadMore(a);
        waitForRows(a, "XS002414", "XS002413", "XS002412", "XS002411");
        // a recycled row of an order without a customer name shows none
        ListView orders = a.findViewById(R.id.lv_list);
        // A row already bound to order 0 is reused as the convert view for order 1, whose name is
        // then cleared; the name view must be emptied rather than keep order 0's text.
        View recycled = orders.getAdapter().getView(0, null, orders);
        ((ManagerInfo) orders.getAdapter().getItem(1)).setCustomerName(null);
        assertEquals("", text(orders.getAdapter().getView(1, recycled, orders), R.id.tv_name));
        // Row 3 is XS002411, so the Intent carries id 11 and status 0.
        Intent confirm = tapRow(a, 3);
        assertEquals(ConfirmDetailsActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(11, confirm.getIntExtra("id", 0));
        assertEquals("待确认", confirm.getStringExtra("name"));
        assertEquals(0, confirm.getIntExtra("status", -1));

        click(a, R.id.ll_post);
        waitForRows(a, "XS002402", "XS002401");
        ((EditText) a.findViewById(R.id.et_search)).setText("2401");
        click(a, R.id.iv_search);
        waitForRows(a, "XS002401");
        Intent third = tapRow(a, 0);
        assertEquals(ThirdDetailsActivity.class.getName(), third.getComponent().getClassName());
        assertEquals(1, third.getIntExtra("id", 0));
        assertEquals("已结束", third.getStringExtra("name"));
        assertEquals(5, third.getIntExtra("status", 0));

        // the goods popup of the row: both lines of XS002401
        row(a, 0).findViewById(R.id.tv_more).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        ListView goods = popup().getContentView().findViewById(R.id.lv_choice);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("JH00001", row(goods, 0, R.id.tv_plan_no));
        assertEquals("已结束", row(goods, 0, R.id.tv_status));
        popup().getContentView().findViewById(R.id.iv_cancel).performClick();
        assertTrue(!popup().isShowing());

        // the other tabs; a cleared search and a pull-down refresh list the whole tab again
        ((EditText) a.findViewById(R.id.et_search)).setText("");
        click(a, R.id.ll_schedule);
        waitForRows(a, "XS002408", "XS002407");
        click(a, R.id.ll_store);
        waitForRows(a, "XS002406", "XS002405");
        click(a, R.id.ll_scheduled);
        waitForRows(a, "XS002404", "XS002403");
        click(a, R.id.ll_has);
        waitForRows(a, "XS002410", "XS002409");
        ((EditText) a.findViewById(R.id.et_search)).setText("2409");
        click(a, R.id.iv_search);
        waitForRows(a, "XS002409");
        ((EditText) a.findViewById(R.id.et_search)).setText("");
        refresh(a);
        waitForRows(a, "XS002410", "XS002409");
    }

    /**
     * Returns the most recent popup window the app created, or null when none has been shown.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void followedOrdersSendTabAndSearchAndStartTabsAtPageOne() {
        // Page size 1 makes every page a single row; the @After method still restores 10.
        Common.pagesize = 1;
        ConcernManagerActivity a = Robolectric.buildActivity(ConcernManagerActivity.class).setup().get();
        waitForRows(a, "XS002411");
        // a load-more past the end, then a new tab still lists from its first page
        final ListAdapter first = ((ListView) a.findViewById(R.id.lv_list)).getAdapter();
        loadMore(a);
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_list)).getAdapter() != first);
        click(a, R.id.ll_schedule);
        waitForRows(a, "XS002407");
        click(a, R.id.ll_scheduled);
        waitForRows(a, "XS002403");
        ((EditText) a.findViewById(R.id.et_search)).setText("2407");
        waitFor(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        click(a, R.id.ll_schedule);
        waitForRows(a, "XS002407");
        Intent third = tapRow(a, 0);
        assertEquals(ThirdDetailsActivity.class.getName(), third.getComponent().getClassName());
        // Row 0 is XS002407, so id 7 and status 2 are expected.
        assertEquals(7, third.getIntExtra("id", 0));
        assertEquals(2, third.getIntExtra("status", 0));

        row(a, 0).findViewById(R.id.tv_more).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        ListView goods = popup().getContentView().findViewById(R.id.lv_choice);
        assertEquals("JH00010", row(goods, 1, R.id.tv_plan_no));
    }

    @Test
    public void deadStockSearchPagesAndFilters() throws Exception {
        GoodsSearchActivity a = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        assertEquals("呆滞品信息查询", ((TextView) a.findViewById(R.id.tv_title_name)).getText().toString());
        final ListView list = a.findViewById(R.id.lv_list);
        // Page size 2 gives two rows at first; the second page adds one more, so there are three
        // products in all.
        waitForList(a, 2);
        loadMore(a);
        waitForList(a, 3);
        assertEquals("产品编号：CYG-16-C", row(list, 2, R.id.tv_product_no));
        // typing empties the list at once; a layout before the reply finds the list told of it
        ((EditText) a.findViewById(R.id.et_search)).setText("YG-603");
        // Growing the bottom by one pixel forces a real layout pass; ListView fails that pass if
        // the adapter's count changed without a data-set notification.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0, R.id.tv_product_no).equals("产品编号：YG-603-J55"));
        assertEquals("库存数量：16.0吨", row(list, 0, R.id.tv_num));

        // the reply to a load-more sent before a new query never reaches the list
        ((EditText) a.findViewById(R.id.et_search)).setText("");
        waitForList(a, 2);
        loadMore(a);
        // The sleep gives the load-more request time to go out before the new query is typed.
        Thread.sleep(1000);
        ((EditText) a.findViewById(R.id.et_search)).setText("YG-603");
        shadowOf(Looper.getMainLooper()).idle();
        // empty, or already the new query's row when its reply came in quickly
        assertTrue(list.getAdapter().getCount() == 0 || row(list, 0, R.id.tv_product_no).equals("产品编号：YG-603-J55"));
        waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0, R.id.tv_product_no).equals("产品编号：YG-603-J55"));
        ((EditText) a.findViewById(R.id.et_search)).setText("TG-1397");
        waitFor(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }
}
