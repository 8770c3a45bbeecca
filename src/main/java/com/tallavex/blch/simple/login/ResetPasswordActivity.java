/*
 * Runs the reset-password screen, where the user types a new password twice and submits. resetPass
 * checks each entry with checkPass, then posts both in a ResetPassReq while the loading dialog is
 * shown. On success it reopens LoginActivity, passing along the channel value it was started with,
 * and closes itself. On a failure response it only shows the server message.
 */
package com.tallavex.blch.simple.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.login.ResetPassReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;

import okhttp3.Call;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.login_reset_new_pwd)
    EditText loginResetNewPwd;

    @BindView(R.id.login_reset_next_new_pwd)
    EditText loginResetNextNewPwd;

    @BindView(R.id.login_reset_commit)
    TextView loginResetCommit;

    private LoadDataDialogView loadDataDialogView;

    /**
     * Read from the launching intent in init with 0 as the default, and only forwarded to
     * LoginActivity after a successful reset.
     */
    private int channel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Binding must come after setContentView and before setListener, which uses
        // loginResetCommit.
        ButterKnife.bind(this);

        init();
        setListener();
    }

    private void init() {
        new TitleModule(this, "重置密码");

        loadDataDialogView = new LoadDataDialogView(this, "正在处理..");

        channel = getIntent().getIntExtra("channel", 0);
    }

    private void setListener() {
        loginResetCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_reset_commit:
                resetPass();
                break;
        }
    }

    private void resetPass() {
        // && short-circuits, so when the first field is too short only its dialog appears and the
        // second field is not checked. The two entries are not compared here; both are sent
        // trimmed, as password and confirmPassword.
        if (checkPass(loginResetNewPwd) && checkPass(loginResetNextNewPwd)) {
            loadDataDialogView.show();

            ResetPassReq resetPassReq = new ResetPassReq();
            resetPassReq.password = loginResetNewPwd.getText().toString().trim();
            resetPassReq.confirmPassword = loginResetNextNewPwd.getText().toString().trim();
            new OkHttpUtil().doPost(resetPassReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The isFinishing guard keeps a late callback from touching a closing
                    // activity.
                    if (!isFinishing()) {
                        loadDataDialogView.dismiss();
                        CustomToast.makeText(ResetPasswordActivity.this, "网络没有连接,\n请稍后重试").show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (!isFinishing()) {
                        // response.msg is shown on success and on isFail; any other outcome only
                        // dismisses the dialog below.
                        if (response.isSuccess()) {
                            CustomToast.makeText(ResetPasswordActivity.this, response.msg).show();
                            Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity
                                    .class);
                            intent.putExtra("channel", channel);
                            // With FLAG_ACTIVITY_CLEAR_TOP, a LoginActivity already in the task is
                            // brought forward and the activities above it are closed, instead of a
                            // second login screen being stacked.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        } else if (response.isFail()) {
                            CustomToast.makeText(ResetPasswordActivity.this, response.msg).show();
                        }
                        loadDataDialogView.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Requires at least 6 characters after trimming: "12345" fails and shows a one-button dialog,
     * while "123456" passes.
     */
    private boolean checkPass(EditText editText) {
        if (editText.getText().toString().trim().length() < 6) {
            NormalDialog normalDialog = new NormalDialog(mContext);
            normalDialog.setContentText("请输入6位以上密码");
            normalDialog.setSingleButton(true);
            normalDialog.setOnDialogSingleButtonCalback(new NormalDialog
                    .OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.show();
            return false;
        } else {
            return true;
        }
    }
}
