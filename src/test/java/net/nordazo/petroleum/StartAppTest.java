/*
 * Runs the splash screen through its storage-permission step to the main screen. When the
 * permission is already granted, two seconds of looper time bring up the main screen, which fills
 * its banner and video list and prints the visible texts. A denial shows a warning whose OK
 * finishes the splash without opening anything. A late grant starts the main screen two seconds
 * after the answer. Two recursive helpers find the first ViewPager under a view and print the text
 * of every visible TextView.
 */
package net.nordazo.petroleum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import net.nordazo.petroleum.activity.MainActivity;
import net.nordazo.petroleum.activity.StartActivity;
import net.nordazo.petroleum.widget.HorizontalListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher as the host does, through to the main screen, and prints what it shows.
 * README: mvn -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTest {

    @Test
    public void launcherOpensGuestHomeWithBannerAndVideos() {
        // Granting up front lets the splash skip the prompt and go straight to its timed hand-off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // Runs two seconds of the main looper's clock so the splash's delayed start of the main
        // screen fires.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());

        // The main screen is built from the splash's own Intent, so it sees the same extras.
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final HorizontalListView videos = main.findViewById(R.id.lv_video);
        // The banner keeps its pages in a ViewPager somewhere in its tree, so the first one found
        // is used.
        final ViewPager pages = findPager(main.findViewById(R.id.banner));
        // Both lists load from the server, so the test waits until each has at least one item.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getAdapter() != null && videos.getAdapter().getCount() > 0
                        && pages != null && pages.getAdapter() != null && pages.getAdapter().getCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_about).getVisibility());
        System.out.println("Main screen: banner pages " + pages.getAdapter().getCount()
                + ", videos " + videos.getAdapter().getCount());
        print(main.getWindow().getDecorView(), "  ");
    }

    @Test
    public void storageDenialShowsTheWarningWhoseOkCloses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertAsksForStorage(start);
        // the splash waits for the answer, however long it takes
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
        // The answer is given by calling the callback with request code 0, as the system would.
        start.onRequestPermissionsResult(0, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("警告！", shadowOf(dialog).getTitle().toString());
        // Clicking OK and idling the looper lets the dialog's handler finish the splash.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void storageGrantedLateOpensMainTwoSecondsAfter() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertAsksForStorage(start);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(start).getNextStartedActivity());
        start.onRequestPermissionsResult(0, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The two-second delay starts from the grant, not from launch.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /** Takes the permission prompt, the first screen the splash starts. */
    private static void assertAsksForStorage(StartActivity start) {
        // The storage permission must be the first one in the latest request.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        // The prompt's Intent is taken off the queue so later checks see only what the splash
        // starts afterwards.
        shadowOf(start).getNextStartedActivity();
    }

    /**
     * Depth-first, in child order; returns null when no ViewPager lies under the view.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the printout is a flat list of texts in tree
                // order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
