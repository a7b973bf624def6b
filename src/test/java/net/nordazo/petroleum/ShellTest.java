/*
 * Checks the login screen and the main screen's shell. On login, an empty account, a blank
 * password and an offline device are each refused with a toast, without a login request or a new
 * screen, and the agreement link opens a web view. On the main screen, three accounts each get
 * their own home fragment in fl_text, the mine tab swaps fragments or sends a guest to login, a
 * newer server version raises an update dialog whose confirm button opens the download address,
 * and two back presses finish the app. The shown helper finds the fragment currently visible in
 * fl_text.
 */
package net.nordazo.petroleum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.nordazo.petroleum.activity.LoginActivity;
import net.nordazo.petroleum.activity.MainActivity;
import net.nordazo.petroleum.activity.WebViewActivity;
import net.nordazo.petroleum.fragment.DriverFragment;
import net.nordazo.petroleum.fragment.EngineerFragment;
import net.nordazo.petroleum.fragment.HomeFragment;
import net.nordazo.petroleum.fragment.MineFragment;
import net.nordazo.petroleum.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2 login refusals and the agreement link; S3 the main screen's tabs, update dialog and exit. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends AppTest {

    @Test
    public void loginRefusesEmptyFieldsAndOfflineAndOpensTheAgreement() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText pwd = activity.findViewById(R.id.et_pwd);

        click(activity, R.id.btn_login);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000004");
        // A password of spaces only is refused like an empty one, so the field is judged after
        // spaces are dropped.
        pwd.setText("  ");
        click(activity, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        pwd.setText("123456");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the connectivity shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, R.id.btn_login);
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        // The button stays enabled, the role stays 0 and no screen opens, which shows the refusal
        // came before any login request.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        assertEquals(0, Common.role_id);
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.ll_treaty);
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTabFollowsTheRoleAndMineTabShowsMine() {
        // Each pair is a login account and the home fragment that account's role should see.
        String[][] roles = {{"13800000004", HomeFragment.class.getName()},
                {"13800000005", DriverFragment.class.getName()},
                {"13800000023", EngineerFragment.class.getName()}};
        for (String[] role : roles) {
            login(role[0], "123456");
            FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(role[1], shown(main).getClass().getName());

            click(main, R.id.ll_mine);
            // The tab switch may finish after the click returns, so the fragment is polled rather
            // than asserted at once.
            waitFor(() -> shown(main) instanceof MineFragment);
            click(main, R.id.ll_home);
            waitFor(() -> role[1].equals(shown(main).getClass().getName()));
        }
    }

    @Test
    public void mineTabAsGuestOpensLogin() {
        // No login happens in this test, so the main screen runs as a guest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_mine);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The home fragment stays in place, since a guest leaves for the login screen instead.
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void newerServerVersionOffersTheUpdate() {
        // The server reports version 2, which must count as newer than the app.
        server.setVersion("2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本啦,快来更新吧~", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Common.url + "upload/app/petroleum.apk", view.getDataString());
    }

    @Test
    public void doubleBackExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second open activity is built so the test can see the final back press finish it as
        // well.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second press comes straight after the first, inside the window the toast announced.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** The fragment MainActivity shows in fl_text. */
    private static Fragment shown(FragmentActivity main) {
        // More than one fragment can sit in fl_text, so hidden ones are skipped; the first visible
        // one wins, and null means none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_text && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
