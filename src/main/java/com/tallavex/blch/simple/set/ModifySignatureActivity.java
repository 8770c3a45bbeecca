/*
 * Edits the user's signature, prefilled from User. Tapping the title's right text sends it as a
 * Signature request. On success the signature is written back to User and returned as the
 * "signature" extra with RESULT_OK before the activity finishes. ButterKnife.bind runs before
 * initView, but the views here are looked up with findViewById. Unlike the nickname screen, an
 * empty signature is not rejected.
 */
package com.tallavex.blch.simple.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.usermessage.Signature;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.login.SignatureRes;
import com.tallavex.blch.simple.util.NetUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

import okhttp3.Call;

public class ModifySignatureActivity extends BaseActivity {

    private TitleModule titleModule;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_modifysignature);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleModule = new TitleModule(this, "修改个性签名");
        content = (EditText) findViewById(R.id.content);
        content.setText(User.getInstance().getSignature());
        titleModule.setLeftTextVisible(true);
        titleModule.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleModule.setRightText("确定");
        titleModule.setRightTextVisible(true);
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text longer than 30 characters makes the tap do nothing. An empty signature
                // passes this check and is sent, which lets the user clear it.
                if (((EditText) findViewById(R.id.content)).getText().toString().length() <= 30) {
                    // When offline, no request is sent.
                    if (NetUtil.getNetworkState(mContext) == NetUtil.NETWORN_NONE) {
                        CustomToast.makeText(ModifySignatureActivity.this, "请检查网络设置").show();
                    } else {
                        PostUserMessage();
                    }
                }
            }
        });

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires at exactly 30 characters as well as above, so typing the 30th character
                // already shows the toast.
                if (s.length() >= 30) {
                    CustomToast.makeText(ModifySignatureActivity.this, "签名最多可输入30个字符").show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void PostUserMessage() {
        Signature signature = new Signature();
        signature.signature = content.getText().toString();
        new OkHttpUtil().doPost(signature, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Skips the toast if the activity is already finishing when the request fails.
                if (!isFinishing()) {
                    CustomToast.makeText(ModifySignatureActivity.this, "网络没有连接,\n请稍后重试").show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing()) {
                    // Only success is handled. A reply that is not a success leaves the screen
                    // open and shows no message.
                    if (response.isSuccess()) {
                        Intent data = new Intent();
                        // The signature stored in User and returned to the caller is the one
                        // parsed from the server's reply.
                        JsonObjResponse<SignatureRes> userMess = JsonObjResponse.newInstance(SignatureRes.class, response);
                        data.putExtra("signature", userMess.jsonObj.getSignature());
                        User.getInstance().setSignature(userMess.jsonObj.getSignature());
                        // The caller receives the new signature in the result intent under the
                        // "signature" key.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });
    }
}
