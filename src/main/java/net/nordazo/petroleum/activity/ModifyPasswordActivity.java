/*
 * A screen for changing the password with an SMS verification code. The code button checks that
 * the phone field has 5 to 11 characters. It then posts a code request, and on success a 60-second
 * countdown locks the button. The submit button runs a chain of checks, then posts the current
 * credentials, the phone, the new password twice and the code. On success it blanks the saved
 * password entries, puts a slice of the new password's double MD5 into Common.pwd, and opens the
 * login screen.
 */
package net.nordazo.petroleum.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.BaseResult;
import net.nordazo.petroleum.model.PersonData;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.KeyboardUtils;
import net.nordazo.petroleum.utils.MD5PassWord;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;

public class ModifyPasswordActivity extends BaseActivity {

  private EditText et_phone;
  private EditText et_code;
  private TextView tv_code;
  private EditText et_pwd;
  private EditText et_pwd_confirm;
  private Button btn_submit;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public int bindLayout() {
    return R.layout.activity_modify_password;
  }

  @Override
  public void initUI() {
    findViewById(R.id.ll_title_go_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        KeyboardUtils.hideKeyboard(et_phone);
        finish();
      }
    });
    ((TextView) findViewById(R.id.tv_title_name)).setText("修改密码");
    et_phone = (EditText) findViewById(R.id.et_phone);
    et_code = (EditText) findViewById(R.id.et_code);
    tv_code = (TextView) findViewById(R.id.tv_code);
    et_pwd = (EditText) findViewById(R.id.et_pwd);
    et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
    btn_submit = (Button) findViewById(R.id.btn_submit);
  }

  @Override
  public void initEvent() {
    tv_code.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checks use trimmed text and count characters only, with no digit check: "12345" passes,
        // "1234" and twelve characters fail.
        if (et_phone.getText().toString().trim().isEmpty()){
          ToastUtils.show("请输入手机号");
        }else{
          if (et_phone.getText().toString().trim().length() <= 11 && et_phone.getText().toString().trim().length()>=5){
            getCode();
          }else{
            ToastUtils.show("请输入正确的手机号");
          }
        }
      }
    });
    btn_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (et_phone.getText().toString().trim().isEmpty()){
          ToastUtils.show("请输入手机号");
        }else{
          // Same 5 to 11 character phone rule as the code button.
          if (et_phone.getText().toString().trim().length() <= 11 && et_phone.getText().toString().trim().length()>=5){
            if (et_code.getText().toString().trim().isEmpty()){
              ToastUtils.show("请输入验证码");
            }else{
              if (et_pwd.getText().toString().trim().isEmpty()){
                ToastUtils.show("请输入密码");
              }else{
                if (et_pwd_confirm.getText().toString().trim().isEmpty()){
                  ToastUtils.show("请确认密码");
                }else{
                  // Length is checked on the first field only; the confirm field must match it
                  // exactly after trimming, so it meets the same length.
                  if (et_pwd.getText().toString().trim().length()<6){
                    ToastUtils.show("密码长度不小于6位!");
                  }else{
                    if (!et_pwd_confirm.getText().toString().trim().equals(et_pwd.getText().toString().trim())){
                      // On a mismatch both password fields are cleared so they are typed again.
                      et_pwd.setText("");
                      et_pwd_confirm.setText("");
                      ToastUtils.show("两次密码输入不一致,请重新输入");
                    }else{
                      // Reached only when every check has passed; sends the change request.
                      register();
                    }
                  }
                }
              }
            }
          }else{
            ToastUtils.show("请输入正确的手机号");
          }
        }
      }
    });
  }

  @Override
  public void initData() {

  }

  /**
   * The running countdown; onDestroy cancels it so no tick touches tv_code after the screen is
   * gone.
   */
  private TimeCount timeCount;
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (timeCount != null) {
      timeCount.cancel();
    }
    timeCount = null;
  }

  private class TimeCount extends CountDownTimer {
    TimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
      tv_code.setClickable(false);
      tv_code.setBackgroundResource(R.drawable.corner_2_gray);
      // Integer division floors the remaining time, e.g. 59999 ms shows 59 seconds.
      tv_code.setText((millisUntilFinished / 1000) + "秒后重试");
    }

    @Override
    public void onFinish() {//计时完毕时触发
      // Unlocks and restores the button once the full 60 s have passed.
      tv_code.setClickable(true);
      tv_code.setText("发送验证码");
      tv_code.setBackgroundResource(R.drawable.corner_2_blue);
    }
  }

  private void getCode() {
    NoProgressPostUtil ncu = new NoProgressPostUtil(this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int accessCode, String data, String result) {
        MyLog.i("获取验证码", data);
        PersonData bean = new Gson().fromJson(data, PersonData.class);
        if (bean.getCode() == 1) {
          timeCount = null;
          // 60000 ms in total with a tick every 1000 ms; the ticks, not this call, lock tv_code.
          timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
          timeCount.start();//开始计时
        }
        // The server message is shown whether or not the code was 1.
        ToastUtils.show(bean.getMsg());
      }

      @Override
      public void onHttpError(int errorType, int accessCode,
                              String errorMsg) {
        ToastUtils.show(errorMsg);
      }
    });

    HashMap<String, String> map = new HashMap<>();
    map.put("username", Common.phone);//申请人
    map.put("password", Common.pwd);//密码
    // The target phone comes from the field, while username carries the logged-in Common.phone.
    map.put("phone", et_phone.getText().toString().trim());//手机号
    ncu.Post("app/getVerCode.do", map);
    // 日志中不输出密码
    HashMap<String, String> logMap = new HashMap<>(map);
    logMap.remove("password");
    MyLog.i("获取验证码", logMap.toString());
  }

  private void register() {
    NoProgressPostUtil npu = new NoProgressPostUtil(this, new HttpCallback() {
      @Override
      public void onHttpSuccess(int accessCode, String data, String result) {
        MyLog.i("修改密码", data);
        BaseResult bean = new Gson().fromJson(data, BaseResult.class);
        if (bean.getCode() == 1) {
          SharedPreferences sharedPreferences = getSharedPreferences("Petroleum", Context.MODE_PRIVATE); //私有数据
          SharedPreferences.Editor editor = sharedPreferences.edit();
          // Both stored password keys are overwritten with empty strings, so the login screen
          // cannot refill them.
          editor.putString("pwd", "");//新密码不以明文保存, 登录时重新输入
          String pw = MD5PassWord.getMD5(MD5PassWord.getMD5(et_pwd.getText().toString().trim()));
          editor.putString("password", "");//摘要也不保存, 只用于本次会话
          editor.apply();
          // Takes the 20 characters at indexes 5 to 24 of the double digest. These requests send
          // that value as "password".
          Common.pwd = pw.substring(5, 25);
          Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
          startActivity(intent);
          finish();
        }
        ToastUtils.show(bean.getMsg());
      }

      @Override
      public void onHttpError(int errorType, int accessCode,
                              String errorMsg) {
        ToastUtils.show(errorMsg);
      }
    });

    HashMap<String, String> map = new HashMap<>();
    map.put("username", Common.phone);//申请人
    // The current session credentials are sent along with the new password.
    map.put("password", Common.pwd);//密码
    map.put("phone", et_phone.getText().toString().trim());//手机号
    map.put("newPassword", et_pwd.getText().toString().trim());//新密码
    map.put("newPassword2", et_pwd_confirm.getText().toString().trim());//第二次新密码
    map.put("verCode", et_code.getText().toString().trim());//验证码
    npu.Post("app/updatePassword.do", map);
    // 日志中不输出密码和验证码
    HashMap<String, String> logMap = new HashMap<>(map);
    logMap.remove("password");
    logMap.remove("newPassword");
    logMap.remove("newPassword2");
    logMap.remove("verCode");
    MyLog.i("修改密码", logMap.toString());
  }
}
