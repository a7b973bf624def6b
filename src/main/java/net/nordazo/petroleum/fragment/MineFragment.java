/*
 * Shows the signed-in user's name and avatar from a JSON profile stored in the "Petroleum" shared
 * preferences, and links to the profile, password, feedback and logout actions. initView opens the
 * preferences. onResume re-parses the stored personInfo on every resume and fills the header, and
 * the avatar click reuses that parsed info to open a full-size preview. Logout clears the stored
 * ids and password both in the preferences and in Common's static fields, then opens the login
 * screen.
 */
package net.nordazo.petroleum.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.activity.FeedbackManagerActivity;
import net.nordazo.petroleum.activity.LoginActivity;
import net.nordazo.petroleum.activity.ModifyPasswordActivity;
import net.nordazo.petroleum.activity.PersonCenterActivity;
import net.nordazo.petroleum.activity.PreviewActivity;
import net.nordazo.petroleum.model.LoginInfo;
import net.nordazo.petroleum.utils.BaseFragment;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.widget.CircleImageView;

public class MineFragment extends BaseFragment {

    private CircleImageView iv_header;
    private TextView tv_name;
    private SharedPreferences sp;
    /**
     * Profile parsed by the last onResume that found stored data. It stays null until then, which
     * the avatar click checks.
     */
    private LoginInfo info;

    @Override
    public void initView(View view) {
        // Must run before onResume and the logout listener, because both of them read sp.
        sp = getActivity().getSharedPreferences("Petroleum", Context.MODE_PRIVATE);
        iv_header = view.findViewById(R.id.iv_header);
        tv_name = view.findViewById(R.id.tv_name);
    }

    @Override
    public void initData(View view) {

    }

    @Override
    public void initEvent(View view) {
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a stored profile has been parsed there is no photo path, so the click does
                // nothing.
                if(info != null){
                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                    intent.putExtra("path", Common.imgUri + info.getPhoto());
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.rl_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rl_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rl_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackManagerActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit = sp.edit();
                // Zero and an empty string act as the logged-out values, both for the stored keys
                // and for the matching Common fields.
                edit.putInt("role_id", 0);
                edit.putInt("u_id", 0);
                edit.putString("pwd", "");
                // Common is updated right away, while apply() writes the preferences
                // asynchronously, so the in-memory state is already cleared before the disk write
                // finishes.
                Common.u_id = 0;
                Common.role_id = 0;
                Common.pwd = "";
                edit.apply();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("out", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the header always reflects what is stored now. With no
        // stored profile, the name and avatar keep whatever they showed before and info keeps its
        // previous value.
        String personInfoStr = sp.getString("personInfo", null);
        if (personInfoStr != null) {
            Gson gson = new Gson();
            info = gson.fromJson(personInfoStr, LoginInfo.class);
            tv_name.setText(info.getTname());
            // Placeholder and error both use the default avatar, so it shows while a load is slow
            // and after a load fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.mine_header)
                    .error(R.mipmap.mine_header);
            // Null and empty photo paths both fall back to the default avatar with no network
            // load. Any other path is appended to Common.imgUri and loaded with Glide.
            if(info.getPhoto() != null){
                if(info.getPhoto().isEmpty()){
                    iv_header.setImageResource(R.mipmap.mine_header);
                }else{
                    Glide.with(getActivity()).load(Common.imgUri + info.getPhoto()).apply(options).into(iv_header);
                }
            }else {
                iv_header.setImageResource(R.mipmap.mine_header);
            }
        }
        MyLog.delFile();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_mine;
    }

}
