/*
 * Collects a comment for one news item and posts it. onCreate binds the views first, then init
 * sets up the title bar and reads the newsId extra, then setListener wires the buttons and a text
 * watcher; the listeners use the title bar and the bound EditText, so this order is needed.
 * Tapping the right title text either opens an empty-comment dialog or calls sendComment.
 * sendComment's callbacks close the loading dialog, and on any response the screen finishes with
 * the server's code as its result.
 */
package com.tallavex.blch.simple.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.news.WriteCommentReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.RoundAlertDialog;

import okhttp3.Call;

/**
 * <pre>
 * desc   :  写评论
 * </pre>
 */
public class NewsWriteCommentActivity extends BaseActivity {
	private TitleModule titleModule;

	@BindView(R.id.news_write_comment_text) EditText newsWriteCommentText;
	/**
	 * Shown for the whole request and dismissed by whichever callback runs while the activity is
	 * not finishing.
	 */
	private LoadDataDialogView loadDataDialogView;
	/**
	 * Stays null if the opening intent has no newsId extra, and is then sent as null.
	 */
	private String newsId;
	/**
	 * Created on the first over-limit edit and reused afterwards; the isShow check keeps it from
	 * being shown twice at once.
	 */
	private RoundAlertDialog textPrompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_write_comment);
		ButterKnife.bind(this);
		init();
		setListener();
	}

	private void init() {
		titleModule = new TitleModule(this, "发评论");
		titleModule.setLeftTextVisible(true);
		titleModule.setRightTextVisible(true);
		titleModule.setRightText("发送");

		loadDataDialogView = new LoadDataDialogView(this, "正在处理..");

		if (getIntent().hasExtra("newsId")) {
			newsId = getIntent().getStringExtra("newsId");
		}
	}

	private void setListener() {
		titleModule.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Blank or whitespace-only text never reaches the network: for example "   " trims
				// to empty and gets the dialog instead.
				if (!TextUtils.isEmpty(newsWriteCommentText.getText().toString().trim())) {
					sendComment();
				} else {
					NormalDialog normalDialog = new NormalDialog(mContext);
					normalDialog.setContentText("评论内容不能为空！");
					normalDialog.setSingleButton(true);
					normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
						@Override
						public void onOk(NormalDialog dialog) {
							dialog.dismiss();
						}
					});
					normalDialog.show();
				}
			}
		});

		newsWriteCommentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Warns before an edit would push the trimmed text past 150 characters. For
				// example, 148 characters plus a 5-character paste gives 153; the count characters
				// being replaced are taken off. This only warns; the text is cut in afterTextChanged.
				if (newsWriteCommentText.getText().toString().trim().length() - count + after > 150) {
					if (textPrompt == null) {
						textPrompt = new RoundAlertDialog(mContext);
						textPrompt.setMessage("您输入的文字已超过150字，请编辑后重新提交", "确定");
						textPrompt.setOnMotionAlertDialogCalback(new RoundAlertDialog.OnMotionAlertDialogCalback() {
							@Override
							public void onOk(RoundAlertDialog dialog) {
								dialog.dismiss();
							}
						});
					}

					if (!textPrompt.isShow()) {
						textPrompt.show();
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The untrimmed length is tested here, but the text kept is trimmed before
				// cutting, so 153 characters become the first 150 of the trimmed text. setText
				// runs this watcher again, and since the new text has at most 150 characters that
				// second pass changes nothing.
				if (s.toString().length() > 150) {
					String text = newsWriteCommentText.getText().toString().trim();
					newsWriteCommentText.setText(text.substring(0, Math.min(150, text.length())));
				}

			}
		});

	}

	/**
	 * 请求发布评论
	 */
	private void sendComment() {
		loadDataDialogView.show();

		WriteCommentReq writeCommentReq = new WriteCommentReq();
		// The same trimmed text the send button checked is what gets posted.
		writeCommentReq.content = newsWriteCommentText.getText().toString().trim();
		writeCommentReq.newsId = newsId;

		OkHttpUtil okHttpUtil = new OkHttpUtil();
		okHttpUtil.doPost(writeCommentReq, new OkHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// Callbacks that arrive once the activity is finishing do nothing. On a network
				// error the screen stays open with the typed text, so the user can send again.
				if (!isFinishing()) {
					loadDataDialogView.dismiss();
					CustomToast.makeText(NewsWriteCommentActivity.this, "网络没有连接,\n请稍后重试").show();
					e.printStackTrace();
				}
			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {

				// Any non-null response counts as delivered: its msg is toasted, and its code goes
				// back to the caller with RESULT_OK in the extra "code", whatever that code is. A
				// null response only shows a toast and leaves the result unset, and the screen
				// still finishes.
				if (!isFinishing()) {
					if (response != null) {
						CustomToast.makeText(mContext, response.msg).show();
						Intent intent = new Intent();
						intent.putExtra("code", response.code);
						setResult(RESULT_OK, intent); // 返回发送评论返回的code
					} else {
						CustomToast.makeText(NewsWriteCommentActivity.this, "网络没有连接,\n请稍后重试").show();
					}
					loadDataDialogView.dismiss();
					finish();
				}
			}
		});
	}

}
