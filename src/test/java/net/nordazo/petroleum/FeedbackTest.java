/*
 * Tests the feedback screens as a logged-in staff user: the message manager's paged list and its
 * details screen, a refresh that fails, and sending a new message with an album picture. The list
 * is read through small helpers, and paging is driven by scrolling to the last row. The sent
 * message is checked both on screen and by asking the server directly. Native graphics mode makes
 * Bitmap.compress write real JPEG bytes, which the last test reads back from the server.
 */
package net.nordazo.petroleum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import net.nordazo.petroleum.activity.FeedbackActivity;
import net.nordazo.petroleum.activity.FeedbackDetailsActivity;
import net.nordazo.petroleum.activity.FeedbackManagerActivity;
import net.nordazo.petroleum.model.FeedbackManagerInfo;
import net.nordazo.petroleum.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S10 Feedback: the message list with paging, a new message with a picture, a message's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest extends AppTest {

    @Before
    public void logIn() {
        login("13800000004", "123456");
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.lv_list);
    }

    private static FeedbackManagerInfo row(Activity a, int position) {
        return (FeedbackManagerInfo) list(a).getAdapter().getItem(position);
    }

    private static int rows(Activity a) {
        ListView lv = list(a);
        // Returns -1 for a list with no adapter yet, so a wait for a row count can't pass on a
        // list that hasn't loaded.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    /** Scrolls the list to its last row: load more. */
    private static void scrollToEnd(Activity a) {
        // Idling the main looper before and after the selection lets pending layout run first,
        // then the load-more request that the scroll triggers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list(a).setSelection(rows(a) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void listPagesAndARowOpensItsDetails() {
        final FeedbackManagerActivity manager = Robolectric.buildActivity(FeedbackManagerActivity.class).setup().get();
        // The first page holds 10 rows, with the newest message first.
        waitFor(() -> rows(manager) == 10);
        assertEquals("质保期从哪天开始算？", row(manager, 0).getContent());
        scrollToEnd(manager);
        // There are 12 messages in all, so page 2 adds 2 rows.
        waitFor(() -> rows(manager) == 12);
        // page 2, not page 1 again
        assertEquals("质保书能否提供电子版？", row(manager, 10).getContent());
        // The last row holds message id 1, the oldest.
        assertEquals(1, row(manager, 11).getId());
        // A third scroll finds no further page, and the count stays 12.
        scrollToEnd(manager);
        assertEquals(12, rows(manager));

        ListView lv = list(manager);
        // The click on position 11 opens the details of message 1.
        lv.performItemClick(lv.getAdapter().getView(11, null, lv), 11, 11);
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(FeedbackDetailsActivity.class.getName(), intent.getComponent().getClassName());
        final FeedbackDetailsActivity details = Robolectric.buildActivity(FeedbackDetailsActivity.class, intent).setup().get();
        waitForText(details, R.id.tv_reContent, "已安排发运，预计三天内到达。");
        assertEquals("王建国", text(details, R.id.tv_uname));
        assertEquals("订单XS002403的发运单什么时候能到？", text(details, R.id.tv_content));
        // Only the time part of each stamp is checked.
        assertTrue(text(details, R.id.tv_addTime).endsWith(" 09:12:00"));
        assertEquals("已回复", text(details, R.id.tv_status));
        assertEquals("客服中心", text(details, R.id.tv_reName));
        assertTrue(text(details, R.id.tv_reTime).endsWith(" 14:30:00"));
    }

    @Test
    public void pullToRefreshEmptiesTheShownListAtOnce() {
        final FeedbackManagerActivity manager = Robolectric.buildActivity(FeedbackManagerActivity.class).setup().get();
        waitFor(() -> rows(manager) == 10);
        // the refresh gets no answer: the list shows no row of the cleared data
        Common.setServer("http://127.0.0.1:1/");
        // With the server set to port 1 on loopback, which refuses connections, the pull gets the
        // network-failure toast.
        pullDown(manager);
        waitForToast("网络连接失败");
        ListView lv = list(manager);
        // The adapter, the ListView and, after a forced 480-wide measure and layout, its child
        // views all hold nothing. So the rows were dropped when the pull began, not only when the
        // failure came back.
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, lv.getCount());
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        lv.layout(0, 0, 480, lv.getMeasuredHeight());
        assertEquals(0, lv.getChildCount());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newMessageWithAPictureIsSentAndListedFirst() throws Exception {
        FeedbackManagerActivity manager = Robolectric.buildActivity(FeedbackManagerActivity.class).setup().get();
        click(manager, R.id.ll_title_right);
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        ((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
        // Content made only of spaces counts as empty.
        click(feedback, R.id.ll_title_right);
        waitForToast("内容不能为空");

        // a picture from the album
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.jpg");
        // An 80 by 60 green JPEG at quality 90 is written to the cache dir, to be returned as the
        // album result.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(feedback, R.id.iv_add);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choice = popup.getContentView().findViewById(R.id.lv_choice);
        // Item 1 of the popup's choice list starts a screen for a result. receiveResult answers it
        // with the file's URI, as an album pick would.
        choice.performItemClick(choice.getAdapter().getView(1, null, choice), 1, 1);
        ShadowActivity.IntentForResult album = shadowOf(feedback).getNextStartedActivityForResult();
        shadowOf(feedback).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ((EditText) feedback.findViewById(R.id.et_content)).setText("钻杆能否加急发运？");
        click(feedback, R.id.ll_title_right);
        waitForToast("提交成功");
        // After the success toast, the feedback screen closes.
        assertTrue(feedback.isFinishing());

        // A fresh manager shows the new message at the top, with the not-replied status.
        final FeedbackManagerActivity again = Robolectric.buildActivity(FeedbackManagerActivity.class).setup().get();
        waitFor(() -> rows(again) == 10);
        assertEquals("钻杆能否加急发运？", row(again, 0).getContent());
        assertEquals("未回复", row(again, 0).getStatus());
        // the server keeps the picture with the message
        JsonObject top = new JsonParser().parse(post("app/getMessageList.do", "page=1&limit=1"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        // The server's own list, asked for one row of page 1, has the same top message, and its
        // pic path locates the stored picture.
        assertEquals(row(again, 0).getId(), top.get("id").getAsInt());
        try (InputStream in = new URL(Common.imgUri + top.get("pic").getAsString()).openStream()) {
            // The bytes 0xff 0xd8 are the JPEG start-of-image marker, so the stored file is a
            // JPEG.
            assertEquals(0xff, in.read());
            assertEquals(0xd8, in.read());
        }
    }
}
