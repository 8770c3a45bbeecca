/*
 * Composes and sends a text message, either as a new message to contacts chosen by search or by a
 * picker, or as a reply to the one number passed in the starting intent. Typing in the recipient
 * box starts a background contact search, and its results come back through mHandler. Picked
 * results, picker results and removals all edit selectContactList, then rebuild the recipient
 * summary and the count hint. The send buttons check the SIM and hand each number to SmsTools,
 * closing the screen on success. Leaving with unsent text offers to store it as a draft in the SMS
 * provider, and a layout listener hides the header rows while the keyboard moves the send bar.
 */
package com.tallavex.blch.simple.sms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.contact.SelectContactActivity;
import com.tallavex.blch.simple.sms.adapter.SmsSendSearchContactAdapter;
import com.tallavex.blch.simple.sms.adapter.SmsSendSelectContactAdapter;
import com.tallavex.blch.simple.sms.listener.DataChangeListener;
import com.tallavex.blch.simple.sms.smsbean.SmsContactBean;
import com.tallavex.blch.simple.sms.tools.SmsTools;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.util.PhoneUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.SelectSimCardDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click handler for the send, summary, add and hide rows wired at the end
 * of setListener.
 */
public class SmsSendActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.smsSendReceiverText)
	TextView smsSendReceiverText;
	@BindView(R.id.smsOneSendLinear)
	LinearLayout smsOneSendLinear;
	@BindView(R.id.smsTwoSendLinear)
	LinearLayout smsTwoSendLinear;
	@BindView(R.id.smsSendLinear)
	LinearLayout smsSendLinear;
	@BindView(R.id.smsSendReceiverEdit)
	EditText smsSendReceiverEdit;
	@BindView(R.id.smsSendContentText)
	EditText smsSendContentText;
	@BindView(R.id.smsSendSearchList)
	ListView smsSendSearchList;
	@BindView(R.id.smsSendSelectList)
	ListView smsSendSelectList;
	@BindView(R.id.smsSendPersonLinear)
	LinearLayout smsSendPersonLinear;
	@BindView(R.id.smsSendSelectLinear)
	LinearLayout smsSendSelectLinear;
	@BindView(R.id.smsSendAddLinear)
	LinearLayout smsSendAddLinear;

	@BindView(R.id.smsSendSelectHideLinear)
	LinearLayout smsSendSelectHideLinear;
	@BindView(R.id.content_title)
	LinearLayout contentTitle;

	/**
	 * Results of the latest search whose text still matches the box; only mHandler replaces it,
	 * and taps on smsSendSearchList index into it.
	 */
	private List<SmsContactBean> searchContactList;
	/**
	 * Recipients chosen for a new message; the select adapter is given this same list object, so
	 * edits here show once notifyDataSetChanged runs, and search picks are kept unique through
	 * contains, which uses SmsContactBean's equals.
	 */
	private List<SmsContactBean> selectContactList;
	private SmsSendSelectContactAdapter smsSendSelectContactAdapter;
	private SmsSendSearchContactAdapter searchContactAdapter;
	private TitleModule titleModule;

	/**
	 * Reply target from the intent; phone is the address used by sendBackSms, the dial button and
	 * reply drafts, and name only feeds the title.
	 */
	private String phone;
	private String name;

	/**
	 * 0. 新建短信
	 * 1. 回复短信
	 */
	private int channel;

	/**
	 * Order matters: views must be bound before init writes to them, and init must set channel and
	 * build the adapters before setListener reads channel and attaches the remove listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus(mActivity);
		setContentView(R.layout.activity_sms_send);
		ButterKnife.bind(this);

		init();
		setListener();
		setKeyboardListener();
	}

	/**
	 * 初始化
	 */
	private void init() {
		titleModule = new TitleModule(this, "");
		// Each extra is read only when present, so an intent without them leaves channel at 0 (new
		// message) and phone and name null.
		if (getIntent().hasExtra("channel")) {
			channel = getIntent().getIntExtra("channel", 0);
		}
		if (getIntent().hasExtra("phone")) {
			phone = getIntent().getStringExtra("phone");
		}
		if (getIntent().hasExtra("name")) {
			name = getIntent().getStringExtra("name");
		}
		if (getIntent().hasExtra("content")) {
			smsSendContentText.setText(getIntent().getStringExtra("content"));
		}

		// Runs after the content extra, so text shared through ACTION_SEND replaces any content
		// extra.
		intentFromShare();

		// The title prefers the name, then the number, then the new-message label;
		// TextUtils.isEmpty treats null and empty alike.
		if (!TextUtils.isEmpty(name)) {
			titleModule.setTitle(name);
		} else if (!TextUtils.isEmpty(phone)) {
			titleModule.setTitle(phone);
		} else {
			titleModule.setTitle("新建短信");
		}

		selectContactList = new ArrayList<>();
		searchContactList = new ArrayList<>();

		searchContactAdapter = new SmsSendSearchContactAdapter(mContext);
		smsSendSearchList.setAdapter(searchContactAdapter);

		smsSendSelectContactAdapter = new SmsSendSelectContactAdapter(mContext, selectContactList);
		smsSendSelectList.setAdapter(smsSendSelectContactAdapter);

		// Caps the recipient summary at half the screen width, so a long list of names cannot
		// crowd the row.
		setTextReceiveViewWidth(smsSendReceiverText);
	}

	private void intentFromShare() {
		String action = getIntent().getAction();
		if (action != null && action.equals(Intent.ACTION_SEND)) {
			String content = getIntent().getStringExtra(Intent.EXTRA_TEXT);
			smsSendContentText.setText(content);
		}
	}

	/**
	 * 添加监听
	 */
	private void setListener() {
		// Replies hide the recipient row and turn the title's right image into a dial button for
		// phone.
		if (1 == channel) {
			smsSendPersonLinear.setVisibility(View.GONE);
			titleModule.setRightbuttonVisible(true);
			titleModule.setRightButtonImageResourse(R.drawable.yinmei_callrec_details_rec_09);
			titleModule.getRightButtonImage().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) { // 拨打电话
					// Down swaps in a pressed background and up restores it and dials; returning
					// true consumes every event, so no click fires on this view.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							titleModule.getRightButtonImage().setBackgroundResource(R.color.title_right_image_bg);
							break;
						case MotionEvent.ACTION_UP:
							titleModule.getRightButtonImage().setBackgroundResource(R.drawable.bg_black);
							// With the card setting on and a multi-SIM device, a dialog asks for
							// the card and passes its selectId to the call; in every other case
							// the plain call is used.
							boolean selectCard = sp.getBoolean(SharedPreferencesConfig.CARD_SET, false);
							if (selectCard) {
								// 是否在双卡机上
								if (PhoneUtil.isMultiCards(mContext)) {
									SelectSimCardDialog simCardDialog = new SelectSimCardDialog(mContext);
									simCardDialog.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
										@Override
										public void onSelect(SelectSimCardDialog dialog, int selectId) {
											PhoneUtil.startActivityToCall(mContext, phone, selectId);
											dialog.dismiss();
										}

										@Override
										public void onCancel(SelectSimCardDialog dialog) {
										}
									});
									simCardDialog.show();
								} else {
									PhoneUtil.startActivityToCall(mContext, phone);
								}
							} else {
								PhoneUtil.startActivityToCall(mContext, phone);
							}
							break;
						default:
							break;
					}
					return true;
				}
			});
		}

		smsSendContentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		smsSendReceiverEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// An empty box hides the suggestions and, when recipients exist, shows their count
				// as a hint, e.g. two chosen gives "...2人".
				if (smsSendReceiverEdit.getText().toString().length() == 0) {
					if (selectContactList.size() > 0) {
						smsSendReceiverEdit.setHint("..." + selectContactList.size() + "人");
					}
					smsSendSearchList.setVisibility(View.GONE);
				} else {
					// The key is trimmed, so text of only spaces still starts a search, with an
					// empty key.
					final String key = smsSendReceiverEdit.getText().toString().trim();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The contact search runs off the main thread. Message 0 hands the text
							// searched for and the contacts found to mHandler, which alone sets
							// searchContactList, so a tap reads the list that is shown.
							mHandler.obtainMessage(0, Pair.create(key, SmsTools.getPhoneContacts(mContext, key))).sendToTarget();
						}
					}).start();
				}
			}
		});
		// Picking a suggestion appends it unless already chosen, clears the box and rebuilds the
		// summary by joining names with a full-width semicolon, e.g. A and B give "A；B；". Clearing
		// the box re-enters afterTextChanged, which hides the list and sets the same hint.
		smsSendSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				smsSendSearchList.setVisibility(View.GONE);

				// position is valid here because searchContactList is the list the adapter was
				// last given.
				if (!selectContactList.contains(searchContactList.get(position))) {
					selectContactList.add(searchContactList.get(position));
					String tmpText = "";
					for (int i = 0; i < selectContactList.size(); i++) {
						tmpText = tmpText + selectContactList.get(i).getName() + "；";
					}
					smsSendReceiverEdit.setText("");
					smsSendReceiverEdit.setHint("..." + selectContactList.size() + "人");
					smsSendReceiverText.setText(tmpText);
				}
			}
		});
		// Called by the select adapter with the row to remove; summary and hint are rebuilt as for
		// a pick, and once nothing is left the panel closes and the hint returns to the input
		// prompt.
		smsSendSelectContactAdapter.setOnDataChangeListener(new DataChangeListener() {
			@Override
			public void onDataChangeListener(int position) {
				selectContactList.remove(position);
				smsSendSelectContactAdapter.notifyDataSetChanged();
				String tmpText = "";
				for (int i = 0; i < selectContactList.size(); i++) {
					tmpText = tmpText + selectContactList.get(i).getName() + "；";
				}
				smsSendReceiverEdit.setText("");
				smsSendReceiverEdit.setHint("..." + selectContactList.size() + "人");
				smsSendReceiverText.setText(tmpText);

				if (selectContactList.size() == 0) {
					smsSendSelectLinear.setVisibility(View.GONE);
					smsSendReceiverEdit.setHint("请输入联系人");
				}
			}
		});

		// The title's back image behaves like the back key: finish at once unless setDraft showed
		// its dialog, which then finishes the activity itself.
		titleModule.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!setDraft()) {
					finish();
				}
			}
		});

		smsSendReceiverText.setOnClickListener(this);
		smsSendAddLinear.setOnClickListener(this);
		smsSendLinear.setOnClickListener(this);
		smsOneSendLinear.setOnClickListener(this);
		smsTwoSendLinear.setOnClickListener(this);
		smsSendSelectHideLinear.setOnClickListener(this);
		// One generic send button, or two per-card buttons when the card setting is on and the
		// device has several cards.
		boolean selectCard = sp.getBoolean(SharedPreferencesConfig.CARD_SET, false);
		if (selectCard) {
			if (PhoneUtil.isMultiCards(this)) {
				smsSendLinear.setVisibility(View.GONE);
				smsOneSendLinear.setVisibility(View.VISIBLE);
				smsTwoSendLinear.setVisibility(View.VISIBLE);
			} else {
				smsSendLinear.setVisibility(View.VISIBLE);
				smsOneSendLinear.setVisibility(View.GONE);
				smsTwoSendLinear.setVisibility(View.GONE);
			}
		} else {
			smsSendLinear.setVisibility(View.VISIBLE);
			smsOneSendLinear.setVisibility(View.GONE);
			smsTwoSendLinear.setVisibility(View.GONE);
		}
	}

	/**
	 * Each send button first checks its SIM: smsSendLinear any usable card with selectId -1, the
	 * other two card 0 and card 1. A failed check shows a one-button dialog and the break skips
	 * sending.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.smsSendLinear:
				if (!Util.isCanUseSim(mContext)) {
					final NormalDialog normalDialog = new NormalDialog(mContext);
					normalDialog.setContentText("请插入SIM卡后重试");
					normalDialog.setSingleButton(true);
					normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
						public void onOk(NormalDialog dialog) {
							dialog.dismiss();
						}
					});
					normalDialog.show();
					break;
				}
				// A channel other than 0 or 1 sends nothing.
				if (channel == 0) {// 发送短信
					sendNewSms(-1);
				} else if (channel == 1) {// 回复短信
					sendBackSms(-1);
				}
				break;
			case R.id.smsOneSendLinear:
				if (!Util.isCanUseSim(mContext, 0)) {
					final NormalDialog normalDialog = new NormalDialog(mContext);
					normalDialog.setContentText("请插入SIM卡后重试");
					normalDialog.setSingleButton(true);
					normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
						public void onOk(NormalDialog dialog) {
							dialog.dismiss();
						}
					});
					normalDialog.show();
					break;
				}
				if (channel == 0) {// 发送短信
					sendNewSms(0);
				} else if (channel == 1) {// 回复短信
					sendBackSms(0);
				}
				break;
			case R.id.smsTwoSendLinear:
				if (!Util.isCanUseSim(mContext, 1)) {
					final NormalDialog normalDialog = new NormalDialog(mContext);
					normalDialog.setContentText("请插入SIM卡后重试");
					normalDialog.setSingleButton(true);
					normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
						public void onOk(NormalDialog dialog) {
							dialog.dismiss();
						}
					});
					normalDialog.show();
					break;
				}
				if (channel == 0) {// 发送短信
					sendNewSms(1);
				} else if (channel == 1) {// 回复短信
					sendBackSms(1);
				}
				break;
			// Tapping the summary opens the panel of chosen recipients, where rows can be removed.
			case R.id.smsSendReceiverText:
				smsSendSelectLinear.setVisibility(View.VISIBLE);
				smsSendSelectContactAdapter.notifyDataSetChanged();
				break;
			case R.id.smsSendAddLinear:// 添加联系人
				// Chosen recipients go to the picker as "contactId,phone" strings, e.g. id 12 with
				// phone p gives "12,p", so it can mark them; request code 0 routes its answer to
				// onActivityResult.
				List<String> contactIdList = new ArrayList<>();
				for (int i = 0; i < selectContactList.size(); i++) {
					contactIdList.add(selectContactList.get(i).getContactId() + ","
							+ selectContactList.get(i).getPhone());
				}
				Intent intent = new Intent(mContext, SelectContactActivity.class);
				intent.putExtra("selected", (Serializable) contactIdList);
				startActivityForResult(intent, 0);
				break;
			case R.id.smsSendSelectHideLinear:
				smsSendSelectLinear.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Runs on the thread that created the activity and applies search results there. Results are
	 * dropped once the activity is finishing, and so are those of a search for text that has
	 * changed since, as searches may end out of order.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				switch (msg.what) {
					case 0:
						Pair<String, List<SmsContactBean>> found = (Pair<String, List<SmsContactBean>>) msg.obj;
						if (!found.first.equals(smsSendReceiverEdit.getText().toString().trim())) {
							break;
						}
						searchContactList = found.second;
						// An empty result still replaces searchContactList but hides the list.
						if (searchContactList.size() > 0) {
							smsSendSearchList.setVisibility(View.VISIBLE);
							searchContactAdapter.setList(searchContactList);
						} else {
							smsSendSearchList.setVisibility(View.GONE);
						}
						break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 0 is the contact picker: its three parallel lists replace the whole selection,
		// indexed by the size of phones, and each id must parse as a long.
		if ((requestCode == 0) && (resultCode == RESULT_OK)) {
			selectContactList.clear();
			SmsContactBean smsBean;
			List<String> ids = data.getStringArrayListExtra("ids");
			List<String> names = data.getStringArrayListExtra("names");
			List<String> phones = data.getStringArrayListExtra("phones");
			for (int i = 0; i < phones.size(); i++) {
				smsBean = new SmsContactBean();
				smsBean.setContactId(Long.parseLong(ids.get(i)));
				smsBean.setName(names.get(i));
				smsBean.setPhone(phones.get(i));
				selectContactList.add(smsBean);
			}
			String tmpText = "";
			for (int i = 0; i < selectContactList.size(); i++) {
				tmpText = tmpText + selectContactList.get(i).getName() + "；";
			}
			smsSendReceiverText.setText(tmpText);
			if (smsSendReceiverEdit.getText().toString().trim().length() == 0) {
				smsSendReceiverEdit.setText("");
				smsSendReceiverEdit.setHint("..." + selectContactList.size() + "人");
			}
		} else if ((requestCode == 100) && (resultCode == RESULT_OK)) {
			String result = data.getStringExtra("result");
			if (result.length() != 0) {
				smsSendContentText.setText(smsSendContentText.getText().toString() + result);
				smsSendContentText.setSelection(smsSendContentText.getText().length());
			}
		}
	}

	/**
	 * Sends the trimmed text to phone on the chosen card; the generic send row stays disabled
	 * while sendSms runs, success closes the screen and failure enables the row again.
	 */
	private void sendBackSms(int selectId) {
        smsSendLinear.setEnabled(false);
		boolean flag = SmsTools.sendSms(mContext, phone, smsSendContentText.getText().toString().trim(), selectId);

		if (flag) {
			finish();
		} else {
            smsSendLinear.setEnabled(true);
		}
	}

	/**
	 * Chosen recipients are sent in order and the first failure stops the loop with the row
	 * enabled again, so earlier recipients keep their message. A typed number next to chosen ones
	 * is sent too, but its result does not change flag. With no chosen recipients the typed text
	 * is the only address.
	 */
	private void sendNewSms(int selectId) {
		smsSendLinear.setEnabled(false);
		boolean flag = false;
		if (selectContactList.size() > 0) {
			for (int i = 0; i < selectContactList.size(); i++) {
				flag = SmsTools.sendSms(mContext, selectContactList.get(i).getPhone(), smsSendContentText.getText().toString(), selectId);
				if (!flag) {
					smsSendLinear.setEnabled(true);
					return;
				}
			}
			if (smsSendReceiverEdit.getText().toString().trim().length() > 0) {
				SmsTools.sendSms(mContext, smsSendReceiverEdit.getText().toString().trim(), smsSendContentText.getText().toString(), selectId);
			}
		} else {
			flag = SmsTools.sendSms(mContext, smsSendReceiverEdit.getText().toString().trim(), smsSendContentText.getText().toString(), selectId);
		}

		if (flag) {
			finish();
		} else {
			smsSendLinear.setEnabled(true);
		}
	}

	private void setTextReceiveViewWidth(TextView textView) {
		int screenWidth = DeviceUtil.getScreenWidth(mActivity);
		textView.setMaxWidth(screenWidth / 2);
	}

	/**
	 * curY is the send bar's latest screen y; both values start at 0 until the first layout
	 * change.
	 */
	private int curY;
	private int btnY;
	/**
	 * btnY holds the send bar's first recorded screen y position, taken with the layout at rest.
	 * When curY matches it, the keyboard is taken as closed and the header rows return. The
	 * recipient row returns only for channel 0, because replies keep it hidden.
	 */
	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			if (curY == btnY) {
				if (channel == 0) {
					smsSendPersonLinear.setVisibility(View.VISIBLE);
				}
				contentTitle.setVisibility(View.VISIBLE);
			} else {
				// Otherwise the keyboard is taken as open, and which header rows hide depends on
				// which box has focus.
				if (smsSendContentText.isFocused()) {
					smsSendPersonLinear.setVisibility(View.GONE);
					contentTitle.setVisibility(View.GONE);
				}
				if (smsSendReceiverEdit.isFocused()) {
					contentTitle.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Returns true only when it showed the save dialog, whose buttons both finish the activity;
	 * false tells the caller to finish. Empty content never prompts, and a new message prompts
	 * only with typed text in the recipient box or a chosen contact.
	 */
	private boolean setDraft() {
		boolean ret = false;
		String content = smsSendContentText.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			String contactText = smsSendReceiverEdit.getText().toString();
			// 当前为短信回复，默认只保存一条记录
			// 如果为新建短信，则要检查联系人
			if (!(channel == 0) || !TextUtils.isEmpty(contactText) || !selectContactList.isEmpty()) {
				NormalDialog dialog = new NormalDialog(this);
				dialog.setContentText("是否保存为草稿？");
				dialog.setButtonText("保存", "取消");
				dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
					@Override
					public void onOk(NormalDialog dialog) {
						toSaveDraft();
						dialog.dismiss();
						finish();
					}

					@Override
					public void onCancel(NormalDialog dialog) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.show();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Drafts are written on a new thread: a reply stores one draft to phone, a new message one for
	 * the typed recipient text and one for each chosen number.
	 */
	private void toSaveDraft() {
		new Thread() {//开启线程，存储信息操作
			@Override
			public void run() {
				String content = smsSendContentText.getText().toString();
				if (channel == 1) {
					saveDraft(phone, content);
				} else {
					String contactText = smsSendReceiverEdit.getText().toString();
					if (!TextUtils.isEmpty(contactText)) {
						saveDraft(contactText, content);
					}
					if (!selectContactList.isEmpty()) {
						for (SmsContactBean c : selectContactList) {
							saveDraft(c.getPhone(), content);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Each draft is one row inserted under the SMS draft URI with the current time; an empty
	 * number or body writes nothing, and insert errors are printed and dropped.
	 */
	private void saveDraft(String phone, String message) {
		//手机号码和短信内容 不为空的时候才能保存草稿
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(message)) {
			try {
				ContentValues values = new ContentValues();
				values.put("date", System.currentTimeMillis());
				values.put("address", phone);
				values.put("body", message);
				getContentResolver().insert(Uri.parse("content://sms/draft"), values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the title's back image: the dialog, when shown, does the finishing.
		if (!setDraft()) finish();
	}

	/**
	 * Tracks where the send bar sits after each root layout; every change cancels the pending
	 * check and posts it again 200 ms later, so a burst of layout passes runs showRunnable once.
	 */
	private void setKeyboardListener() {
		final View rootView = findViewById(R.id.root);
		final View sendLayout = findViewById(R.id.send_layout);
		final Handler handler = new Handler();
		// Layout change listeners exist from API 11; below it curY and btnY stay 0, so
		// showRunnable never runs and the focus listeners never hide anything.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
										   int oldBottom) {
					int[] location = new int[2];
					sendLayout.getLocationOnScreen(location);
					// The first nonzero y becomes the baseline. A reading of 0 leaves btnY unset,
					// so a later layout change sets it.
					if (btnY == 0) {
						btnY = location[1];
					}
					curY = location[1];
					handler.removeCallbacks(showRunnable);
					handler.postDelayed(showRunnable, 200);
				}
			});
		}

		// 软键盘弹出时，内容输入框获得焦点则隐藏收件人栏和标题
		smsSendContentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides only while the bar sits off its baseline, which the code reads as keyboard
				// open, and while the recipient row is still shown.
				if (hasFocus && curY != btnY && smsSendPersonLinear.isShown()) {
					smsSendPersonLinear.setVisibility(View.GONE);
					contentTitle.setVisibility(View.GONE);
				}
			}
		});

		// 当焦点在收件人edit时，也隐藏
		smsSendReceiverEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The recipient box keeps its own row visible and only hides the title while the
				// keyboard is up.
				if (hasFocus && curY != btnY && contentTitle.isShown()) {
					contentTitle.setVisibility(View.GONE);
				}
			}
		});
	}

}
