/*
 * Signs a user in against app/login.do and, on success, stores the account details in the
 * "Petroleum" shared preferences and in the static fields of Common before opening MainActivity.
 * initUI opens the preferences, initData prefills account and password from them, and the login
 * button checks input and network state before calling login. The button is disabled while a
 * request is in flight and re-enabled by both callbacks. The "out" extra decides whether pressing
 * back also calls ActivityUtils.removeAll.
 */
package net.nordazo.petroleum.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.LoginData;
import net.nordazo.petroleum.model.LoginInfo;
import net.nordazo.petroleum.utils.ActivityUtils;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MD5PassWord;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NetUtils;
import net.nordazo.petroleum.utils.NoProgressPostUtil;

public class LoginActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_pwd;
    private Button btn_login;
    private LinearLayout ll_treaty;
    /**
     * Read from the launching intent's "out" extra, 0 when absent; a value of 1 makes back also
     * call ActivityUtils.removeAll.
     */
    private int out;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initUI() {
        // Opened in initUI because initData reads it to prefill the fields.
        sp = getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        ll_treaty = (LinearLayout) findViewById(R.id.ll_treaty);
    }

    @Override
    public void initEvent() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only account or password stops here, before any request
                // is sent.
                if (et_phone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入账号");
                    return;
                }
                if (et_pwd.getText().toString().trim().isEmpty()) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                if (NetUtils.isConnected(LoginActivity.this)) {
                    // Disabled before posting so that further taps do not send duplicate logins;
                    // both callbacks re-enable it.
                    btn_login.setEnabled(false);
                    login();
                } else {
                    ToastUtils.show("当前网络不可用");
                }
            }
        });
        ll_treaty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        out = getIntent().getIntExtra("out", 0);
        String phone = sp.getString("phone", null);
        String pwd = sp.getString("pwd", null);
        if (phone != null) {
            et_phone.setText(phone);
            // The saved password is only restored when a saved account exists too.
            if (pwd != null) {
                et_pwd.setText(pwd);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (out == 1) {
            finish();
            ActivityUtils.removeAll();
        } else {
            finish();
        }
    }

    private void login() {
        NoProgressPostUtil p = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int taskCode, String result, String failReason) {
                LoginData data = new Gson().fromJson(result, LoginData.class);
                MyLog.i("登录返回：", result);
                // On code 1 the typed password, the server's password value, the account and the
                // role are persisted and copied into Common, whose phone and pwd later requests
                // send as username and password.
                if (data.getCode() == 1) {
                    LoginInfo info = data.getData();
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt("u_id", info.getId());
                    edit.putString("pwd", et_pwd.getText().toString().trim());
                    edit.putString("password", info.getPwd());
                    edit.putString("phone", et_phone.getText().toString().trim());
                    edit.putInt("role_id", info.getRoleId());
                    edit.putString("personInfo", new Gson().toJson(info));
                    edit.apply();
                    Common.u_id = info.getId();
                    Common.pwd = info.getPwd();
                    Common.role_id = info.getRoleId();
                    // Common.phone takes the user name returned by the server, not the typed
                    // account.
                    Common.phone = info.getUname();

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Reached on failure as well as success, so the server message is shown in both
                // cases.
                btn_login.setEnabled(true);
                ToastUtils.show(data.getMsg());
            }

            @Override
            public void onHttpError(int taskCode, int error, String msg) {
                btn_login.setEnabled(true);
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("username", et_phone.getText().toString());
        // Hashes the typed password twice with MD5PassWord.getMD5 and sends the 20 characters from
        // index 5 up to 25 of the result; a result shorter than 25 characters would throw
        // StringIndexOutOfBoundsException.
        map.put("password", MD5PassWord.getMD5(MD5PassWord.getMD5(et_pwd.getText().toString())).substring(5, 25));
        p.Post("app/login.do", map);
        // log the request without the password
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        MyLog.i("登录参数：", logMap.toString() + ";url:app/login.do");
    }

    @Override
    protected void onResume() {
        // MyLog.delFile runs on every resume, including the return from WebViewActivity.
        super.onResume();
        MyLog.delFile();
    }

}
