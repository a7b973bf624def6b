/*
 * Walks the two add-order screens that the order list's title button opens, one for each account
 * type: a staff order entered field by field with customer defaults, goods chosen on
 * SelectGoodsActivity, quantities, arrival dates and a camera photo, and a customer's free-text
 * order with an album photo. Submit is tried early and once more after each field, so each refusal
 * shows which check comes next and the order of the checks is under test too. After a successful
 * submit a fresh ManagerActivity must list the order, and the server's details JSON is searched
 * for the stored values. View and list helpers come statically from OrderListTest.
 */
package net.nordazo.petroleum;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.nordazo.petroleum.activity.AddOrderActivity;
import net.nordazo.petroleum.activity.AddOrderCustomerActivity;
import net.nordazo.petroleum.activity.ManagerActivity;
import net.nordazo.petroleum.activity.SelectGoodsActivity;
import net.nordazo.petroleum.model.SelectInfo;
import net.nordazo.petroleum.utils.Common;

import static net.nordazo.petroleum.OrderListTest.text;
import static net.nordazo.petroleum.OrderListTest.row;
import static net.nordazo.petroleum.OrderListTest.waitForList;
import static net.nordazo.petroleum.OrderListTest.popup;
import static net.nordazo.petroleum.OrderListTest.waitForRows;
import static net.nordazo.petroleum.OrderListTest.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O3 new order (staff) and O4 customer order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewOrderTest extends AppTest {

    @Before
    @After
    public void pageSize() {
        Common.pagesize = 10;
    }

    /** Logs in and opens the add-order screen from the order list's title button, as a user does. */
    private static Activity openAddScreen(String phone, Class<? extends Activity> expected) {
        // The photo steps need storage and camera access, so both are granted before the screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        login(phone, "123456");
        ManagerActivity list = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        // The same title button leads to AddOrderActivity for staff and AddOrderCustomerActivity
        // for customers; expected checks which one the account got.
        click(list, R.id.ll_title_right);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens a picker and taps its row i; returns the picker's title. */
    private static String pick(Activity a, int opener, int i) {
        // popup() returns the latest popup, so remembering the one shown before the click lets the
        // wait tell a newly opened picker from a stale one.
        final PopupWindow before = popup();
        click(a, opener);
        waitFor(() -> popup() != before && popup().isShowing());
        PopupWindow p = popup();
        ListView choices = p.getContentView().findViewById(R.id.lv_choice);
        choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
        // Choosing a row must close the picker.
        assertTrue(!p.isShowing());
        return text(p.getContentView(), R.id.tv_title);
    }

    /** Sets the date in the date dialog just opened and confirms it. */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submitRefused(Activity a, String toast) {
        click(a, R.id.ll_title_right);
        waitForToast(toast);
    }

    /** The server's order details (app/getOrderConfirm.do) as JSON text. */
    static String orderDetails(AppTest test, int id) throws Exception {
        // Posts id as form data and returns the raw response text, which callers search with
        // contains and matches instead of parsing it.
        return post("app/getOrderConfirm.do", "id=" + id);
    }

    @Test
    public void staffEntersAnOrderWithGoodsAndPhotoAndFindsItListed() throws Exception {
        // A page size of 5 means the goods list and the order list show partial pages, so loadMore
        // and the five-row check below have something to prove.
        Common.pagesize = 5;
        Activity a = openAddScreen("13800000004", AddOrderActivity.class);
        // Each refusal here is the first check the empty form fails; the fields are then filled
        // one at a time in the order the screen checks them.
        submitRefused(a, "请输入销售订单号");
        ((EditText) a.findViewById(R.id.et_sales_num)).setText("XS009001");
        submitRefused(a, "请选择订单类型");
        assertEquals("选择订单类型", pick(a, R.id.rl_type, 0));
        assertEquals("标准销售订单", text(a, R.id.tv_type));
        submitRefused(a, "请选择客户");
        // Adding goods before a customer is chosen is refused.
        click(a, R.id.btn_add);
        waitForToast("请先选择客户");

        // the customer brings its defaults, the salesman among them
        assertEquals("选择客户", pick(a, R.id.rl_customer, 0));
        // Choosing a customer fills in its defaults; the salesman arrives asynchronously and is
        // waited for before the other defaults are read.
        assertEquals("大庆油田采油一厂", text(a, R.id.tv_customer));
        waitForText(a, R.id.tv_sales, "王建国");
        assertEquals("张海", text(a, R.id.tv_recipient_name));
        assertEquals("销售一部", text(a, R.id.et_sender_unit));
        assertEquals("选择销售员", pick(a, R.id.rl_sales, 1));
        assertEquals("李振华", text(a, R.id.tv_sales));
        submitRefused(a, "请选择收件人部门");
        assertEquals("选择部门", pick(a, R.id.rl_recipient_unit, 2));
        assertEquals("储运部", text(a, R.id.tv_recipient_unit));
        ((EditText) a.findViewById(R.id.et_sender_unit)).setText("");
        // Clearing a department that was filled by default shows that the check reads the field
        // itself and not the customer's default.
        submitRefused(a, "请输入发件人部门");
        ((EditText) a.findViewById(R.id.et_sender_unit)).setText("销售一部");
        ((EditText) a.findViewById(R.id.et_sender_name)).setText(" ");
        // A single space is refused like an empty name, so the check trims the text.
        submitRefused(a, "请输入发件人姓名");
        ((EditText) a.findViewById(R.id.et_sender_name)).setText("王建国");
        submitRefused(a, "请选择发件人日期");
        click(a, R.id.rl_sender_date);
        // DatePicker months are zero-based: month 0 is January, so (2027, 0, 5) shows as
        // "2027-01-05".
        pickDate(2027, 0, 5);
        assertEquals("2027-01-05", text(a, R.id.tv_sender_date));
        submitRefused(a, "请选择物料");
        click(a, R.id.btn_add);
        // Goods also need an organisation before they can be added.
        waitForToast("请先选择组织");
        assertEquals("请选择组织", pick(a, R.id.rl_group, 0));
        assertEquals("管材公司", text(a, R.id.tv_group));

        // goods: the customer's and organisation's products, paged, searched, picked and unpicked
        click(a, R.id.btn_add);
        // The goods screen is started for a result; its intent carries the chosen customer's name
        // and the organisation's code "1001".
        Intent toSelect = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("大庆油田采油一厂", toSelect.getStringExtra("name"));
        assertEquals("1001", toSelect.getStringExtra("group"));
        SelectGoodsActivity s = Robolectric.buildActivity(SelectGoodsActivity.class, toSelect).setup().get();
        final ListView goods = s.findViewById(R.id.lv_list);
        // With 5 per page the list shows 5 goods; loadMore brings it to 7, and the search "YG-"
        // narrows it to 3.
        waitForList(s, 5);
        click(s, R.id.tv_submit);
        waitForToast("请选择产品");
        loadMore(s);
        waitForList(s, 7);
        ((EditText) s.findViewById(R.id.et_search)).setText("YG-");
        waitForList(s, 3);
        // A null view still reaches the item listener, which toggles the pick: rows 0 and 1 give a
        // total of 2, and tapping row 1 again drops it to 1.
        goods.performItemClick(null, 0, 0);
        goods.performItemClick(null, 1, 1);
        assertEquals("2", text(s, R.id.tv_total));
        goods.performItemClick(null, 1, 1);
        assertEquals("1", text(s, R.id.tv_total));
        ((EditText) s.findViewById(R.id.et_search)).setText("TG-1397");
        // A new search keeps earlier picks, so the row picked under "YG-" and TG-1397 make the 2
        // items returned.
        waitForList(s, 1);
        goods.performItemClick(null, 0, 0);
        click(s, R.id.tv_submit);
        assertTrue(s.isFinishing());
        // The goods screen returns result code 123 with the picks as a serializable list under
        // "list"; the same code is passed back to the order screen below.
        assertEquals(123, shadowOf(s).getResultCode());
        Intent picked = shadowOf(s).getResultIntent();
        @SuppressWarnings("unchecked")
        ArrayList<SelectInfo> chosen = (ArrayList<SelectInfo>) picked.getSerializableExtra("list");
        assertEquals(2, chosen.size());
        shadowOf(a).receiveResult(toSelect, 123, picked);
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_list)).getAdapter().getCount());
        assertEquals("73.0×5.51 N80", text(row(a, 0), R.id.tv_model));

        // opened again, the screen counts the picks it was given and sends them back untouched
        click(a, R.id.btn_add);
        // Reopening passes the current picks along, so the total starts at 2, and an unchanged
        // submit returns both of them.
        SelectGoodsActivity again = Robolectric.buildActivity(SelectGoodsActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        waitForList(again, 5);
        assertEquals("2", text(again, R.id.tv_total));
        click(again, R.id.tv_submit);
        assertTrue(again.isFinishing());
        assertEquals(2, ((ArrayList<?>) shadowOf(again).getResultIntent().getSerializableExtra("list")).size());

        // quantities: plus, minus and typed; then the arrival dates
        submitRefused(a, "请输入产品数量");
        // Plus twice and minus once leave the first line one above where it started.
        row(a, 0).findViewById(R.id.tv_plus).performClick();
        row(a, 0).findViewById(R.id.tv_plus).performClick();
        row(a, 0).findViewById(R.id.tv_reduce).performClick();
        // a number past the int range is no quantity
        ((EditText) row(a, 0).findViewById(R.id.et_num)).setText("99999999999");
        // Clearing the recorded toasts means the same message seen just before cannot satisfy the
        // next check.
        ShadowToast.reset();
        submitRefused(a, "请输入产品数量");
        ((EditText) row(a, 0).findViewById(R.id.et_num)).setText("1");
        ((EditText) row(a, 1).findViewById(R.id.et_num)).setText("12");
        row(a, 0).findViewById(R.id.tv_plus).performClick();
        assertEquals("14", text(a, R.id.tv_total));
        submitRefused(a, "请选择到货日期");
        row(a, 0).findViewById(R.id.tv_time).performClick();
        // Month 1 is February: the first line arrives on 2027-02-10 and the second on 2027-02-20.
        pickDate(2027, 1, 10);
        row(a, 1).findViewById(R.id.tv_time).performClick();
        pickDate(2027, 1, 20);
        assertEquals("2027-02-20", text(row(a, 1), R.id.tv_time));

        // a photo from the camera
        click(a, R.id.rl_scan);
        ListView ways = popup().getContentView().findViewById(R.id.lv_choice);
        // Row 0 of the photo popup is the camera; the customer test uses row 1, the album.
        ways.performItemClick(null, 0, 0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent shot = new Intent();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        shot.putExtra("data", picture);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, shot);

        click(a, R.id.ll_title_right);
        waitForToast("订单提交成功");
        assertTrue(a.isFinishing());

        ManagerActivity list = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        // With 5 per page the list shows five orders, the new XS009001 first.
        waitForRows(list, "XS009001", "XS002414", "XS002413", "XS002412", "XS002411");
        // 15 is the id the new order is expected to get on the server.
        String details = orderDetails(this, 15);
        assertTrue(details, details.contains("\"saleNo\":\"XS009001\"") && details.contains("\"acceptBranchName\":\"储运部\"")
                && details.contains("\"pic\":\"order/"));
        // The regex requires both lines in order, each date with its quantity: 2 for the first
        // line and 12 for the second.
        assertTrue(details, details.matches(".*\"giveTime\":\"2027-02-10\",\"nums\":2,.*\"giveTime\":\"2027-02-20\",\"nums\":12,.*"));
    }

    @Test
    public void customerSendsAnOrderTextWithAlbumPhotoAndFindsItListed() throws Exception {
        Activity a = openAddScreen("13800000006", AddOrderCustomerActivity.class);
        // The customer form is refused first for missing order text, then for a missing date.
        submitRefused(a, "请输入订货信息");
        ((EditText) a.findViewById(R.id.et_remark)).setText("套管 139.7 J55 二十吨");
        submitRefused(a, "请选择发件人日期");
        click(a, R.id.rl_sender_date);
        // Month 2 is March, so the field shows "2027-03-01".
        pickDate(2027, 2, 1);
        assertEquals("2027-03-01", text(a, R.id.tv_sender_date));

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(a, R.id.rl_scan);
        ListView ways = popup().getContentView().findViewById(R.id.lv_choice);
        // Row 1 of the photo popup is the album; the picker answers with the file uri written
        // above.
        ways.performItemClick(null, 1, 1);
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        click(a, R.id.ll_title_right);
        waitForToast("订货信息提交成功");
        assertTrue(a.isFinishing());

        ManagerActivity list = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        // A customer's order list opens on a different status tab than the staff one and holds
        // three rows, the new order first.
        assertEquals("待发运", text(list, R.id.tv_store));
        waitForList(list, 3);
        // The customer order number is matched as KH, any eight digits, then 015.
        assertTrue(text(row(list, 0), R.id.tv_sale_no).matches("销售订单号：KH\\d{8}015"));
        String details = orderDetails(this, 15);
        assertTrue(details, details.contains("\"content\":\"套管 139.7 J55 二十吨\"") && details.contains("\"sendTime\":\"2027-03-01\"")
                && details.contains("\"pic\":\"order/"));
    }
}
