/*
 * Screen for creating a contact or editing an existing one, chosen by whether the id extra is
 * present. In edit mode the contact is read on a worker thread and copied into the name field,
 * avatar and phone rows; in new mode one phone row is shown, prefilled with the optional phone
 * extra. Save runs check to validate and copy the form into mContact, writes it through
 * ContactUtils on a worker thread and returns it as the result extra data. An avatar picked in
 * SelectImgHeadActivity arrives through onActivityResult, and whether save adds or updates depends
 * only on whether mContact is null.
 */
package com.tallavex.blch.simple.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactsAddActivity extends BaseActivity {

	/**
	 * Extra keys: a contact id switches the screen to edit mode, and a phone number prefills the
	 * first row in new mode.
	 */
	public static final String INTENT_ID = "id";
	public static final String INTENT_PHONE = "phone";
	@BindView(R.id.contactsadd_setimage)
	ImageView contactsaddSetimage;
	@BindView(R.id.contactsadd_setheadtext)
	TextView contactsaddSetheadtext;
	@BindView(R.id.llcontactsadd_image)
	LinearLayout llcontactsaddImage;
	@BindView(R.id.contactsadd_setname)
	EditText contactsaddSetname;
	@BindView(R.id.lladdcontacts_phone)
	LinearLayout llView;
	@BindView(R.id.llcontactsadd_cancle)
	LinearLayout llcontactsaddCancle;
	@BindView(R.id.llcontactsadd_save)
	LinearLayout llcontactsaddSave;
	@BindView(R.id.llcontactsadd_addnewphone)
	LinearLayout llcontactsaddAddnewphone;
	@BindView(R.id.content_title)
	LinearLayout contentTitle;
	/**
	 * Encoded image bytes from the picker; null until a photo is returned, and only then copied
	 * into the contact's head by check.
	 */
	private byte[] avatar;
	/**
	 * Null until an existing contact is loaded or check builds one; whether it is null picks add
	 * or update on save.
	 */
	private ContactInfo mContact;
	private LoadDataDialogView loadDataDialogView;
	private TitleModule titleModule;
	/**
	 * One EditText per phone row, in row order; getPhones reads it, and each delete button removes
	 * its own entry.
	 */
	private List<EditText> listphone = new ArrayList<EditText>();
	/**
	 * Number of phone rows on screen; at 10 the add-row button is hidden.
	 */
	int phoneCount = 0;
	private String contactRowId;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_contactsadd);
		// Must follow setContentView so the bound views exist before initView and
		// setKeyboardListener use them.
		ButterKnife.bind(this);
		contactRowId = getIntent().getStringExtra(INTENT_ID);
		phone = getIntent().getStringExtra(INTENT_PHONE);
		initView();

		setKeyboardListener();
	}

	/**
	 * btnY holds the first screen Y seen for send_layout and curY holds the latest. A difference
	 * means the layout has been shifted from its baseline.
	 */
	private int btnY, curY;

	/**
	 * Shows or hides the title bar as the soft keyboard shifts the bottom layout: layout changes
	 * update curY, and the title is hidden only while the name field has focus and send_layout
	 * sits away from its baseline.
	 */
	private void setKeyboardListener() {
		final View rootView = findViewById(R.id.root);
		final View sendLayout = findViewById(R.id.send_layout);
		final Handler handler = new Handler();
		// 当底部基本布局发生变化时回调
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// addOnLayoutChangeListener needs API 11; below it curY and btnY both stay 0, so the
			// title is never hidden.
			rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top,
										   int right, int bottom, int oldLeft, int oldTop,
										   int oldRight, int oldBottom) {

					int[] location = new int[2];
					sendLayout.getLocationOnScreen(location);

					// The first non-zero reading becomes the baseline; while the reading is 0 the
					// baseline stays unset and the next call sets it.
					if (btnY == 0) {
						btnY = location[1];
					}
					curY = location[1];

					// Each layout change cancels the pending check and re-posts it, so a burst of
					// changes runs showRunnable once, 200 ms after the last one.
					handler.removeCallbacks(showRunnable);
					handler.postDelayed(showRunnable, 200);
				}
			});

		}

		// 当点击姓名编辑框时，需要隐藏头部
		contactsaddSetname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// If the name field gains focus while the layout is already shifted, the title is
				// hidden at once rather than waiting for showRunnable.
				if (hasFocus && curY != btnY) {
					if (contentTitle.isShown()) {
						contentTitle.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Back at the baseline the title comes back; while shifted it is hidden only if the name field
	 * has focus, and otherwise left as it is.
	 */
	private Runnable showRunnable = new Runnable() {

		@Override
		public void run() {
			if (curY == btnY) {
				contentTitle.setVisibility(View.VISIBLE);
			} else {
				if (contactsaddSetname.isFocused()) {
					contentTitle.setVisibility(View.GONE);
				}
			}

		}
	};

	private void initView() {
		loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
		if (contactRowId == null) {
			titleModule = new TitleModule(this, "新建联系人");
			addPhoneView(TextUtils.isEmpty(phone) ? "" : phone);
		} else {
			titleModule = new TitleModule(this, "编辑联系人");
			loadContactData();
		}

	}

	private void loadContactData() {
		// Created on the main thread, so handleMessage runs there and can touch views once the
		// worker has set mContact.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadDataDialogView.dismiss();
				fillEditView();
			}
		};
		loadDataDialogView.show();
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; if this returns null, fillEditView leaves the form
				// untouched.
				mContact = ContactUtils.getContactById(
						getApplicationContext(), contactRowId);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void fillEditView() {
		if (mContact != null) {
			contactsaddSetname.setText(mContact.displayName);
			// contactId must parse as a long or Long.valueOf throws; the photo is read from the
			// contact store, not from mContact.head.
			Bitmap bitmap = ContactUtils.getDisplayPhoto(getApplicationContext(), Long.valueOf(mContact.contactId));
			if (bitmap != null) {
				contactsaddSetimage.setImageBitmap(bitmap);
				contactsaddSetheadtext.setText("修改头像");
			} else {
				contactsaddSetheadtext.setText("新建头像");
			}
			if (mContact.phones != null) {
				setPhoneList(mContact.phones);
			}
		}
	}

	private void setPhoneList(List<String> phones) {
		// Clears any rows in the layout, then adds one row per stored number, keeping their order.
		llView.removeAllViews();
		for (String p : phones) {
			addPhoneView(p);
		}
	}

	@OnClick({ R.id.llcontactsadd_image, R.id.llcontactsadd_addnewphone, R.id.llcontactsadd_cancle, R.id.llcontactsadd_save })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llcontactsadd_image:// 跳转到选择图片界面
			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(new Intent(this, SelectImgHeadActivity.class), 1);
			break;

		case R.id.llcontactsadd_addnewphone:// 添加新的一条联系人号码
			addPhoneView("");
			break;

		case R.id.llcontactsadd_cancle:// 取消
			onCancel();
			break;

		case R.id.llcontactsadd_save:

			// mContact stays null in new mode until check succeeds and is reset to null after a
			// failed add, so a retry adds again rather than updating.
			if (mContact == null) {
				addContact();
			} else {
				updateContact();
			}

			break;
		}
	}

	/**
	 * Inflates one phone row, registers its EditText and wires its delete button to undo those
	 * steps. Example: adding the tenth row makes phoneCount 10 and hides the add button, and
	 * deleting any row drops it to 9 and shows the button again.
	 */
	private void addPhoneView(String text) {
		final View addPhoneView = LayoutInflater.from(this).inflate(
				R.layout.item_contactsadd, null);
		final ImageView item_delete = (ImageView) addPhoneView.findViewById(R.id.item_addcontacts_delete);
		final EditText item_text = (EditText) addPhoneView.findViewById(R.id.item_addcontacts_phone);
		item_text.setText(text);
		item_delete.setTag(phoneCount);
		item_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listphone.remove(item_text);
				llView.removeView(addPhoneView);
				phoneCount--;
				if (phoneCount < 10) {
					llcontactsaddAddnewphone.setVisibility(View.VISIBLE);
				}
			}
		});
		listphone.add(item_text);
		llView.addView(addPhoneView);
		phoneCount++;
		if (phoneCount == 10) {
			llcontactsaddAddnewphone.setVisibility(View.GONE);
		}
	}

	/**
	 * A trimmed, non-empty name and at least one non-blank phone are required; otherwise a prompt
	 * is shown and false is returned with mContact untouched. A new ContactInfo takes contactRowId
	 * as its id, which is null in new mode.
	 */
	private boolean check() {
		boolean result = false;
		String name = contactsaddSetname.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showPromptDialog("请输入联系人姓名");
		} else {
			List<String> phones = getPhones();
			if (phones.isEmpty()) {
				showPromptDialog("请添加号码");
			} else {
				if (mContact == null) {
					mContact = new ContactInfo();
					mContact.contactId = contactRowId;
				}
				mContact.displayName = name;
				mContact.phones = phones;
				// An existing head is kept unless a new photo was picked.
				if (avatar != null) {
					mContact.head = avatar;
				}
				result = true;
			}
		}

		return result;
	}

	/**
	 * Writes a new contact off the main thread, then reports the outcome back on it.
	 */
	private void addContact() {
		if (check()) {
			loadDataDialogView.show();
			new Thread() {
				@Override
				public void run() {
					final long contactId = ContactUtils.addContact(getApplicationContext(), mContact);
					ContactsAddActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The activity may have been left while the write ran; all UI work is
							// skipped then.
							if (!ContactsAddActivity.this.isFinishing()) {
								if (loadDataDialogView.isShowing()) {
									loadDataDialogView.dismiss();
								}

								// ContactUtils.addContact returns -1 on failure; on success the
								// new id is stored so the caller gets a complete ContactInfo in
								// the data extra.
								if (contactId != -1) {
									mContact.contactId = String.valueOf(contactId);
									Intent data = new Intent();
									data.putExtra("data",mContact);
									setResult(RESULT_OK, data);
									finish();
								} else {
									CustomToast.makeText(ContactsAddActivity.this, "新建失败,请检查权限").show();
									// Drops the ContactInfo built by check so the next save goes
									// through addContact again.
									mContact = null;
								}
							}
						}
					});

				}
			}.start();

		}
	}

	/**
	 * Same flow as addContact, but writes over the existing contact.
	 */
	private void updateContact() {
		if (check()) {
			loadDataDialogView.show();
			new Thread() {
				@Override
				public void run() {
					final long contactId = ContactUtils.updateContact(
							getApplicationContext(), mContact);
					ContactsAddActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!ContactsAddActivity.this.isFinishing()) {
								loadDataDialogView.dismiss();
								if (contactId != -1) {
									mContact.contactId = String
											.valueOf(contactId);
									// Besides the activity result, receivers of this action learn
									// of the edit, with the contact under the extra contact.
									Intent broadIntent = new Intent(
											"simple.ACTION_CONTACT_EDIT");
									broadIntent.putExtra("contact",mContact);
									sendBroadcast(broadIntent);
									Intent data = new Intent();
									data.putExtra("data",mContact);
									setResult(RESULT_OK, data);
									finish();
								} else {
									// mContact is kept here, so a retry still updates.
									CustomToast.makeText(ContactsAddActivity.this, "修改失败，请检查权限").show();
								}
							}
						}
					});

				}
			}.start();

		}
	}

	/**
	 * Collects trimmed numbers in row order, skipping blank rows; for example, rows " 123 ", ""
	 * and "456" give [123, 456].
	 */
	private List<String> getPhones() {
		List<String> list = new ArrayList<String>();
		if (listphone == null || listphone.isEmpty()) {
			return list;
		}
		for (EditText e : listphone) {
			String phone = e.getText().toString().trim();
			if (!TextUtils.isEmpty(phone)) {
				list.add(phone);
			}

		}
		return list;
	}

	/**
	 * Single-button notice whose button only closes it.
	 */
	private void showPromptDialog(String text) {
		NormalDialog dialog = new NormalDialog(mContext);
		dialog.setContentText(text);
		dialog.setOkText("确定");
		dialog.setSingleButton(true);
		dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {

			@Override
			public void onOk(NormalDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		onCancel();
	}

	/**
	 * Asks before leaving: OK finishes the activity, and cancel only closes the dialog.
	 */
	public void onCancel() {
		final NormalDialog normalDialog = new NormalDialog(mContext);
		normalDialog.setContentText("您确定退出吗？");
		normalDialog.setButtonText("确定", "取消");
		normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
			@Override
			public void onOk(NormalDialog dialog) {
				finish();
				normalDialog.dismiss();
			}

			@Override
			public void onCancel(NormalDialog dialog) {
				normalDialog.dismiss();
			}
		});
		normalDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or empty result keeps the current avatar.
		if (resultCode == RESULT_CANCELED || data == null) {
			return;
		}

		// Only request code 1, the avatar picker, is handled; its photo extra holds encoded image
		// bytes.
		switch (requestCode) {
		case 1:
			avatar = data.getByteArrayExtra("photo");
			if (avatar != null) {
				// The preview and label change only if the bytes decode to a bitmap.
				Bitmap bitmap = ContactUtils.getBitmap(avatar);
				if (bitmap != null) {
					contactsaddSetimage.setImageBitmap(bitmap);
					contactsaddSetheadtext.setText("修改头像");
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
