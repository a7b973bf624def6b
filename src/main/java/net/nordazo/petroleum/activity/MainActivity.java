/*
 * Hosts the bottom-tab shell: a home tab whose fragment depends on Common.role_id, a mine tab, and
 * a scan button that opens a barcode scanner after a camera permission check. setIndex swaps
 * fragments inside R.id.fl_text, creating each one on first use and afterwards only hiding and
 * showing it, so each keeps its state between switches. initData selects the home tab and asks
 * app/update.do for the latest version, offering a download dialog when it is newer than the
 * installed version code. Back must be pressed twice within two seconds to leave.
 */
package net.nordazo.petroleum.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.fragment.DriverFragment;
import net.nordazo.petroleum.fragment.EngineerFragment;
import net.nordazo.petroleum.fragment.HomeFragment;
import net.nordazo.petroleum.fragment.MineFragment;
import net.nordazo.petroleum.model.VersionData;
import net.nordazo.petroleum.utils.ActivityUtils;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {

   private LinearLayout ll_home;
   private ImageView iv_home;
   private TextView tv_home;
   private LinearLayout ll_mine;
   private ImageView iv_mine;
   private TextView tv_mine;
   private ImageView iv_camera;
   /**
    * Time of the last back press that showed the exit toast; it starts at 0, so the first press
    * always shows the toast.
    */
   private long exitTime;
   private FragmentManager fragmentManager;
   private HomeFragment homeFragment;
   private MineFragment mineFragment;
   private DriverFragment driverFragment;
   private EngineerFragment engineerFragment;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public int bindLayout() {
      return R.layout.activity_main;
   }

   @Override
   public void initUI() {
      fragmentManager = getSupportFragmentManager();

      ll_home = (LinearLayout) findViewById(R.id.ll_home);
      iv_home = (ImageView) findViewById(R.id.iv_home);
      tv_home = (TextView) findViewById(R.id.tv_home);
      ll_mine = (LinearLayout) findViewById(R.id.ll_mine);
      iv_mine = (ImageView) findViewById(R.id.iv_mine);
      tv_mine = (TextView) findViewById(R.id.tv_mine);
      iv_camera = (ImageView) findViewById(R.id.iv_camera);
   }

   @Override
   public void initEvent() {
      ll_home.setOnClickListener(this);
      ll_mine.setOnClickListener(this);
      iv_camera.setOnClickListener(this);
   }

   @Override
   public void initData() {
      setIndex(1);
      if (Common.role_id == 5 || Common.role_id == 0) {
         iv_camera.setVisibility(View.GONE);
      } else {
         iv_camera.setVisibility(View.GONE);
      }
      getVersion();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.ll_home:
            setIndex(1);
            break;
         case R.id.ll_mine:
            // Role id 0 is sent to LoginActivity instead of opening the mine tab.
            if (Common.role_id == 0) {
               startActivity(new Intent(MainActivity.this, LoginActivity.class));
            } else {
               setIndex(2);
            }
            break;
         case R.id.iv_camera:
            startCamera();
            break;

      }
   }

   /**
    * Index 1 is the home tab and 2 the mine tab; any other value only hides every fragment. All
    * existing fragments are hidden first so that only the chosen one is visible after the commit.
    */
   private void setIndex(int index) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      hideFragments(transaction);
      switch (index) {
         case 1:
            // The home fragment is chosen by Common.role_id at call time: 5 gives DriverFragment,
            // 23 gives EngineerFragment, and any other value gives HomeFragment.
            if (Common.role_id == 5) {//司机
               if (driverFragment == null) {
                  driverFragment = new DriverFragment();
                  transaction.add(R.id.fl_text, driverFragment);
               } else {
                  transaction.show(driverFragment);
               }
            } else if (Common.role_id == 23) {//工程师
               if (engineerFragment == null) {
                  engineerFragment = new EngineerFragment();
                  transaction.add(R.id.fl_text, engineerFragment);
               } else {
                  transaction.show(engineerFragment);
               }
            } else {
               if (homeFragment == null) {
                  homeFragment = new HomeFragment();
                  transaction.add(R.id.fl_text, homeFragment);
               } else {
                  transaction.show(homeFragment);
               }
            }
            iv_home.setImageResource(R.mipmap.home_page_s);
            tv_home.setTextColor(getResources().getColor(R.color.home_select));
            iv_mine.setImageResource(R.mipmap.home_mine);
            tv_mine.setTextColor(getResources().getColor(R.color.text_gray));
            break;
         case 2:
            if (mineFragment == null) {
               mineFragment = new MineFragment();
               transaction.add(R.id.fl_text, mineFragment);
            } else {
               transaction.show(mineFragment);
            }
            iv_home.setImageResource(R.mipmap.home_page);
            tv_home.setTextColor(getResources().getColor(R.color.text_gray));
            iv_mine.setImageResource(R.mipmap.home_mine_s);
            tv_mine.setTextColor(getResources().getColor(R.color.home_select));
            break;
      }
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
      transaction.commit();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
         // Worked case: a press at 10,000 ms shows the toast and stores that time; a second press
         // at 11,500 ms is 1,500 ms later, not over 2000, so the activity finishes and
         // ActivityUtils.removeAll is called, whereas a second press at 12,500 ms would only show
         // the toast again.
         if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
         } else {
            finish();
            ActivityUtils.removeAll();
         }
         // The back key-down is consumed in both branches, so the default back handling does not
         // run for it.
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   /**
    * Hides every fragment created so far; the null checks skip tabs that were never opened.
    */
   private void hideFragments(FragmentTransaction transaction) {
      if (homeFragment != null) {
         transaction.hide(homeFragment);
      }
      if (driverFragment != null) {
         transaction.hide(driverFragment);
      }
      if (engineerFragment != null) {
         transaction.hide(engineerFragment);
      }
      if (mineFragment != null) {
         transaction.hide(mineFragment);
      }
   }

   /**
    * Requests the camera permission group at runtime; only when it is granted is the scanner
    * started, with the request code 1001 that onActivityResult matches.
    */
   private void startCamera() {
      AndPermission.with(this)
         .runtime()
         .permission(Permission.Group.CAMERA)
         .onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
               Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
               // ZxingConfig是配置类：提示音、震动、条形码识别、扫描框颜色等
               ZxingConfig config = new ZxingConfig();
               config.setPlayBeep(true);
               config.setShake(true);
               config.setDecodeBarCode(true);
               config.setReactColor(R.color.colorAccent);
               config.setFrameLineColor(R.color.colorAccent);
               config.setScanLineColor(R.color.colorAccent);
               config.setFullScreenScan(false);
               intent.putExtra("zxingConfig", config);
               startActivityForResult(intent, 1001);
            }
         })
         .onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
               ToastUtils.show("请打开相关权限");
            }
         }).start();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The null check covers a scanner that returns without a result intent.
      if (requestCode == 1001 && data != null) {
         //显示扫描到的内容
         Log.e("zy", data.getStringExtra("codedContent"));
         ToastUtils.show(data.getStringExtra("codedContent"));
      }
   }

   /**
    * Returns the installed versionCode, or 0 if the package lookup fails, in which case any server
    * version above 0 counts as newer.
    */
   private int packageCode() {
      PackageManager manager = getPackageManager();
      int code = 0;
      try {
         PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
         code = info.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      return code;
   }

   /**
    * Offers the update; the positive button opens path with an ACTION_VIEW intent so the system
    * picks an app to handle it, and cancelable decides whether the dialog can be dismissed without
    * pressing a button.
    */
   private void download(final String path, boolean cancelable) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("有新版本啦,快来更新吧~");
      builder.setTitle("提示");
      builder.setCancelable(cancelable);
      builder.setPositiveButton("确定",
         new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               //用系统应用打开下载地址
               Intent intent = new Intent();
               intent.setAction("android.intent.action.VIEW");
               Uri uri = Uri.parse(path);
               intent.setData(uri);
               startActivity(intent);
            }
         });
      builder.setNegativeButton("取消",
         new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               //取消
            }
         });
      builder.create().show();
   }

   /**
    * Posts an empty parameter map to app/update.do and compares the returned version, parsed as an
    * integer, with packageCode: an installed code of 3 and a returned "4" shows the dialog, while
    * "3" does not.
    */
   private void getVersion() {
      NoProgressPostUtil p = new NoProgressPostUtil(this, new HttpCallback() {
         @Override
         public void onHttpSuccess(int taskCode, String result, String failReason) {
            MyLog.i("更新返回：", result);
            VersionData data = new Gson().fromJson(result, VersionData.class);
            // Integer.valueOf throws NumberFormatException if the returned version is not a plain
            // integer.
            if (data.getCode() == 1 && packageCode() < Integer.valueOf(data.getData().getVersion())) {
               download(data.getData().getUrl(), true);
            }
         }

         @Override
         public void onHttpError(int taskCode, int error, String msg) {
            ToastUtils.show(msg);
         }
      });
      HashMap<String, String> map = new HashMap<>();
      p.Post("app/update.do", map);
   }

}
