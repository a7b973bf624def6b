/*
 * Shows one feedback message and its reply, chosen by the "id" and "status" extras. initData posts
 * to the message list endpoint with the credentials and the id. The success callback scans the
 * returned list and fills the seven text views from the entry whose id matches. A non-1 code or an
 * HTTP error only shows a toast.
 */
package net.nordazo.petroleum.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.model.FeedbackManagerData;
import net.nordazo.petroleum.model.FeedbackManagerInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.NoProgressPostUtil;

/**
 * 类说明：意见详情
 */
public class FeedbackDetailsActivity extends BaseActivity implements ListItemClickHelp {
	/**
	 * Defaults to 0 when the intent has no "id" extra.
	 */
	private int id;
	private String status;

	private TextView tv_uname, tv_content, tv_addTime, tv_reName, tv_reContent, tv_reTime, tv_status;

	@Override
	public void initUI() {
		((LinearLayout) findViewById(R.id.ll_title_go_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title_name)).setText("交流详情");

		tv_uname = (TextView) findViewById(R.id.tv_uname); // 反馈主题
		tv_content = (TextView) findViewById(R.id.tv_content); // 反馈内容
		tv_addTime = (TextView) findViewById(R.id.tv_addTime); // 反馈时间
		tv_reName = (TextView) findViewById(R.id.tv_reName); // 回复时间和名字
		tv_reContent = (TextView) findViewById(R.id.tv_reContent); // 回复内容
		tv_reTime = (TextView) findViewById(R.id.tv_reTime); // 反馈处理时间
		tv_status = (TextView) findViewById(R.id.tv_status); // 反馈状态

		// Read here for the branch below and read again in initData.
		status = getIntent().getStringExtra("status"); // 消息状态

		if (status.equals("已回复")) {

		} else {

		}

	}

	public void initEvent() {
	}

	@Override
	public void initData() {
		id = getIntent().getIntExtra("id", 0); // 消息id
		status = getIntent().getStringExtra("status"); // 消息状态
		NoProgressPostUtil postUtil = new NoProgressPostUtil(this, new HttpCallback() {
			@Override
			public void onHttpSuccess(int what, String s, String response) {
				FeedbackManagerData data = new Gson().fromJson(s, FeedbackManagerData.class);
				if (data.getCode() != 1) {
					ToastUtils.show(data.getMsg());
					return;
				}
				// The whole returned list is scanned instead of taking the first item. If no entry
				// matches, the views keep their layout text. If several match, the last one wins.
				for (FeedbackManagerInfo info : data.getData()) {
					if (info.getId() == id) {
						tv_uname.setText(info.getUname());
						tv_content.setText(info.getContent());
						tv_addTime.setText(info.getAddTime());
						tv_status.setText(info.getStatus());
						tv_reName.setText(info.getReName());
						tv_reContent.setText(info.getReContent());
						tv_reTime.setText(info.getReTime());
					}
				}
			}

			@Override
			public void onHttpError(int what, int state, String errorMsg) {
				ToastUtils.show(errorMsg);
			}
		});
		HashMap<String, String> map = new HashMap<>();
		map.put("username", Common.phone);
		map.put("password", Common.pwd);
		map.put("id", String.valueOf(id));
		postUtil.Post("app/getMessageList.do", map);
	}

	@Override
	public int bindLayout() {

		return R.layout.activity_feedback_details;
	}

	@Override
	public void onItemClick(View v, View view, int position, int action) {

	}
}
