/*
 * Drives the engineer's warranty screens end to end in Robolectric against the stub server. Each
 * test starts logged in, with storage write permission granted. The home menu leads to the
 * unsigned and signed lists, whose rows open the details screen. From there the warranty tab
 * offers a preview-then-sign path and a direct-sign path, and both end with the details showing
 * the signed status after a resume. Common.pagesize is static and shared across tests, so e1
 * shrinks it to force paging and the @After hook sets it back.
 */
package net.nordazo.petroleum;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import net.nordazo.petroleum.activity.ContractPreviewActivity;
import net.nordazo.petroleum.activity.ContractSignatureActivity;
import net.nordazo.petroleum.activity.ContractSignatureDetailsActivity;
import net.nordazo.petroleum.activity.MainActivity;
import net.nordazo.petroleum.activity.NewSignatureActivity;
import net.nordazo.petroleum.activity.SignatureActivity;
import net.nordazo.petroleum.activity.SignaturePreviewActivity;
import net.nordazo.petroleum.dialog.SignaturePreviewDialog;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.widget.HorizontalListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Engineer jobs E1-E2, logged in as the seeded engineer 孙志强: 7 unsigned and 5 signed warranties. */
@RunWith(RobolectricTestRunner.class)
public class EngineerTest extends AppTest {

    @Before
    public void loginAsEngineer() {
        // Granted in the shadow application before the login, so it holds for every screen the
        // test builds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000023", "123456");
    }

    @After
    public void resetPageSize() {
        // Without this reset, the page size of 3 set in e1 would carry into any later test run in
        // the same process, since the field is static.
        Common.pagesize = 10;
    }

    @Test
    public void e1_homeOpensUnsignedAndSignedListsWithSearchAndPaging() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HorizontalListView videos = main.findViewById(R.id.lv_video);
        final ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The menu clicks come only after the home has loaded its five videos and the banner pager
        // has children.
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 5 && pager.getChildCount() > 0);
        click(main, R.id.tv_history);
        // getNextStartedActivity pops started intents in start order, so the first pop is the
        // history item's screen and the second the now item's.
        Intent signed = shadowOf(main).getNextStartedActivity();
        click(main, R.id.tv_now);
        Intent unsigned = shadowOf(main).getNextStartedActivity();
        assertEquals(ContractSignatureActivity.class.getName(), unsigned.getComponent().getClassName());

        // Set before the list is built, so its first request already asks for 3 rows. The 7
        // unsigned warranties then arrive as pages of 3, 3 and 1, giving counts 3, 6 and 7.
        Common.pagesize = 3;
        ContractSignatureActivity list = Robolectric.buildActivity(ContractSignatureActivity.class, unsigned).setup().get();
        assertEquals("未签质保书", text(list, R.id.tv_title_name));
        final ListView rows = list.findViewById(R.id.lv_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // Each drag up on the refresh layout loads the next page and appends it to the rows
        // already shown.
        dragUp(list.findViewById(R.id.sr_fresh));
        waitFor(() -> rows.getAdapter().getCount() == 6);
        dragUp(list.findViewById(R.id.sr_fresh));
        waitFor(() -> rows.getAdapter().getCount() == 7);
        // A fourth drag finds no further page. idle gives any late reply 300 ms to land before the
        // count is checked to still be 7.
        dragUp(list.findViewById(R.id.sr_fresh));
        idle(300);
        assertEquals(7, rows.getAdapter().getCount());
        // Row 6, the seventh and last, comes from the third page.
        assertEquals("未签字", rowText(rows, 6, R.id.tv_status));

        // a row tapped after a search, before its reply: the emptied list takes no tap
        shadowOf(rows).populateItems();
        // Cleared so the null check below sees only a start caused by the tap made after the
        // search.
        shadowOf(list).clearNextStartedActivities();
        ((EditText) list.findViewById(R.id.et_search)).setText("XS002403");
        click(list, R.id.iv_search);
        tapFirstRow(rows);
        // No screen starts, because the search empties the list before its reply arrives.
        assertNull(shadowOf(list).getNextStartedActivity());
        // Only the order searched for comes back.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("销售订单号：XS002403", rowText(rows, 0, R.id.tv_sale_no));

        // The history intent makes this the signed list, as its title shows. With the page size
        // still 3, its first page holds 3 rows.
        ContractSignatureActivity done = Robolectric.buildActivity(ContractSignatureActivity.class, signed).setup().get();
        assertEquals("已签质保书", text(done, R.id.tv_title_name));
        final ListView signedRows = done.findViewById(R.id.lv_list);
        waitFor(() -> signedRows.getAdapter() != null && signedRows.getAdapter().getCount() == 3);
        assertEquals("已签字", rowText(signedRows, 0, R.id.tv_status));
    }

    @Test
    public void e2_previewThenSignRefusesUploadWithoutPreviewAndSigns() {
        // Warranty "1" is unsigned and has a known certificate number.
        ActivityController<ContractSignatureDetailsActivity> details = openDetails("1");
        assertEquals("未签字", text(details.get(), R.id.tv_status));
        assertEquals("ZB20240001", text(details.get(), R.id.tv_certificate_no));
        click(details.get(), R.id.tv_warranty);
        // On an unsigned warranty, the warranty tab opens a dialog offering the two ways to sign.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_preview_sign).performClick();
        Intent previewIntent = shadowOf(details.get()).getNextStartedActivity();
        assertEquals(SignaturePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        // The preview gets the warranty picture's full address and the warranty id.
        assertEquals(Common.imgUri + "warranty/w1.png", previewIntent.getStringExtra("path"));
        assertEquals("1", previewIntent.getStringExtra("id"));
        SignaturePreviewActivity preview = Robolectric.buildActivity(SignaturePreviewActivity.class, previewIntent).setup().get();
        click(preview, R.id.signature);
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();

        // Upload is tried in three states: an empty pad, a drawn pad with no preview, and after
        // commit. Each state gives its own toast.
        click(sign, R.id.upload);
        waitForToast("还未开始签名");
        draw(sign.findViewById(R.id.signView));
        click(sign, R.id.upload);
        waitForToast("还先完成预览，确认签字是否正确之后再提交");
        // Commit renders the stroke into iv_sign, and that preview is what upload requires.
        click(sign, R.id.commit);
        ImageView signPreview = sign.findViewById(R.id.iv_sign);
        assertNotNull(signPreview.getDrawable());
        // clearing drops the preview too: a new signature needs a new one
        click(sign, R.id.clear);
        assertNull(signPreview.getDrawable());
        draw(sign.findViewById(R.id.signView));
        click(sign, R.id.upload);
        waitForToast("还先完成预览，确认签字是否正确之后再提交");
        click(sign, R.id.commit);
        click(sign, R.id.upload);
        waitForToast("签字成功");
        // A successful upload closes the signing screen.
        assertTrue(sign.isFinishing());

        // back on the details: signed, and the warranty's picture is now the signed one
        details.pause().resume();
        // The status is awaited rather than read, since the new value arrives only after the
        // resume.
        waitForText(details.get(), R.id.tv_status, "已签字");
        // Once signed, the same tab opens the picture screen directly with no dialog, and the
        // picture's path now lies under the sign folder.
        click(details.get(), R.id.tv_warranty);
        Intent picture = shadowOf(details.get()).getNextStartedActivity();
        assertEquals(ContractPreviewActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("path").startsWith(Common.imgUri + "sign/"));
        // Only built, so the test fails if the picture screen can't set up with that intent.
        Robolectric.buildActivity(ContractPreviewActivity.class, picture).setup();

        // The status extra "1" selects the signed list. The wait expects all six signed rows on
        // the first page.
        Intent signedList = new Intent(RuntimeEnvironment.getApplication(), ContractSignatureActivity.class).putExtra("status", "1");
        ContractSignatureActivity list = Robolectric.buildActivity(ContractSignatureActivity.class, signedList).setup().get();
        final ListView rows = list.findViewById(R.id.lv_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);
        ((EditText) list.findViewById(R.id.et_search)).setText("XS002401");
        click(list, R.id.iv_search);
        // The search for one order yields two rows. The second row is checked to be a signed
        // warranty with the matching contract number.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("合同编号：HT002401", rowText(rows, 1, R.id.tv_contract_no));
        assertEquals("已签字", rowText(rows, 1, R.id.tv_status));
    }

    @Test
    public void e2_directSignatureUploadsAndSigns() {
        // Warranty "2" takes the direct path. NewSignatureActivity has no preview step, so an
        // upload after one stroke succeeds.
        ActivityController<ContractSignatureDetailsActivity> details = openDetails("2");
        click(details.get(), R.id.tv_warranty);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_direct_sign).performClick();
        Intent intent = shadowOf(details.get()).getNextStartedActivity();
        assertEquals(NewSignatureActivity.class.getName(), intent.getComponent().getClassName());
        NewSignatureActivity sign = Robolectric.buildActivity(NewSignatureActivity.class, intent).setup().get();
        click(sign, R.id.upload);
        waitForToast("还未开始签名");
        draw(sign.findViewById(R.id.signView));
        click(sign, R.id.upload);
        waitForToast("签字成功");
        assertTrue(sign.isFinishing());
        // As in the preview test, pausing and resuming lets the details screen show the signed
        // status.
        details.pause().resume();
        waitForText(details.get(), R.id.tv_status, "已签字");
    }

    @Test
    public void e2_warrantyTappedBeforeItsDetailsArriveOpensNothingYet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractSignatureDetailsActivity.class)
                .putExtra("warrantyId", "1");
        ActivityController<ContractSignatureDetailsActivity> details;
        // the stub server answers no call while the test holds it
        synchronized (server) {
            // Setup and the first tap both happen while the server is held, so the details request
            // is still unanswered when the warranty tab is tapped.
            details = Robolectric.buildActivity(ContractSignatureDetailsActivity.class, intent).setup();
            click(details.get(), R.id.tv_warranty);
        }
        // Without loaded details, the tap opens no signing dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SignaturePreviewDialog);
        // Leaving the block lets the held reply through. Once the status shows, the same tap opens
        // the dialog.
        waitForText(details.get(), R.id.tv_status, "未签字");
        click(details.get(), R.id.tv_warranty);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignaturePreviewDialog);
    }

    /** The details of a warranty, opened as its list row opens them. */
    private static ActivityController<ContractSignatureDetailsActivity> openDetails(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractSignatureDetailsActivity.class)
                .putExtra("warrantyId", id);
        ActivityController<ContractSignatureDetailsActivity> details =
                Robolectric.buildActivity(ContractSignatureDetailsActivity.class, intent).setup();
        // Returns only after the details reply has filled the status label, so callers can read
        // and tap at once.
        waitFor(() -> text(details.get(), R.id.tv_status).length() > 0);
        return details;
    }

    /** A stroke across the pad. */
    private static void draw(View pad) {
        // One stroke: a down, two moves and an up. All events share the down time t and are spaced
        // 20 ms apart, with coordinates in the pad's own pixels and no meta keys.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 240, 90, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row is built from the adapter with no recycled view, so this works on rows the
        // ListView has not laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Waits on the wall clock, not on looper time. With 300, the call returns once 300 ms have
        // really passed.
        final long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
