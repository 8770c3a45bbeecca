/*
 * Both buttons go through pick, which starts the camera or gallery app for a result and shows a
 * toast when no app can take the intent. onActivityResult gets a Bitmap, either from the camera's
 * extra or by decoding the stream behind the gallery URI. It scales that Bitmap down, compresses
 * it to JPEG at quality 90 and finishes with those bytes. A cancelled request or an unreadable
 * picture leaves the screen open with no result set.
 */
package com.tallavex.blch.simple.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 选择头像：用系统相机拍照或从相册选图，缩到边长不超过 HEAD_SIZE 后以 JPEG 字节放在 extra
 * "photo" 中返回 RESULT_OK。
 */
public class SelectImgHeadActivity extends BaseActivity {

    /**
     * The request codes tell results apart in onActivityResult, where any code other than
     * REQUEST_CAMERA is read as a gallery result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * The longest side of the returned picture, in pixels.
     */
    private static final int HEAD_SIZE = 256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_select_img_head);
        new TitleModule(this, "设置头像");
    }

    public void clickCamera(View view) {
        pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void clickGallery(View view) {
        pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    private void pick(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            CustomToast.makeText(this, "没有可用的相机或相册").show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a result with no intent, returns and leaves the user on this screen to try
        // again.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The camera returns a thumbnail in "data"; the gallery returns the picture's uri.
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                bitmap = data.getParcelableExtra("data");
            } else if (data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            CustomToast.makeText(this, "无法读取图片").show();
            return;
        }
        // Only shrinks, never enlarges. A 1024x768 picture gets scale 256/1024 = 0.25 and becomes
        // 256x192. A 200x100 picture gets min(1, 1.28) = 1 and keeps its size.
        float scale = Math.min(1f, (float) HEAD_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max keeps each side at least one pixel. For 4000x4, the height of 4*0.064 = 0.256
        // would round to 0, which createScaledBitmap does not accept.
        Bitmap head = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        head.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The caller reads the JPEG bytes from extra "photo".
        setResult(RESULT_OK, new Intent().putExtra("photo", out.toByteArray()));
        finish();
    }
}
