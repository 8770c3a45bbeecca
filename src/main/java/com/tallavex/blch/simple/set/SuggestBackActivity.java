/*
 * Collects written feedback and a mobile number and posts them to the server. The send button
 * checks, in order, that the trimmed content is not empty and that the trimmed phone passes
 * Util.isMobile, showing a one-button dialog for the first failure. Only when both pass does
 * PostMessage send a Suggest. A network error shows a toast and locks the button for five seconds
 * through TimeCount, while a reply shows its msg and closes the screen on success.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.suggestion.Suggest;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NormalDialog;

import okhttp3.Call;

public class SuggestBackActivity extends BaseActivity {

    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.linear_send)
    LinearLayout linearSend;

    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_feed_back);
        // Fills the @BindView fields; they stay null until this runs, so it must follow
        // setContentView and precede the listener below.
        ButterKnife.bind(this);
        new TitleModule(this, "意见反馈");
        // 5000 ms in total with 1000 ms ticks; only onFinish does anything, about five seconds
        // after start.
        timeCount = new TimeCount(5000, 1000);
        linearSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    NormalDialog dialog = new NormalDialog(mContext);
                    dialog.setContentText("请写下您的意见！");
                    dialog.setSingleButton(true);
                    dialog.setOkText("确定");
                    dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (TextUtils.isEmpty(phone.getText().toString().trim()) ||
                        !Util.isMobile(phone.getText().toString().trim())) {
                    NormalDialog dialog = new NormalDialog(mContext);
                    dialog.setContentText("请填写正确的手机号码！");
                    dialog.setSingleButton(true);
                    dialog.setOkText("确定");
                    dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    PostMessage();
                }

            }
        });
    }

    private void PostMessage() {
        Suggest suggest = new Suggest();
        // Sends the text as typed, surrounding spaces included, while the checks above looked at
        // trimmed copies.
        suggest.contactInfo = phone.getText().toString();
        suggest.feedBackContent = content.getText().toString();
        new OkHttpUtil().doPost(suggest, new OkHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Callbacks can arrive after the screen has closed, so nothing touches the UI once
                // it is finishing.
                if (!isFinishing()) {
                    CustomToast.makeText(SuggestBackActivity.this, "网络没有连接,\n请稍后重试").show();
                    timeCount.start();
                    // Grays out and disables sending until TimeCount.onFinish restores the green
                    // background and clickability.
                    linearSend.setClickable(false);
                    linearSend.setBackgroundResource(R.drawable.bg_gray);
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                // A failed response still shows its msg but keeps the screen open for another try.
                if (!isFinishing() && response != null) {
                    CustomToast.makeText(SuggestBackActivity.this, response.msg).show();
                    if (response.isSuccess()) {
                        finish();
                    }
                }

            }
        });
    }

    /**
     * Inner class so its callbacks can reach linearSend directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {
            linearSend.setClickable(true);
            linearSend.setBackgroundResource(R.drawable.bg_circle_green);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
