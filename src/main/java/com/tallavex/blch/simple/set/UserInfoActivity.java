/*
 * User-centre screen that shows the nickname and portrait from the User singleton and offers
 * head-image change, a call to customer service, profile settings and logout. Tapping the head
 * image opens PersonalHeadActivity with request code 200. On RESULT_OK with a network connection,
 * the file at the fixed path built in initView is uploaded as a multipart form. A returned
 * portrait URL is stored in User and the local file is shown. Any other outcome deletes the file
 * and shows a toast. ButterKnife.bind must run before initView, which uses the bound views.
 */
package com.tallavex.blch.simple.set;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.common.Constant;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.login.LogOut;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.util.NetUtil;
import com.tallavex.blch.simple.util.PhoneUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.HeadImageView;
import com.tallavex.blch.simple.view.UserPhoneDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用户中心
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One client for head-image uploads; logout goes through OkHttpUtil instead.
	 */
	private final OkHttpClient client = new OkHttpClient();
	boolean isSign = false;
	/**
	 * Holds the user's mobile number, which prefixes the local head-image file name.
	 */
	private String userFile;
	private String signKey;
	private TitleModule titleModule;
	private String filePath;
	private String fileName;
	private File file;

	/**
	 * Ties the PersonalHeadActivity result to the upload branch in onActivityResult.
	 */
	private final int RequestCode_HeadImage = 200;

	/**
	 * Content type of the uploaded form part.
	 */
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
	/**
	 * These views are filled by ButterKnife.bind in onCreate and are null before it.
	 */
	@BindView(R.id.userinfo_nickname) TextView userinfoNickname;
	@BindView(R.id.userinfo_headimage) HeadImageView userinfoHeadimage;
	@BindView(R.id.logout) Button mLogoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_userinfo);
		// Must follow setContentView, or the @BindView fields cannot be found. It must also come
		// before initView, which uses them.
		ButterKnife.bind(this);
		initView();
	}

	@TargetApi(16)
	private void initView() {
		// With a null nickname the label keeps its layout text.
		if(User.getInstance().getNickname()!=null){
			userinfoNickname.setText(User.getInstance().getNickname());
		}

		userFile = User.getInstance().getMobile();
		filePath = Util.getFileRoot(this)+File.separator;
		// Example: mobile "123" gives "123personHeadImage.png" in the file root; a null mobile
		// gives "nullpersonHeadImage.png".
		fileName = userFile +"personHeadImage.png";
		file = new File(filePath+fileName);

		try {
			// The drawable is decoded only to read its size, which is applied to the head view
			// before the bitmap is recycled.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.usercenter_homepage1_03);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					bm.getWidth(),bm.getHeight());
			userinfoHeadimage.setLayoutParams(linearParams);
			bm.recycle();

		} catch (OutOfMemoryError e) {
			System.gc();
			System.runFinalization();
		}
		titleModule = new TitleModule(this,"用户中心");
		titleModule.setTitleAlpha(0);
		titleModule.setRightTextVisible(false);

		/**设置图片**/
		setHeadPic();

		mLogoutButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				logout();
			}
		});
	}

	/**
	 * 设置图片
	 */
	private void setHeadPic() {
		// A non-empty portrait URL is loaded by Picasso, with the default drawable shown while
		// loading and on error.
		if(!TextUtils.isEmpty(User.getInstance().getPortrait())){
			try {
				Picasso.with(this)
						.load(User.getInstance().getPortrait())
						.placeholder(R.drawable.usercenter_homepage1_03)
						.error(R.drawable.usercenter_homepage1_03)
						.into(userinfoHeadimage);
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
			}
		}else {
			// A null or empty portrait falls back to the default drawable.
			userinfoHeadimage.setImageResource(R.drawable.usercenter_homepage1_03);
		}
	}

	/**
	 * The server call's outcome does not matter: both callbacks run the local logout and close
	 * this screen if it is still open.
	 */
	private void logout() {
		LogOut logOut = new LogOut();
		new OkHttpUtil().doPost(logOut,new OkHttpCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				MyApplication.logout();
				if(!UserInfoActivity.this.isFinishing()){
					UserInfoActivity.this.finish();
				}
			}
			@Override
			public void onResponse(JsonStrResponse response, int id) {
				// The local logout runs whatever the screen's state; the finish only while the
				// screen is still open.
				MyApplication.logout();
				if(!UserInfoActivity.this.isFinishing()){
					UserInfoActivity.this.finish();
				}
			}
		});
	}


	/**
	 * ButterKnife routes clicks on these three ids here; the class also implements
	 * View.OnClickListener with this same method.
	 */
	@OnClick({R.id.userinfo_headimage,R.id.lluserinfo_phonenum,R.id.lluserinfo_usersetting})
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.userinfo_headimage:
				Intent in = new Intent(mContext,PersonalHeadActivity.class);
				// Passes the default head drawable's resource id to the head-image screen.
				in.putExtra("personalImage", R.drawable.usercenter_homepage1_03);
				startActivityForResult(in, RequestCode_HeadImage);

				break;
			case R.id.lluserinfo_phonenum:
				UserPhoneDialog.Builder builder = new UserPhoneDialog.Builder(this);
				// The dialog title includes the service number that the positive button dials.
				builder.setTitle("是否拨打专属客服电话\n"+Constant.CUSTOMER_SERVICE_TEL);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								PhoneUtil.startActivityToCall(UserInfoActivity.this,Constant.CUSTOMER_SERVICE_TEL);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			case R.id.lluserinfo_usersetting:
				Intent userSetting = new Intent(this, UserSettingActivity.class);
				startActivity(userSetting);
				break;
			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super.onActivityResult runs only for RESULT_OK, and not at all when the no-network
		// branch returns early.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case RequestCode_HeadImage:
					// Uploading needs a connection, so with none the user is told to retry and
					// nothing is sent.
					if(NetUtil.getNetworkState(mContext)==NetUtil.NETWORN_NONE){
						CustomToast.makeText(this, "网络没有连接,\n请稍后重试").show();
						return;
					}
					// Uploads whatever is at the fixed head-image path built in initView.
					if (file!=null) {
						uploadImg(file);
					}
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void uploadImg(final File f) {
		// The single form field "portrait" carries the file's bytes under its own name, typed as
		// PNG.
		RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("portrait", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f))
				.build();
		Request request = new Request.Builder()
				.url(HttpConstant.URL_UPDATAHEADPICTURE)
				.addHeader("Cookie", MyApplication.getCookies())
				.post(requestBody)
				.build();
		// OkHttp calls back on a background thread, so every UI change below goes through
		// runOnUiThread.
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				// A failed request deletes the local file before the toast.
				file.delete();
				if(!UserInfoActivity.this.isFinishing()){
					runOnUiThread(new Runnable() {
						public void run() {
							CustomToast.makeText(UserInfoActivity.this, "网络没有连接,\n请稍后重试").show();
						}
					});
				}

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Success needs both an HTTP success code and a non-empty portrait URL in the
				// response body.
				if(response != null && response.isSuccessful()){
					try {
						JSONTokener jsonParser = new JSONTokener(response.body().string());
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// Expects {"data":{"portrait":...}}. A JSON null counts as empty, not as
						// the text "null".
						String headUrl = person.getJSONObject("data").isNull("portrait") ? ""
								: String.valueOf(person.getJSONObject("data").get("portrait"));
						if(!TextUtils.isEmpty(headUrl)){
							// Stores the server URL for later screens but displays the local file,
							// which needs no download.
							User.getInstance().setPortrait(headUrl);
							runOnUiThread(new Runnable() {
								public void run() {
									if(!UserInfoActivity.this.isFinishing()){
										Bitmap headBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
										userinfoHeadimage.setImageBitmap(headBitmap);
									}
								}
							});
							// Returning here skips the failure handling below.
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached on an HTTP error, a JSON parse failure or an empty portrait URL; the
				// local file is deleted and a failure toast shown.
				response.close();
				file.delete();
				runOnUiThread(new Runnable() {
					public void run() {
						if(!UserInfoActivity.this.isFinishing()){
							CustomToast.makeText(UserInfoActivity.this, "头像上传失败").show();
						}
					}
				});
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the nickname on every return to this screen, for example after
		// UserSettingActivity has changed it.
		if(User.getInstance().getNickname()!=null){
			userinfoNickname.setText(User.getInstance().getNickname());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
