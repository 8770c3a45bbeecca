/*
 * Lets the user edit their nickname, prefilled from the User singleton, and sends it to the server
 * when the title's right text is tapped. The tap first checks the length, whether the name is
 * empty and whether there is a network connection, and only then does PostUserMessage post a
 * NickName request. On success the server's nickname is stored in User and returned to the caller
 * as the "name" extra with RESULT_OK, and the activity finishes. The left title text closes the
 * screen without setting a result.
 */
package com.tallavex.blch.simple.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.usermessage.NickName;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.login.NickNameRes;
import com.tallavex.blch.simple.util.NetUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

import okhttp3.Call;

public class ModifyNameActivity extends BaseActivity {

    private EditText content;
    private TitleModule titleModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_modifyname);
        initViews();
    }

    private void initViews() {
        content = (EditText) findViewById(R.id.content);
        content.setText(User.getInstance().getNickname());
        titleModule = new TitleModule(this, "修改昵称");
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
                // A name over 15 characters makes the tap do nothing, with no toast and no
                // request. For example, a 16-character name is ignored, while a 15-character name
                // goes on to the empty check.
                if (((EditText) findViewById(R.id.content)).getText().toString().length() <= 15) {
                    // Emptiness is checked before connectivity, so a blank name gets its own toast
                    // even when the device is offline.
                    if (((EditText) findViewById(R.id.content)).getText().toString().equals(""))
                        CustomToast.makeText(ModifyNameActivity.this, "修改不能为空").show();
                    else if (NetUtil.getNetworkState(mContext) == NetUtil.NETWORN_NONE) {
                        CustomToast.makeText(ModifyNameActivity.this, "请检查网络设置").show();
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
                // Fires at exactly 15 characters as well as above, so reaching the limit already
                // shows the warning.
                if (s.length() >= 15) {
                    CustomToast.makeText(ModifyNameActivity.this, "昵称最多可输入15个字符").show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void PostUserMessage() {
        NickName nickName = new NickName();
        // Sends the field's text exactly as typed; it is not trimmed.
        nickName.nickName = content.getText().toString();
        new OkHttpUtil().doPost(nickName, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A callback can arrive after the user has left the screen; isFinishing skips the
                // UI work in that case.
                if (!isFinishing()) {
                    CustomToast.makeText(ModifyNameActivity.this, "网络没有连接,\n请稍后重试").show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing()) {
                    if (response != null)
                        if (response.isSuccess()){
                            Intent data = new Intent();
                            // The nickname stored in User and returned to the caller is the one
                            // parsed from the server's reply, not the text in the local field.
                            JsonObjResponse<NickNameRes> userMess = JsonObjResponse.newInstance(NickNameRes.class, response);
                            data.putExtra("name", userMess.jsonObj.getNickName());
                            User.getInstance().setNickname(userMess.jsonObj.getNickName());
                            setResult(RESULT_OK, data);
                            finish();
                        }else{
                            // On a failed reply the server's msg is shown and the screen stays
                            // open so the user can try again.
                            CustomToast.makeText(ModifyNameActivity.this, response.msg).show();
                        }
                }
            }
        });
    }

}
