/*
 * Lets the user take a photo or pick a gallery image for the avatar, saves it as a PNG under the
 * app's file root and closes with RESULT_OK. The two buttons start the camera or the gallery with
 * different request codes. onActivityResult uses the code to choose where the bitmap comes from,
 * then writes the same file either way.
 */
package com.tallavex.blch.simple.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 设置头像：拍照或从相册选一张图片，存为 Util.getFileRoot()/手机号personHeadImage.png 后返回 RESULT_OK，
 * 由用户中心上传。
 */
public class PersonalHeadActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_head);
		new TitleModule(this, "设置头像");
		((ImageView) findViewById(R.id.personal_head_image)).setImageResource(
				getIntent().getIntExtra("personalImage", R.drawable.usercenter_homepage1_03));
		findViewById(R.id.personal_head_camera).setOnClickListener(this);
		findViewById(R.id.personal_head_gallery).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personal_head_camera:
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				break;
			case R.id.personal_head_gallery:
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pick, REQUEST_GALLERY);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or a missing reply, the activity stays open and sets no result.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			Bitmap head;
			if (requestCode == REQUEST_CAMERA) {
				// 相机不指定输出文件时，在 "data" 中返回缩略图
				head = (Bitmap) data.getExtras().get("data");
			} else {
				InputStream in = getContentResolver().openInputStream(data.getData());
				head = BitmapFactory.decodeStream(in);
				in.close();
			}
			// The name joins the file root, the user's mobile and a fixed suffix, e.g. mobile 123
			// gives root/123personHeadImage.png, overwriting any earlier avatar.
			File file = new File(Util.getFileRoot(this) + File.separator + User.getInstance().getMobile() + "personHeadImage.png");
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			head.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			setResult(RESULT_OK);
			finish();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			CustomToast.makeText(this, "无法读取图片").show();
		}
	}
}
