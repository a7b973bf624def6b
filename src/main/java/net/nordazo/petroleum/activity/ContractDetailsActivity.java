/*
 * Shows one contract's details loaded from the server and lets the user either confirm all of its
 * product lines or submit it onward. initData reads the contract id, status id and status name
 * from the launching intent, shows the status, picks which of the two action buttons is visible,
 * and calls getDetails. getDetails stores the parsed response in info, which confirmAll later
 * reads to build its request; a successful confirm calls getDetails again to refresh the screen.
 * Every request carries the credentials held in Common, and each is logged with the password
 * masked by paramsForLog.
 */
package net.nordazo.petroleum.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.adapter.ToBeConfirmContractAdapter;
import net.nordazo.petroleum.model.BaseResult;
import net.nordazo.petroleum.model.ConfirmContractInfo;
import net.nordazo.petroleum.model.ContractDetailsData;
import net.nordazo.petroleum.model.ContractDetailsInfo;
import net.nordazo.petroleum.model.ContractInfo;
import net.nordazo.petroleum.utils.BaseActivity;
import net.nordazo.petroleum.utils.Common;
import net.nordazo.petroleum.utils.HttpCallback;
import net.nordazo.petroleum.utils.ListItemClickHelp;
import net.nordazo.petroleum.utils.MyLog;
import net.nordazo.petroleum.utils.NoProgressPostUtil;
import net.nordazo.petroleum.utils.PostUtil;
import net.nordazo.petroleum.widget.CustomListView;

public class ContractDetailsActivity extends BaseActivity implements ListItemClickHelp {
    private TextView tv_all_confirm;
    private TextView tv_submit;
    private CustomListView lv_list;
    /**
     * Set only when a details response has code 1 and non-null data, so it stays null until the
     * first successful load.
     */
    private ContractDetailsInfo info;
    private ContractInfo detailsInfo;
    /**
     * Contract id from the intent, defaulting to 0 when the extra is missing; used by the details,
     * confirm and submit requests and as contractId in every confirm entry.
     */
    private int id;
    /**
     * Passed to each new list adapter that getDetails creates.
     */
    private int statusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("详情");
        lv_list = findViewById(R.id.lv_list);
        tv_all_confirm = findViewById(R.id.tv_all_confirm);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission starts only while the label is the text getDetails sets when erpFlag
                // is not 2. Once the label shows the submitted text, whether from the server flag
                // or from a successful submitToERP, further taps do nothing.
                if (tv_submit.getText().toString().equals("订单提交"))
                    submit();
            }
        });
        tv_all_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allConfirmDialog();

            }
        });
    }

    /**
     * Asks before confirming everything; the negative button has an empty listener, so choosing it
     * only closes the dialog.
     */
    private void allConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定全部确认？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmAll();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Loads one contract and fills the header fields and the product list. Responses whose code is
     * not 1 or whose data is null change nothing. A failed request is also ignored, so the screen
     * keeps whatever it showed before.
     */
    private void getDetails(int id) {
        NoProgressPostUtil noProgressPostUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int what, String response, String msg) {
                MyLog.i("销售合同详情：", response);
                ContractDetailsData infoData = new Gson().fromJson(response, ContractDetailsData.class);
                if (infoData.getCode() == 1 && infoData.getData() != null) {
                    info = infoData.getData();
                    // An erpFlag of 2 shows the submitted label, which disables the submit click
                    // handler; any other value shows the label that allows submitting.
                    if (info.getContract().getErpFlag() == 2)
                        tv_submit.setText("已提交");
                    else
                        tv_submit.setText("订单提交");
                    // Each setText looks up its view again by id, so these ids must exist as
                    // TextViews in the bound layout.
                    setText(R.id.tv_contract_no, "销售订单号：" + info.getContract().getContractNo());
                    setText(R.id.tv_contract_name, info.getContract().getName());
                    setText(R.id.tv_contract_sales, info.getContract().getStaffName());
                    setText(R.id.tv_contract_unit, info.getContract().getBranchName());
                    setText(R.id.tv_contract_customer, info.getContract().getCustomerName());
                    // Replaces the status name that initData took from the intent with the one in
                    // the server response.
                    setText(R.id.tv_status, info.getContract().getStatusName());
                    setText(R.id.tv_total, String.valueOf(info.getTotal()));
                    // A new adapter is built on every successful load, so the refresh after
                    // confirmAll rebuilds the whole list from the new product list.
                    ToBeConfirmContractAdapter contractAdapter = new ToBeConfirmContractAdapter(ContractDetailsActivity.this, info.getProductList());
                    // The status id must be set before the adapter is attached so the list is
                    // drawn with it.
                    contractAdapter.setStatusId(statusId);
                    lv_list.setAdapter(contractAdapter);
                }

            }

            @Override
            public void onHttpError(int what, int state, String error) {

            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        params.put("contractId", String.valueOf(id));
        noProgressPostUtil.Post("app/goContractDetail.do", params);
        // The masked copy is what gets logged; the params map itself still holds the real password
        // that Post sends.
        MyLog.i("销售合同详情：", paramsForLog(params).toString());
    }

    /**
     * Finds the view by id on every call and sets its text; the id must refer to a TextView in the
     * bound layout.
     */
    private void setText(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
    }

    // Copy of the request parameters with the password masked, for logging
    private HashMap<String, String> paramsForLog(HashMap<String, String> params) {
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.put("password", "***");
        return logParams;
    }

    /**
     * Builds the confirmation from the product list of the last successful details load, so it
     * depends on getDetails having set info; until then nothing is sent.
     */
    private void confirmAll() {
        if (info == null) {
            return;
        }
        NoProgressPostUtil noProgressPostUtil = new NoProgressPostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int what, String response, String msg) {
                MyLog.i("销售合同全部确认：", response);
                BaseResult result = new Gson().fromJson(response, BaseResult.class);
                // Code 1 refreshes the details and hides the confirm-all button. Any other code
                // shows the server message, and a transport failure shows the error text.
                if (result.getCode() == 1) {
                    getDetails(id);
                    tv_all_confirm.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }

            @Override
            public void onHttpError(int what, int state, String error) {
                ToastUtils.show(error);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        List<ConfirmContractInfo> infos = new ArrayList<>();
        // One entry per product, copying its id and qnums and adding the contract id. For example,
        // two products give a list of two entries that share the same contractId.
        for (int i = 0; i < info.getProductList().size(); i++) {
            ConfirmContractInfo detailInfo = new ConfirmContractInfo();
            detailInfo.setId(info.getProductList().get(i).getId());
            detailInfo.setQnums(info.getProductList().get(i).getQnums());
            detailInfo.setContractId(id);
            infos.add(detailInfo);
        }
        // The entries go as a single JSON array string in the details parameter, not as separate
        // form fields.
        params.put("details", new Gson().toJson(infos));
        noProgressPostUtil.Post("app/confirmContractDetailAll.do", params);
        MyLog.i("销售合同全部确认：", paramsForLog(params).toString());
    }

    /**
     * Asks before submitting; only the positive button calls submitToERP.
     */
    private void submit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认提交订单到ERP？");
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitToERP();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void submitToERP() {
        PostUtil postUtil = new PostUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int what, String response, String msg) {
                MyLog.i("销售合同提交ERP", response);
                BaseResult result = new Gson().fromJson(response, BaseResult.class);
                // Unlike the other two requests, this one switches the label when the code is 0.
                // The new label blocks further submit clicks, and the server message is shown
                // whatever the code.
                if (result.getCode() == 0) {
                    tv_submit.setText("已提交");
                }
                ToastUtils.show(result.getMsg());
            }

            @Override
            public void onHttpError(int what, int state, String error) {
                ToastUtils.show(error);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("username", Common.phone);
        params.put("password", Common.pwd);
        params.put("contractId", String.valueOf(id));
        postUtil.Post("app/submitContractToErp.do", params);
        MyLog.i("销售合同提交ERP", paramsForLog(params).toString());
    }

    @Override
    public void initData() {
        // Missing int extras fall back to 0 for both the contract id and the status id.
        id = getIntent().getIntExtra("id", 0);
        String name = getIntent().getStringExtra("name");
        statusId = getIntent().getIntExtra("status", 0);
        // Shows the status name right away; a successful details load later overwrites it with the
        // server's value.
        setText(R.id.tv_status, name);

        getDetails(id);

        // The status name alone decides the buttons. A name equal to the confirmed text shows only
        // the submit button; any other name shows only the confirm-all button.
        if (name.equals("已确认")) {
            tv_all_confirm.setVisibility(View.GONE);
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_all_confirm.setVisibility(View.VISIBLE);
            tv_submit.setVisibility(View.GONE);
        }

    }

    @Override
    public int bindLayout() {
        // The layout that initUI and setText search by id.
        return R.layout.activity_contract_details;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onItemClick(View v, View select, int position, int type_id) {

    }
}
