/*
 * Robolectric tests that drive the contract screens as a staff user, who is logged in before each
 * test with write-storage permission granted. Control passes from the ContractManagerActivity list
 * to AddContractActivity and SelectGoodsActivity, and then to ContractDetailsActivity. Each
 * activity is built from the intent the previous one started, and results are handed back by hand.
 * Checks poll adapters, popups, dialogs and toasts until they match, because replies arrive
 * asynchronously. The static Common.pagesize is shared with other tests, so it is put back to 10
 * after every test.
 */
package net.nordazo.petroleum;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import net.nordazo.petroleum.activity.AddContractActivity;
import net.nordazo.petroleum.activity.ContractDetailsActivity;
import net.nordazo.petroleum.activity.ContractManagerActivity;
import net.nordazo.petroleum.activity.SelectGoodsActivity;
import net.nordazo.petroleum.model.ContractManagerInfo;
import net.nordazo.petroleum.model.NameInfo;
import net.nordazo.petroleum.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1-C3: the contract list, a new contract, and confirming and submitting a contract, as staff. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest extends AppTest {

    /**
     * Runs before every test, so each one starts with a logged-in staff session and storage
     * permission already granted; the tests never log in themselves.
     */
    @Before
    public void loginAsStaff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000004", "123456");
    }

    /**
     * Common.pagesize is static and outlives a test, so a test that shrinks it would otherwise
     * change the paging of every later test.
     */
    @After
    public void restorePageSize() {
        Common.pagesize = 10;
    }

    @Test
    public void listTabsSearchRefreshPagingGoodsAndDetails() {
        // With two rows per page, the five contracts of the first tab need three loads: 2 rows,
        // then 4, then 5.
        Common.pagesize = 2;
        ActivityController<ContractManagerActivity> controller = Robolectric.buildActivity(ContractManagerActivity.class).setup();
        ContractManagerActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_list);
        waitForRows(list, "HT002405", "HT002404");
        // paging: scrolling to the end loads the next page, until all five are shown
        list.setSelection(list.getAdapter().getCount() - 1);
        // Selecting the last row triggers the next page, so page 2 is appended to page 1 rather
        // than replacing it.
        waitForRows(list, "HT002405", "HT002404", "HT002403", "HT002402");
        // back from another screen the list starts again at page 1, nothing shown twice
        controller.pause().resume();
        // The pause/resume cycle must reset to page 1; if it appended, this would see the earlier
        // four rows plus two repeats.
        waitForRows(list, "HT002405", "HT002404");
        list.setSelection(list.getAdapter().getCount() - 1);
        waitForRows(list, "HT002405", "HT002404", "HT002403", "HT002402");
        list.setSelection(list.getAdapter().getCount() - 1);
        // The third page holds only HT002401, which completes the five contracts.
        waitForRows(list, "HT002405", "HT002404", "HT002403", "HT002402", "HT002401");
        // a tab starts again at page 1
        click(activity, R.id.ll_has);
        // Switching to another tab resets paging, so only two rows of that tab's list show even
        // though more exist.
        waitForRows(list, "HT002409", "HT002408");
        click(activity, R.id.ll_generate);
        waitForRows(list, "HT002412", "HT002411");
        click(activity, R.id.ll_has);
        waitForRows(list, "HT002409", "HT002408");
        // search within the tab, then a refresh after clearing it
        ((EditText) activity.findViewById(R.id.et_search)).setText("HT002406");
        // The search runs only inside the ll_has tab, and only HT002406 matches.
        click(activity, R.id.iv_search);
        waitForRows(list, "HT002406");
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        // Refreshing with the search box emptied brings back the unfiltered first page of the same
        // tab.
        pullDown(activity);
        waitForRows(list, "HT002409", "HT002408");
        // the goods of a row in the popup
        row(list, 1).findViewById(R.id.rl_goods).performClick();
        // The goods popup is shown after a reply, so the test waits for it rather than reading it
        // at once.
        waitFor(() -> popup() != null && popup().isShowing());
        ListView goods = popup().getContentView().findViewById(R.id.lv_choice);
        // The second row of this tab, HT002408, has two goods lines.
        assertEquals(2, goods.getAdapter().getCount());
        popup().getContentView().findViewById(R.id.iv_cancel).performClick();
        assertTrue(!popup().isShowing());
        // a row opens its details
        list.performItemClick(row(list, 1), 1, 1);
        // The extras asserted below are what ContractDetailsActivity receives for that row: id 8,
        // name 已确认 and status 1.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContractDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("id", 0));
        assertEquals("已确认", intent.getStringExtra("name"));
        assertEquals(1, intent.getIntExtra("status", -1));
    }

    @Test
    public void newContractIsRefusedUntilCompleteThenSavedAndListed() {
        ActivityController<ContractManagerActivity> controller = Robolectric.buildActivity(ContractManagerActivity.class).setup();
        ContractManagerActivity manager = controller.get();
        // The title-right button of the manager starts AddContractActivity, and that intent is
        // reused to build it.
        click(manager, R.id.ll_title_right);
        Intent start = shadowOf(manager).getNextStartedActivity();
        // Pausing the manager here means the resume at the end reloads its list and picks up the
        // new contract.
        controller.pause();
        AddContractActivity add = Robolectric.buildActivity(AddContractActivity.class, start).setup().get();
        EditText name = add.findViewById(R.id.et_contract_name);

        // Each submitAndExpect shows the next field the form checks; the order is name, number,
        // customer, department, goods, quantity and date.
        submitAndExpect(add, "请输入合同名称");
        name.setText("测试油管合同");
        submitAndExpect(add, "请输入合同编号");
        ((EditText) add.findViewById(R.id.et_contract_no)).setText("HT-T-001");
        submitAndExpect(add, "请选择客户");
        // Adding goods is refused while no customer is chosen.
        click(add, R.id.btn_add);
        waitForToast("请先选择客户");

        // the customer picker fills the customer's salesman and remark
        pick(add, R.id.rl_customer, "选择客户", "大庆油田采油一厂");
        // The customer's salesman is filled in by a reply, so the test waits for it.
        waitForText(add, R.id.tv_sales, "王建国");
        assertEquals("按合同约定交货", ((EditText) add.findViewById(R.id.et_contract_remark)).getText().toString());
        // A salesman picked by hand replaces the one the customer filled in.
        pick(add, R.id.rl_sales, "选择销售员", "陈丽");
        assertEquals("陈丽", ((TextView) add.findViewById(R.id.tv_sales)).getText().toString());
        submitAndExpect(add, "请选择销售部门");
        // A null title skips the title check for this picker.
        pick(add, R.id.rl_contract_unit, null, "销售二部");
        submitAndExpect(add, "请选择物料");
        click(add, R.id.btn_add);
        // With a customer chosen, adding goods next requires an organisation.
        waitForToast("请先选择组织");
        pick(add, R.id.rl_group, "请选择组织", "管材公司");

        // goods from SelectGoodsActivity
        click(add, R.id.btn_add);
        // Goods are picked in a screen started for result; request code 123 and the chosen
        // organisation's group 1001 travel with it.
        ShadowActivity.IntentForResult forResult = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(123, forResult.requestCode);
        assertEquals("1001", forResult.intent.getStringExtra("group"));
        // SelectGoodsActivity is built separately from the intent, so its result is delivered to
        // add by hand below.
        SelectGoodsActivity select = Robolectric.buildActivity(SelectGoodsActivity.class, forResult.intent).setup().get();
        ListView products = select.findViewById(R.id.lv_list);
        // The product list loads asynchronously; the wait needs at least two rows so both taps
        // below land on real items.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 1);
        products.performItemClick(null, 0, 0);
        products.performItemClick(null, 1, 1);
        click(select, R.id.tv_submit);
        shadowOf(add).receiveResult(forResult.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ListView lines = add.findViewById(R.id.lv_list);
        // Each of the two picked products becomes one contract line.
        assertEquals(2, lines.getAdapter().getCount());

        // Lines with no quantity are refused.
        submitAndExpect(add, "请输入产品数量");
        // a typed quantity, plus twice and minus once, then the total
        ((EditText) row(lines, 1).findViewById(R.id.et_num)).setText("5");
        // The total of 7 comes from 5 typed in row 1 plus 2 in row 0: three pluses and one minus,
        // so row 0 starts at 0.
        row(lines, 0).findViewById(R.id.tv_plus).performClick();
        row(lines, 0).findViewById(R.id.tv_plus).performClick();
        row(lines, 0).findViewById(R.id.tv_plus).performClick();
        row(lines, 0).findViewById(R.id.tv_reduce).performClick();
        assertEquals("7", ((TextView) add.findViewById(R.id.tv_total)).getText().toString());
        submitAndExpect(add, "请选择到货日期");
        // Each line gets its own arrival date; month 0 is January, so the dates become 2027-01-15
        // and 2027-01-16.
        for (int i = 0; i < 2; i++) {
            row(lines, i).findViewById(R.id.tv_time).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(2027, 0, 15 + i);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Waiting on the second row's date makes sure both pickers have been applied before
        // submitting.
        waitFor(() -> "2027-01-16".contentEquals(((TextView) row(lines, 1).findViewById(R.id.tv_time)).getText()));

        click(add, R.id.ll_title_right);
        waitForToast("合同提交成功");
        // A successful save closes the add screen.
        assertTrue(add.isFinishing());
        // listed first in the 待确认 tab when the list comes back
        ListView list = manager.findViewById(R.id.lv_list);
        controller.resume();
        // The newly saved contract must come first in the reloaded list.
        waitFor(() -> list.getAdapter() != null && "HT-T-001".equals(((ContractManagerInfo) list.getAdapter().getItem(0)).getContractNo()));
        ContractManagerInfo saved = (ContractManagerInfo) list.getAdapter().getItem(0);
        assertEquals("测试油管合同", saved.getName());
        assertEquals("大庆油田采油一厂", saved.getCustomerName());
    }

    @Test
    public void confirmAllThenSubmitShowsSubmitted() {
        ContractManagerActivity manager = Robolectric.buildActivity(ContractManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.lv_list);
        // Default paging of 10 rows shows all five contracts of the first tab in one load.
        waitForRows(list, "HT002405", "HT002404", "HT002403", "HT002402", "HT002401");
        ContractDetailsActivity details = openRow(manager, list, 0);
        waitForText(details, R.id.tv_contract_no, "销售订单号：HT002405");
        // A contract still to be confirmed offers confirm-all but no ERP submission.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_all_confirm).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_submit).getVisibility());
        click(details, R.id.tv_all_confirm);
        answer("确定全部确认？", DialogInterface.BUTTON_POSITIVE);
        // Confirming changes the status only after the reply, then hides the confirm-all button.
        waitForText(details, R.id.tv_status, "已确认");
        assertEquals(View.GONE, details.findViewById(R.id.tv_all_confirm).getVisibility());
        // a contract whose details did not come (it is gone) has nothing to confirm
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), ContractDetailsActivity.class)
                .putExtra("id", 99).putExtra("name", "待确认").putExtra("status", 0);
        // Id 99 has no contract behind it, so its details never load.
        ContractDetailsActivity none = Robolectric.buildActivity(ContractDetailsActivity.class, gone).setup().get();
        click(none, R.id.tv_all_confirm);
        answer("确定全部确认？", DialogInterface.BUTTON_POSITIVE);
        // With nothing loaded, the confirmation changes nothing and the button stays visible.
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_all_confirm).getVisibility());

        // now in the 已确认 tab, whose details offer the ERP submission; two screens of it open
        click(manager, R.id.ll_has);
        // HT002405, confirmed above, now closes the list of the ll_has tab.
        waitForRows(list, "HT002409", "HT002408", "HT002407", "HT002406", "HT002405");
        // Two details screens of the same contract are opened so that the second goes stale once
        // the first submits.
        ContractDetailsActivity first = openRow(manager, list, 4);
        ContractDetailsActivity second = openRow(manager, list, 4);
        waitForText(first, R.id.tv_submit, "订单提交");
        waitForText(second, R.id.tv_submit, "订单提交");
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_submit).getVisibility());
        click(first, R.id.tv_submit);
        answer("确认提交订单到ERP？", DialogInterface.BUTTON_POSITIVE);
        // Only the first submission succeeds, and its button switches to 已提交.
        waitForToast("提交成功");
        assertEquals("已提交", ((TextView) first.findViewById(R.id.tv_submit)).getText().toString());
        // the stale screen is refused and keeps its button
        click(second, R.id.tv_submit);
        answer("确认提交订单到ERP？", DialogInterface.BUTTON_POSITIVE);
        // The server refuses a second submission of the same contract, and the stale screen keeps
        // its button text.
        waitForToast("合同已提交");
        assertEquals("订单提交", ((TextView) second.findViewById(R.id.tv_submit)).getText().toString());

        // listed as generated, and its details show it submitted
        click(manager, R.id.ll_generate);
        // After submission HT002405 is listed in the generated tab, fourth after the three seeded
        // ones.
        waitForRows(list, "HT002412", "HT002411", "HT002410", "HT002405");
        ContractDetailsActivity again = openRow(manager, list, 3);
        waitForText(again, R.id.tv_submit, "已提交");
        assertEquals("已生成", ((TextView) again.findViewById(R.id.tv_status)).getText().toString());
    }

    private static void submitAndExpect(AddContractActivity add, String toast) {
        // Taps the title-right submit button and waits for the toast naming the field that is
        // missing.
        click(add, R.id.ll_title_right);
        waitForToast(toast);
    }

    /** Opens a picker, checks its title and taps the row with that name. */
    private static void pick(AddContractActivity add, int id, String title, String choice) {
        // popup() returns the latest popup ever shown, so the previous one is remembered and the
        // wait requires a new one.
        PopupWindow before = popup();
        click(add, id);
        waitFor(() -> popup() != before && popup().isShowing());
        View content = popup().getContentView();
        if (title != null) {
            assertEquals(title, ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        }
        ListView choices = content.findViewById(R.id.lv_choice);
        // Matches rows by their NameInfo name; the first match is tapped, and the tap must close
        // the picker.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (choice.equals(((NameInfo) choices.getAdapter().getItem(i)).getName())) {
                choices.performItemClick(null, i, i);
                assertTrue(!popup().isShowing());
                return;
            }
        }
        // Reached only when no row carries that name.
        throw new AssertionError("no " + choice);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Checks the message before tapping, so the wrong dialog fails the test instead of being
     * answered.
     */
    private static void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
    }

    private static ContractDetailsActivity openRow(ContractManagerActivity manager, ListView list, int position) {
        // Tapping a row makes the manager start the details screen, whose intent is used to build
        // it directly.
        list.performItemClick(row(list, position), position, position);
        Intent intent = shadowOf(manager).getNextStartedActivity();
        return Robolectric.buildActivity(ContractDetailsActivity.class, intent).setup().get();
    }

    /** Waits until the list shows exactly these contract numbers. */
    private static void waitForRows(ListView list, String... numbers) {
        // Both the count and the order must match; a list that is longer or shorter, or in another
        // order, keeps the wait going.
        waitFor(() -> {
            if (list.getAdapter() == null || list.getAdapter().getCount() != numbers.length) {
                return false;
            }
            for (int i = 0; i < numbers.length; i++) {
                if (!numbers[i].equals(((ContractManagerInfo) list.getAdapter().getItem(i)).getContractNo())) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The shown view of a list row. */
    private static View row(ListView list, int position) {
        // Rows off screen have no view, so the list scrolls first and waits for layout. The child
        // index is relative to the first visible row: position 4 with first visible 3 is child 1.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
