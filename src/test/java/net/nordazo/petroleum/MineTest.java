/*
 * Covers the Mine tab of MainActivity and the screens it opens: logout back to a guest, the
 * profile screen's photo upload by camera and by album, and the password change with its
 * verification code and field checks. Each test starts with openMine, which logs the seeded staff
 * account in and keeps the MainActivity controller in mainCtl and main, so later steps can pause
 * and resume it or read the intents it started. Robolectric records started activities without
 * running them, so open builds each next screen from the intent that a click produced. Outcomes
 * are read back from the shared "Petroleum" preferences, the Common statics and the server's
 * stored data.
 */
package net.nordazo.petroleum;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import net.nordazo.petroleum.activity.LoginActivity;
import net.nordazo.petroleum.activity.MainActivity;
import net.nordazo.petroleum.activity.ModifyPasswordActivity;
import net.nordazo.petroleum.activity.PersonCenterActivity;
import net.nordazo.petroleum.activity.PreviewActivity;
import net.nordazo.petroleum.fragment.MineFragment;
import net.nordazo.petroleum.model.LoginInfo;
import net.nordazo.petroleum.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S7 Mine and logout, S8 profile and new photo, S9 change password. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTest {

    /**
     * The seeded staff phone; every login here uses it, with "123456" until the password test
     * changes it to "654321".
     */
    private static final String PHONE = "13800000004";

    /**
     * Kept so a later step can drive MainActivity's lifecycle again; the photo test pauses and
     * resumes it to refresh the header.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;

    /** Logs in as staff 王建国 and opens the Mine tab on MainActivity; returns the tab's view. */
    private View openMine() {
        login(PHONE, "123456");
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        click(main, R.id.ll_mine);
        // Idling the main looper lets the fragment transaction from the tab click commit before
        // the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        // The tab click did not add a MineFragment.
        throw new AssertionError("Mine tab not shown");
    }

    /** Starts the screen that the view's click asked for, as Android would. */
    private static <T extends Activity> T open(Activity from, View clicked, Class<T> type) {
        // The queue of started activities is cleared first, so the intent read back below belongs
        // to this click and not to the login or an earlier step.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clicked.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building the screen from the recorded intent gives it the same extras the app put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LoginInfo savedInfo() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
        // A null default makes Gson return null when no profile has been saved, so callers see
        // null rather than an empty object.
        return new Gson().fromJson(sp.getString("personInfo", null), LoginInfo.class);
    }

    private static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void mineShowsTheUserPreviewsThePhotoAndLogsOutToGuest() {
        View mine = openMine();
        assertEquals("王建国", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        PreviewActivity preview = open(main, mine.findViewById(R.id.iv_header), PreviewActivity.class);
        // The preview receives the full URL: Common.imgUri followed by the profile's relative
        // photo path, here "photo/u1.png".
        assertEquals(Common.imgUri + "photo/u1.png", preview.getIntent().getStringExtra("path"));

        mine.findViewById(R.id.btn_login_out).performClick();
        // Logout starts LoginActivity with the extra out=1; that flag is what later makes Back on
        // the login screen close MainActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("out", 0));
        // Logout resets both the Common statics and the saved preferences to role 0 and an empty
        // password.
        assertEquals(0, Common.role_id);
        assertEquals("", Common.pwd);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
        // A default of -1 makes a missing key fail the check instead of passing as 0.
        assertEquals(0, sp.getInt("role_id", -1));
        assertEquals("", sp.getString("pwd", null));
        // a guest's Mine tab asks for a login
        click(main, R.id.ll_mine);
        // A guest's tap on the tab starts the login screen instead of showing the tab.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // back on the login screen reached by logout closes the app
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // This login screen is built from the logout intent, so it carries out=1.
        login.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void profileTakesANewPhotoByCameraAndByAlbum() throws Exception {
        View mine = openMine();
        // rl_info opens the profile screen, which shows the seeded account's name, title, phone
        // and department from the saved profile.
        PersonCenterActivity person = open(main, mine.findViewById(R.id.rl_info), PersonCenterActivity.class);
        assertEquals("王建国", ((TextView) person.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("销售员", ((TextView) person.findViewById(R.id.tv_idc)).getText().toString());
        assertEquals(PHONE, ((TextView) person.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("销售一部", ((TextView) person.findViewById(R.id.tv_department)).getText().toString());

        // camera: the camera app answers with a small picture in "data"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choosePhotoWay(person, 0);
        // The camera returns a thumbnail Bitmap in the "data" extra; a 64x48 solid red bitmap
        // serves as that answer here.
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        answer(person, new Intent().putExtra("data", shot));
        // Waiting from the seeded path "photo/u1.png" returns once the saved profile names another
        // file, and that file must still sit under "photo/".
        String cameraPhoto = waitForNewPhoto("photo/u1.png");
        assertTrue(cameraPhoto.startsWith("photo/"));
        assertServed(cameraPhoto);

        // album: the picker answers with the picture's uri
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap blue = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // The picked picture is written to disk as JPEG so the app can read it back through a file
        // uri.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        choosePhotoWay(person, 1);
        answer(person, new Intent().setData(Uri.fromFile(picked)));
        // Waiting from cameraPhoto instead of the seeded path proves that this second upload
        // replaced the first one.
        String albumPhoto = waitForNewPhoto(cameraPhoto);
        assertServed(albumPhoto);

        // back on Mine, the header shows the new photo
        mainCtl.pause().resume();
        PreviewActivity preview = open(main, mine.findViewById(R.id.iv_header), PreviewActivity.class);
        assertEquals(Common.imgUri + albumPhoto, preview.getIntent().getStringExtra("path"));
        // the server keeps it: the next login brings it
        Common.role_id = 0;
        // Resetting role_id to 0 first puts Common back to a guest, so the profile read afterwards
        // comes from this fresh login.
        login(PHONE, "123456");
        assertEquals(albumPhoto, savedInfo().getPhoto());
    }

    /** Taps the header and picks row 0 (camera) or 1 (album) in the bottom popup. */
    private static void choosePhotoWay(Activity person, int row) {
        click(person, R.id.iv_header);
        // The header tap shows a bottom popup; its list lv_choice holds the camera row and the
        // album row.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choice = popup.getContentView().findViewById(R.id.lv_choice);
        // performItemClick needs a row view, so one is built from the adapter at the same
        // position, as a real tap would supply.
        choice.performItemClick(choice.getAdapter().getView(row, null, choice), row, row);
    }

    private static void answer(Activity person, Intent data) {
        // The screen started the camera or the picker for a result; replaying the recorded request
        // intent keeps the request code the screen expects in onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(person).getNextStartedActivityForResult();
        shadowOf(person).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Waits for the upload to land in the saved profile and returns the new photo path. */
    private static String waitForNewPhoto(final String old) {
        // Two things must happen: the success toast and a photo path in the saved profile that
        // differs from old.
        waitForToast("头像修改成功");
        waitFor(() -> !old.equals(savedInfo().getPhoto()));
        return savedInfo().getPhoto();
    }

    private static void assertServed(String path) throws Exception {
        // The photo is fetched through the same base URL the app uses, so the check covers what a
        // client would download.
        try (InputStream in = new URL(Common.imgUri + path).openStream()) {
            byte[] head = new byte[2];
            // Exactly two bytes must come back, otherwise the file is shorter than a JPEG header.
            assertEquals(2, in.read(head));
            // Masking with 0xff turns the signed bytes into 0 to 255 (-1 becomes 255, -40 becomes
            // 216), so they compare with the JPEG start marker 0xFF 0xD8 whether the upload began
            // as a Bitmap or as a file.
            assertEquals(0xff, head[0] & 0xff);
            assertEquals(0xd8, head[1] & 0xff);
        }
    }

    @Test
    public void passwordChangeNeedsTheCodeThenOnlyTheNewPasswordLogsIn() {
        View mine = openMine();
        ModifyPasswordActivity modify = open(main, mine.findViewById(R.id.rl_pwd), ModifyPasswordActivity.class);
        setText(modify, R.id.et_phone, PHONE);
        click(modify, R.id.tv_code);
        // server.getVerCode reads the code the server issued for the phone; the toast includes
        // that code, so the toast can only be checked once the code is known.
        waitFor(() -> server.getVerCode(PHONE) != null);
        String code = server.getVerCode(PHONE);
        waitForToast("验证码已发送（" + code + "）");
        // the first tick shows 60, or 59 when a frame has moved the clock on before it
        final TextView tvCode = modify.findViewById(R.id.tv_code);
        waitFor(() -> tvCode.getText().toString().matches("(60|59)秒后重试"));
        // idleFor moves the main looper's clock on by 30 seconds and runs every countdown tick due
        // on the way, so 60 or 59 becomes 30 or 29.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(tvCode.getText().toString(), tvCode.getText().toString().matches("(30|29)秒后重试"));
        // Another 31 seconds puts more than 60 seconds past the first tick in either case, so the
        // countdown has ended and the label is back to its idle text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("发送验证码", ((TextView) modify.findViewById(R.id.tv_code)).getText().toString());

        setText(modify, R.id.et_code, code);
        setText(modify, R.id.et_pwd, "654321");
        setText(modify, R.id.et_pwd_confirm, "654321");
        click(modify, R.id.btn_submit);
        waitForToast("密码修改成功");
        assertTrue(modify.isFinishing());
        // A successful change finishes this screen and starts LoginActivity with the intent
        // checked below.
        Intent relogin = shadowOf(modify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // neither the new password nor its digest is saved: the login screen asks for it
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
        assertEquals("", sp.getString("pwd", null));
        assertEquals("", sp.getString("password", null));
        // The login screen built from that intent is filled with the phone and leaves the password
        // field empty.
        LoginActivity asks = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        assertEquals(PHONE, ((EditText) asks.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("", ((EditText) asks.findViewById(R.id.et_pwd)).getText().toString());

        // role_id and phone are cleared so the next login starts from a guest state.
        Common.role_id = 0;
        Common.phone = "";
        login(PHONE, "654321");
        assertEquals(4, Common.role_id);
        // A fresh login screen with the old password must now be refused by the server.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(old, R.id.et_phone, PHONE);
        setText(old, R.id.et_pwd, "123456");
        click(old, R.id.btn_login);
        waitForToast("用户名或密码错误");
    }

    @Test
    public void passwordFieldChecksRefuseInTheirOrder() {
        View mine = openMine();
        ModifyPasswordActivity modify = open(main, mine.findViewById(R.id.rl_pwd), ModifyPasswordActivity.class);
        // Each tap on tv_code meets one check: first the empty phone, then the 4-digit one, then a
        // valid phone that is not the account's own.
        click(modify, R.id.tv_code);
        waitForToast("请输入手机号");
        setText(modify, R.id.et_phone, "1380");
        click(modify, R.id.tv_code);
        waitForToast("请输入正确的手机号");
        setText(modify, R.id.et_phone, "13800000007");
        click(modify, R.id.tv_code);
        waitForToast("手机号与当前账号不一致");
        // None of the refused requests started the countdown, so the label is unchanged.
        assertEquals("发送验证码", ((TextView) modify.findViewById(R.id.tv_code)).getText().toString());

        setText(modify, R.id.et_phone, "");
        // each submit fills one more field and meets the next check
        int[] fields = {R.id.et_phone, R.id.et_phone, R.id.et_phone, R.id.et_code, R.id.et_pwd, R.id.et_pwd_confirm};
        String[] texts = {"", "1380000000012", PHONE, "000000", "12345", "12345"};
        String[] toasts = {"请输入手机号", "请输入正确的手机号", "请输入验证码", "请输入密码", "请确认密码", "密码长度不小于6位!"};
        // The three arrays run in step: pass i writes texts[i] into fields[i], submits and expects
        // toasts[i]. The phone goes empty, then 13 digits, then valid; then the code is filled;
        // the 5-digit password and its confirmation meet the length check last, so length is only
        // checked once both fields are filled.
        for (int i = 0; i < fields.length; i++) {
            setText(modify, fields[i], texts[i]);
            click(modify, R.id.btn_submit);
            waitForToast(toasts[i]);
        }
        setText(modify, R.id.et_pwd, "654321");
        setText(modify, R.id.et_pwd_confirm, "654320");
        click(modify, R.id.btn_submit);
        waitForToast("两次密码输入不一致,请重新输入");
        // A mismatch clears both password fields, so the user must type them again.
        assertEquals("", ((EditText) modify.findViewById(R.id.et_pwd)).getText().toString());
        assertEquals("", ((EditText) modify.findViewById(R.id.et_pwd_confirm)).getText().toString());

        // the server refuses a code it never sent
        setText(modify, R.id.et_pwd, "654321");
        setText(modify, R.id.et_pwd_confirm, "654321");
        click(modify, R.id.btn_submit);
        waitForToast("验证码错误");
        // The server's refusal keeps the screen open.
        assertFalse(modify.isFinishing());
    }
}
