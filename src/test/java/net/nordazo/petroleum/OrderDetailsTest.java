/*
 * Exercises the screens reached from an order: confirming its lines and submitting it to the ERP,
 * then the chain from a shipped order through schedule, stock-in, shipment and wagon tracking,
 * plus checks on orders whose details never load and on list rows that get reused. Each test logs
 * in as the staff account first. Screens are built either by open, from a hand-made intent with
 * id, name and a status extra, or by next, from the intent the previous screen just started, so
 * each step receives the extras the app itself passed along. Dialogs are answered through
 * answerDialog, and popups are read through OrderListTest's popup helper.
 */
package net.nordazo.petroleum;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import net.nordazo.petroleum.activity.BatchActivity;
import net.nordazo.petroleum.activity.ConfirmDetailsActivity;
import net.nordazo.petroleum.activity.InStoreDetailsActivity;
import net.nordazo.petroleum.activity.MapActivity;
import net.nordazo.petroleum.activity.PostDetailsActivity;
import net.nordazo.petroleum.activity.PostTwoActivity;
import net.nordazo.petroleum.activity.PreviewActivity;
import net.nordazo.petroleum.activity.ScheduleDetailsActivity;
import net.nordazo.petroleum.activity.ThirdDetailsActivity;
import net.nordazo.petroleum.adapter.MainAdapter;
import net.nordazo.petroleum.dialog.ScheduleDetailsDialog;
import net.nordazo.petroleum.model.PostInfo;
import net.nordazo.petroleum.model.ScheduleInfo;
import net.nordazo.petroleum.utils.Common;

import static net.nordazo.petroleum.OrderListTest.text;
import static net.nordazo.petroleum.OrderListTest.row;
import static net.nordazo.petroleum.OrderListTest.waitForList;
import static net.nordazo.petroleum.OrderListTest.popup;
import static net.nordazo.petroleum.OrderListTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O5 order confirmation, O6 schedule, stock-in and shipment screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest extends AppTest {

    /**
     * Before each test: coarse location is granted and the staff account logs in, so every screen
     * here opens for that account.
     */
    @Before
    public void staff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        login("13800000004", "123456");
    }

    /** Starts a screen with the extras its caller gives it. */
    private static <T extends Activity> T open(Class<T> type, int id, String name, String statusKey, int status) {
        // id picks the order on the server, name is a display label, and the status goes under
        // statusKey; every call in this file uses the key "status".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra(statusKey, status);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen the given one just started, with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A failure here names the screen that was started instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Checks the message of the dialog just shown and taps its positive button. */
    private static void answerDialog(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The cast to AlertDialog lets the shadow read the message; idling after the tap runs the
        // button's handler and anything it posts before the test goes on.
        assertEquals(message, shadowOf((AlertDialog) d).getMessage().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmFollowCallPreviewAndSubmitToErp() throws Exception {
        // Order 11 in status 0 shows a confirm button on each line and the confirm-all action;
        // submit stays hidden until the order is confirmed.
        ConfirmDetailsActivity a = open(ConfirmDetailsActivity.class, 11, "待确认", "status", 0);
        waitForText(a, R.id.tv_sales_num, "销售订单号：XS002411");
        // The seeded staff account already follows this order.
        assertEquals("已关注", text(a, R.id.tv_title_right));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_all_confirm).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_submit).getVisibility());
        waitForList(a, 2);
        assertEquals("JH00014", text(row(a, 0), R.id.tv_plan_no));

        // unfollow and follow again
        click(a, R.id.ll_title_right);
        waitForToast("已取消关注");
        waitForText(a, R.id.tv_title_right, "关注");
        click(a, R.id.ll_title_right);
        waitForToast("关注成功");
        waitForText(a, R.id.tv_title_right, "已关注");

        // one line with a typed quantity; more than ordered is refused
        View second = row(a, 1);
        ((EditText) second.findViewById(R.id.et_num)).setText("99");
        // 99 is more than this line's ordered quantity, so it is refused with the range message.
        second.findViewById(R.id.btn_confirm).performClick();
        waitForToast("确认数量应大于0且不超过订单数量");
        View first = row(a, 0);
        ((EditText) first.findViewById(R.id.et_num)).setText("18");
        first.findViewById(R.id.btn_confirm).performClick();
        // Confirming a line hides its quantity field; rows may be rebuilt, so row(a, 0) is looked
        // up again each time instead of reusing first.
        waitFor(() -> row(a, 0).findViewById(R.id.et_num).getVisibility() == View.GONE);
        View confirmed = row(a, 0);
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.btn_confirmed).getVisibility());
        assertEquals(View.GONE, confirmed.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.et_num).getVisibility());
        // On the server, detail 14, the first line, now has status "1".
        assertTrue(NewOrderTest.orderDetails(this, 11).contains("\"detailId\":14,\"status\":\"1\""));

        // the rest at once, with their ordered quantities
        click(a, R.id.tv_all_confirm);
        answerDialog("确定全部确认？");
        waitFor(() -> a.findViewById(R.id.tv_all_confirm).getVisibility() == View.GONE);
        String details = NewOrderTest.orderDetails(this, 11);
        // qnums 18 is the quantity typed for the first line, and detail 15, confirmed through
        // confirm-all, now has status "1" as well.
        assertTrue(details, details.contains("\"qnums\":18,") && details.contains("\"detailId\":15,\"status\":\"1\""));

        // the call dialog and the picture preview
        click(a, R.id.tv_recipient_phone);
        // The phone dialog shows the number as its message; confirming starts ACTION_DIAL with a
        // tel: uri.
        answerDialog("0459-5101001");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0459-5101001", dial.getDataString());
        click(a, R.id.iv_pic);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets Common.imgUri joined with the order's picture path.
        assertEquals(Common.imgUri + "order/o11.png", preview.getStringExtra("path"));

        // now confirmed, the order is submitted to the ERP
        ConfirmDetailsActivity c = open(ConfirmDetailsActivity.class, 11, "已确认", "status", 1);
        // A second screen for the same order in status 1 hides confirm-all and offers the ERP
        // submission instead.
        waitForText(c, R.id.tv_submit, "订单提交");
        assertEquals(View.GONE, c.findViewById(R.id.tv_all_confirm).getVisibility());
        click(c, R.id.tv_submit);
        answerDialog("确认提交订单到ERP？");
        waitForToast("提交成功");
        waitForText(c, R.id.tv_submit, "已提交");
    }

    @Test
    public void scheduleStockInShipmentTrackAndFinish() {
        // Order 3 in status 4 opens the shipped-order screen; tapping the order number leads on to
        // the schedule.
        ThirdDetailsActivity third = open(ThirdDetailsActivity.class, 3, "已发运", "status", 4);
        waitForText(third, R.id.tv_sales_num, "销售订单号：XS002403");
        click(third, R.id.ll_sale_no);

        ScheduleDetailsActivity schedule = next(third, ScheduleDetailsActivity.class);
        waitForList(schedule, 1);
        assertEquals("计划跟踪号：JH00004", text(row(schedule, 0), R.id.tv_plan_no));
        ListView lines = schedule.findViewById(R.id.lv_list);
        // Tapping a schedule line opens a ScheduleDetailsDialog whose list holds the line's
        // production orders.
        lines.performItemClick(row(schedule, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScheduleDetailsDialog && dialog.isShowing());
        ListView produce = dialog.findViewById(R.id.lv_produce);
        View entry = produce.getAdapter().getView(0, null, produce);
        assertEquals("生产单号：SC002403", text(entry, R.id.tv_produce_no));
        assertEquals("生产数量：50.0", text(entry, R.id.tv_produce_nums));
        dialog.findViewById(R.id.tv_close).performClick();
        assertTrue(!dialog.isShowing());
        // rl_schedule moves on to stock-in, and the same id moves from stock-in on to shipment.
        click(schedule, R.id.rl_schedule);

        InStoreDetailsActivity store = next(schedule, InStoreDetailsActivity.class);
        waitForList(store, 1);
        assertEquals("入库数量：50.0吨", text(row(store, 0), R.id.tv_store_num));
        click(store, R.id.rl_schedule);

        PostDetailsActivity post = next(store, PostDetailsActivity.class);
        waitForList(post, 1);
        assertEquals("已发运", text(row(post, 0), R.id.tv_status));
        // ll_post opens a popup of the line's shipments; it is kept in sendPopup so it can be
        // closed later.
        row(post, 0).findViewById(R.id.ll_post).performClick();
        PopupWindow sendPopup = popup();
        ListView sends = sendPopup.getContentView().findViewById(R.id.lv_choice);
        View send = sends.getAdapter().getView(0, null, sends);
        assertEquals("运输中", text(send, R.id.tv_status));
        send.findViewById(R.id.tv_post).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(post).getNextStartedActivityForResult();
        // The wagon screen is started with request code 101, the same code it returns as its
        // result code when the shipment is finished.
        assertEquals(101, forResult.requestCode);
        Intent toTwo = forResult.intent;

        PostTwoActivity two = Robolectric.buildActivity(PostTwoActivity.class, toTwo).setup().get();
        assertEquals("发货单号：FY002404", text(two, R.id.tv_post_num));
        // The finish action appears only while the shipment runs; a finished shipment shows an
        // empty title action, checked at the end.
        waitForText(two, R.id.tv_title_right, "完成");
        View wagon = row(two, 0);
        assertEquals("50.0吨", text(wagon, R.id.tv_should_num));
        assertEquals("177.8×9.19 N80", text(wagon, R.id.tv_model));

        // the track popup, newest point first, opens the map of that wagon
        wagon.findViewById(R.id.tv_post).performClick();
        // The track popup replaces the shipment popup as the latest one; waiting for rl_address
        // tells them apart, since only the track layout has it.
        waitFor(() -> popup().getContentView().findViewById(R.id.rl_address) != null && popup().isShowing());
        ListView points = popup().getContentView().findViewById(R.id.lv_choice);
        assertEquals("黑龙江省肇东市", text(points.getAdapter().getView(0, null, points), R.id.tv_address));
        popup().getContentView().findViewById(R.id.rl_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent map = shadowOf(two).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the wagon's id and plate number as string extras.
        assertEquals("4", map.getStringExtra("id"));
        assertEquals("黑E·A7716", map.getStringExtra("no"));

        // finishing the shipment returns 101, and the shipment list reloads
        click(two, R.id.ll_title_right);
        answerDialog("确定结束发运？");
        waitForToast("发运已完成");
        assertTrue(two.isFinishing());
        assertEquals(101, shadowOf(two).getResultCode());
        // Robolectric does not deliver results by itself, so the finished result is passed to the
        // shipment list, which must reload and show the line as ended.
        shadowOf(post).receiveResult(toTwo, 101, null);
        waitFor(() -> text(row(post, 0), R.id.tv_status).equals("已结束"));

        // a finished shipment offers no finish button
        sendPopup.getContentView().findViewById(R.id.iv_cancel).performClick();
        // The first popup is closed before reopening, so popup() returns the newly opened one.
        row(post, 0).findViewById(R.id.ll_post).performClick();
        sends = popup().getContentView().findViewById(R.id.lv_choice);
        send = sends.getAdapter().getView(0, null, sends);
        assertEquals("已完成", text(send, R.id.tv_status));
        send.findViewById(R.id.tv_post).performClick();
        PostTwoActivity done = Robolectric.buildActivity(PostTwoActivity.class,
                shadowOf(post).getNextStartedActivityForResult().intent).setup().get();
        pause();
        // After the screen settles, the finished shipment shows an empty title action.
        assertEquals("", text(done, R.id.tv_title_right));
    }

    @Test
    public void tapsOnAnOrderWhoseDetailsDidNotLoadDoNothing() {
        // an order the server does not know: its details never load
        ConfirmDetailsActivity confirm = open(ConfirmDetailsActivity.class, 999, "待确认", "status", 0);
        // Id 999 is unknown to the server, so neither screen gets order data.
        ThirdDetailsActivity third = open(ThirdDetailsActivity.class, 999, "已发运", "status", 4);
        pause();
        // The empty loop pops every queued intent, so the assertNull below only sees what the taps
        // in this test start.
        while (shadowOf(confirm).getNextStartedActivity() != null) {
            // what the login started
        }
        for (Activity a : new Activity[]{confirm, third}) {
            click(a, R.id.ll_title_right);
            click(a, R.id.tv_recipient_phone);
            click(a, R.id.tv_sender_phone);
            click(a, R.id.iv_pic);
            // None of the follow, phone or picture taps may start anything while the order data is
            // missing.
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals("", text(a, R.id.tv_sales_num));
        }
        click(confirm, R.id.tv_all_confirm);
        answerDialog("确定全部确认？");
        pause();
        // Confirm-all on an order that never loaded changes nothing, so its button stays visible.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_all_confirm).getVisibility());
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnLine() {
        // a typed quantity stays with its line; a lone decimal point is no number yet
        ConfirmDetailsActivity a = open(ConfirmDetailsActivity.class, 11, "待确认", "status", 0);
        waitForList(a, 2);
        ListView lines = a.findViewById(R.id.lv_list);
        // The row is built directly and later passed back as convertView, as ListView does when it
        // reuses rows.
        View row = lines.getAdapter().getView(0, null, lines);
        ((EditText) row.findViewById(R.id.et_num)).setText(".");
        ((EditText) row.findViewById(R.id.et_num)).setText("18");
        assertEquals("", text(lines.getAdapter().getView(1, row, lines), R.id.et_num));
        assertEquals("18.0", text(lines.getAdapter().getView(0, row, lines), R.id.et_num));

        // a shipment line with no wagon yet
        PostInfo send = new Gson().fromJson("{id:4,sendNo:'FY002404',statusName:'运输中',sonList:["
                + "{productNo:'P1',productName:'套管',productModel:'139.7×7.72 J55',wagonNo:'黑E·A7716',tarpaulinNo:'SB-1105'},"
                + "{productName:'油管',productModel:'73.0×5.51 N80'}]}", PostInfo.class);
        // The PostInfo above is parsed by Gson, which reads its unquoted names and single quotes
        // leniently; the second line has no product number, wagon or tarpaulin.
        PostTwoActivity two = Robolectric.buildActivity(PostTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostTwoActivity.class).putExtra("info", send)).setup().get();
        waitForText(two, R.id.tv_title_right, "完成");
        ListView wagons = two.findViewById(R.id.lv_list);
        View wagon = wagons.getAdapter().getView(1, wagons.getAdapter().getView(0, null, wagons), wagons);
        assertEquals("油管", text(wagon, R.id.tv_name));
        assertEquals("", text(wagon, R.id.tv_no));
        assertEquals("", text(wagon, R.id.tv_car_no));
        assertEquals("", text(wagon, R.id.tv_railway_cloth));

        // a production step not started yet
        ScheduleInfo batch = new Gson().fromJson("{batchName:'P1',sonPcProduct:[{productName:'套管',productModel:'139.7×7.72 J55',"
                + "sonPcProductProcess:[{workShop:'一车间',processName:'车丝',timeStart:'2026-12-01',timeEnd:'2026-12-02'},"
                + "{processName:'试压'}]}]}", ScheduleInfo.class);
        // The ScheduleInfo above has a second process step with only a name, no workshop and no
        // times.
        BatchActivity b = Robolectric.buildActivity(BatchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatchActivity.class).putExtra("info", batch)).setup().get();
        row(b, 0).findViewById(R.id.tv_schedule_show).performClick();
        ListView steps = popup().getContentView().findViewById(R.id.lv_choice);
        // The step without data is drawn into the first step's view, so its workshop and times
        // must come out empty.
        View step = steps.getAdapter().getView(1, steps.getAdapter().getView(0, null, steps), steps);
        assertEquals("试压", text(step, R.id.tv_technology));
        assertEquals("", text(step, R.id.tv_workshop));
        assertEquals("", text(step, R.id.tv_start));
        assertEquals("", text(step, R.id.tv_end));

        // the two-level schedule list: a product's nested list holds its header and its steps
        ArrayList<ScheduleInfo> batches = new ArrayList<>();
        batches.add(batch);
        // The outer adapter's child view is itself an ExpandableListView with one group per
        // product and that product's steps as children: here one group with two children.
        ExpandableListView nested = (ExpandableListView) new MainAdapter(b, batches).getChildView(0, 0, true, null, steps);
        ExpandableListAdapter product = nested.getExpandableListAdapter();
        assertEquals(1, product.getGroupCount());
        assertEquals(2, product.getChildrenCount(0));
        // The product header joins the name and the model with a space.
        assertEquals("套管 139.7×7.72 J55", text(product.getGroupView(0, false, null, nested), R.id.tv_batchName));
        assertEquals("车丝", text(product.getChildView(0, 0, false, null, nested), R.id.tv_technology));
    }
}
