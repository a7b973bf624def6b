/*
 * Drives the login screen through Robolectric with the seeded phone: the right password must hand
 * off to MainActivity, finish the login screen and store the phone and profile JSON in the
 * "Petroleum" preferences, while a wrong one must show the server's refusal and leave the user a
 * guest.
 */
package net.nordazo.petroleum;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.nordazo.petroleum.activity.LoginActivity;
import net.nordazo.petroleum.activity.MainActivity;
import net.nordazo.petroleum.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void seededAccountLogsInAndSavesTheSession() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000004");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("123456");
        click(activity, R.id.btn_login);
        // The reply is handled asynchronously, so the test waits for the static role_id to reach
        // 4, the role this account receives, before it reads the started activity.
        waitFor(() -> Common.role_id == 4);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login screen must finish after the hand-off, so Back from MainActivity does not lead
        // to it again.
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
        assertEquals("13800000004", prefs.getString("phone", ""));
        // The profile is stored as JSON text, so the check only looks for the phone inside it
        // rather than parsing it.
        assertTrue(prefs.getString("personInfo", "").contains("13800000004"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000004");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("654321");
        click(activity, R.id.btn_login);
        waitForToast("用户名或密码错误");
        // A refused login leaves role_id at 0, the guest value, and keeps the button enabled so
        // the user can try again.
        assertEquals(0, Common.role_id);
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }
}
