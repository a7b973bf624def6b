/*
 * Builds the driver home screen: it fetches rotating banner images and a short list of featured
 * videos from the server, and wires buttons to the history, current-task and video-list screens.
 * initData sends two POST requests, and each callback fills its own view when the server answers
 * with code 1; any other code shows the server's message as a toast. banner_list is shared between
 * the banner callback and the banner click listener, which reads it by the clicked position. The
 * current-task button first checks fine-location permission. If the permission is missing, it
 * requests it with code 200 and opens the screen from onRequestPermissionsResult.
 */
package net.nordazo.petroleum.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.activity.DriverCurrentActivity;
import net.nordazo.petroleum.activity.DriverHistoryActivity;
import net.nordazo.petroleum.activity.PreviewActivity;
import net.nordazo.petroleum.activity.VideoListActivity;
import net.nordazo.petroleum.adapter.BannerHolder;
import net.nordazo.petroleum.adapter.VideoAdapter;
import net.nordazo.petroleum.model.VideoData;
import net.nordazo.petroleum.model.VideoInfo;
import net.nordazo.petroleum.utils.BaseFragment;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.widget.HorizontalListView;

public class DriverFragment extends BaseFragment {

    private Banner banner;
    /**
     * Items from the last successful banner response. Index i matches banner page i because
     * pictureList is built from this list in the same order.
     */
    private ArrayList<VideoInfo> banner_list;
    private HorizontalListView lv_video;

    @Override
    public void initView(View v) {
        banner = v.findViewById(R.id.banner);
        lv_video = v.findViewById(R.id.lv_video);
    }

    @Override
    public void initData(View v) {
        // The two requests run independently and each callback touches only its own view, so the
        // order in which their responses arrive does not matter.
        getBanner();
        getVideo();
    }

    @Override
    public void initEvent(View v) {
        v.findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DriverHistoryActivity.class);
                startActivity(intent);
            }
        });
        v.findViewById(R.id.tv_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocation();
            }
        });
        v.findViewById(R.id.rl_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoListActivity.class);
                startActivity(intent);
            }
        });
        // Relies on initView having already assigned banner.
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(List list, int position) {
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                // Rebuilds the full image address the same way getBanner does, Common.imgUri
                // followed by the item's picPath, so the preview shows the clicked picture.
                intent.putExtra("path", Common.imgUri + banner_list.get(position).getPicPath());
                startActivity(intent);
            }
        });
    }

    private void requestLocation() {
        // When the permission is already held the activity starts at once; otherwise navigation
        // waits for the permission result.
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            // The fragment's own requestPermissions is used, so the answer arrives in this
            // fragment's onRequestPermissionsResult. The code 200 must match the one checked
            // there.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }else {
            startActivity(new Intent(getActivity(), DriverCurrentActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty grantResults array means the request was interrupted, and it is handled
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(), DriverCurrentActivity.class));
            } else {
                // Shows a toast telling the user to turn on the location permission manually in
                // settings.
                ToastUtils.show("未开启定位权限,请手动到设置去开启权限");
            }
        }
    }

    private void getVideo() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int id, String result, String other) {
                MyLog.i("司机端优秀视频", result);
                Gson gson = new Gson();
                VideoData data = gson.fromJson(result, VideoData.class);
                // Code 1 marks success; any other code leaves the list untouched and shows the
                // server's msg.
                if (data.getCode() == 1) {
                    VideoAdapter adapter = new VideoAdapter(getActivity(), data.getData());
                    lv_video.setAdapter(adapter);
                }else{
                    ToastUtils.show(data.getMsg());
                }
            }

            @Override
            public void onHttpError(int id, int code, String msg) {
                ToastUtils.show(msg);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Asks only for the first page, with at most five items.
        map.put("page", "1");
        map.put("limit", "5");
        postUtil.Post("app/getGennie.do", map);
        MyLog.i("司机端优秀视频", map.toString());
    }

    private void getBanner() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(getActivity(), new HttpCallback() {
            @Override
            public void onHttpSuccess(int id, String result, String other) {
                MyLog.i("司机端轮播图片", result);
                Gson gson = new Gson();
                VideoData data = gson.fromJson(result, VideoData.class);
                if (data.getCode() == 1) {
                    // Kept so that the click listener can map a clicked page back to its item.
                    banner_list = data.getData();
                    ArrayList<String> pictureList = new ArrayList<>();
                    for (int i = 0; i < banner_list.size(); i++) {
                        pictureList.add(Common.imgUri + banner_list.get(i).getPicPath());
                    }
                    // The transition and pages are configured in the builder chain before start()
                    // is called, which begins autoplay.
                    banner.setAutoPlay(true)
                            .setBannerAnimation(Transformer.ZoomOutSlide)
                            .setPages(pictureList, new BannerHolder())
                            .start();
                }else{
                    ToastUtils.show(data.getMsg());
                }
            }

            @Override
            public void onHttpError(int id, int code, String msg) {
                ToastUtils.show(msg);
            }
        });
        // The rotation-picture request sends no parameters, so an empty map is posted.
        HashMap<String, String> map = new HashMap<>();
        postUtil.Post("app/getHomeRotationPic.do", map);
        MyLog.i("司机端轮播图片", map.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls MyLog.delFile each time the fragment resumes.
        MyLog.delFile();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_home_driver;
    }
}
