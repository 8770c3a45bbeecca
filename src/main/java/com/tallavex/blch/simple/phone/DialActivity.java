/*
 * Dialing screen: each keypad press appends a digit or symbol to the number display and may play a
 * key tone. The display's text watcher sends the whole number through a T9 filter over the contact
 * list loaded in the background. Filter results set what the panel under the number shows: the
 * best match with a count and a button for the full list, an add-contact button when nothing
 * matches, or the title bar when the number is empty. Calls go out through PhoneUtil, by SIM index
 * when the two-card layout is on. A saved contact comes back through onActivityResult, which adds
 * it to the search list and shows its number.
 */
package com.tallavex.blch.simple.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.contact.ContactsAddActivity;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.util.PhoneUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.util.t9search.T9Contact;
import com.tallavex.blch.simple.util.t9search.T9SearchSupport;
import com.tallavex.blch.simple.util.voice.VoiceUtil;
import com.tallavex.blch.simple.view.DialContactsListDialog;
import com.tallavex.blch.simple.view.NormalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电话拨号器
 */
public class DialActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DialActivity";

    /**
     * Searchable contacts. Starts empty and is replaced by the list that getAllContact loads, so
     * input typed before that load finishes is matched against an empty list. Saved contacts are
     * appended in onActivityResult.
     */
    private List<T9Contact> allList = new ArrayList<>();

    /**
     * Matches from the latest filter pass, replaced in publishResults. Element 0 is the contact
     * shown in the panel and called when the panel is tapped. Null after the empty number is
     * filtered.
     */
    private List<T9Contact> dialContactsList = new ArrayList<>();

    @BindView(R.id.callNum)
    public TextView callNum;
    @BindView(R.id.num_del)
    public ImageView deleteBtn;

    @BindView(R.id.dial_contacts_layout)
    public View dialContactsLayout;
    @BindView(R.id.dial_contacts)
    public View dialContactView;
    @BindView(R.id.dial_contactName)
    public TextView dialContactName;
    @BindView(R.id.dial_contactNumber)
    public TextView dialContactNum;
    @BindView(R.id.dial_more_contacts)
    public View dialMoreContactBtn;
    @BindView(R.id.dial_contact_num)
    public TextView dialContactCount;

    @BindView(R.id.dial_add_contact)
    public View dialAddContact;

    //单卡
    @BindView(R.id.singleCard)
    public View singleCardView;
    //双卡
    @BindView(R.id.multiCards)
    public View multiCardsView;
    @BindView(R.id.cardOneText)
    public TextView cardOneTextView;
    @BindView(R.id.cardTwoText)
    public TextView cardTwoTextView;

    private Typeface tf;
    /**
     * True while the delete button is held down. The repeat-delete thread keeps looping until
     * ACTION_UP or ACTION_CANCEL sets this to false.
     */
    private boolean isDeleteHeld = true;
    private TitleModule titleModule;
    private SoundPool mSoundPool = null;
    /**
     * Maps each key string ("0" to "9", "*", "#") to the sound ID returned by SoundPool.load. The
     * keys must equal the keypad buttons' tag strings, which numClickListener uses for the lookup.
     */
    private HashMap<String, Integer> mSoundMap;
    private VoiceUtil voiceUtil;
    private SharedPreferences mDefaultSharedPrefs;
    /**
     * One instance serves every text change. Filter runs performFiltering off the main thread and
     * publishResults back on it.
     */
    private T9Filter t9Filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.dial);
        ButterKnife.bind(this);
        titleModule = new TitleModule(this, "拨号");
        initDialPlate();
        init();
        getAllContact();
        initSP();

        // numClickListener reads this on each key press, so a change to the key-tone setting takes
        // effect without reopening the screen.
        mDefaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @SuppressWarnings("deprecation")
    private void initSP() {
        // SoundPool.Builder and AudioAttributes exist only from API 21; older versions use the
        // deprecated constructor. Both paths allow one stream on the system stream type, so at
        // most one key tone plays at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            // SoundPool(int maxStreams, int streamType, int srcQuality)
            //第一个参数：同时播放多少个流
            //第二个参数：streamType
            //第三个参数：采样率转换质量，当前无效果
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        // load returns an ID at once while decoding goes on in the background, so a key pressed
        // right after the screen opens may play no tone.
        mSoundMap = new HashMap<>();
        mSoundMap.put("0", mSoundPool.load(this, R.raw.dail_0, 1));
        mSoundMap.put("1", mSoundPool.load(this, R.raw.dail_1, 1));
        mSoundMap.put("2", mSoundPool.load(this, R.raw.dail_2, 1));
        mSoundMap.put("3", mSoundPool.load(this, R.raw.dail_3, 1));
        mSoundMap.put("4", mSoundPool.load(this, R.raw.dail_4, 1));
        mSoundMap.put("5", mSoundPool.load(this, R.raw.dail_5, 1));
        mSoundMap.put("6", mSoundPool.load(this, R.raw.dail_6, 1));
        mSoundMap.put("7", mSoundPool.load(this, R.raw.dail_7, 1));
        mSoundMap.put("8", mSoundPool.load(this, R.raw.dail_8, 1));
        mSoundMap.put("9", mSoundPool.load(this, R.raw.dail_9, 1));
        mSoundMap.put("*", mSoundPool.load(this, R.raw.xinghao, 1));
        mSoundMap.put("#", mSoundPool.load(this, R.raw.jinghao, 1));

    }

    /**
     * All twelve keys share numClickListener, which tells them apart only by their view tags.
     */
    private void initDialPlate() {
        findViewById(R.id.btn0).setOnClickListener(numClickListener);
        findViewById(R.id.btn1).setOnClickListener(numClickListener);
        findViewById(R.id.btn2).setOnClickListener(numClickListener);
        findViewById(R.id.btn3).setOnClickListener(numClickListener);
        findViewById(R.id.btn4).setOnClickListener(numClickListener);
        findViewById(R.id.btn5).setOnClickListener(numClickListener);
        findViewById(R.id.btn6).setOnClickListener(numClickListener);
        findViewById(R.id.btn7).setOnClickListener(numClickListener);
        findViewById(R.id.btn8).setOnClickListener(numClickListener);
        findViewById(R.id.btn9).setOnClickListener(numClickListener);

        findViewById(R.id.btnx).setOnClickListener(numClickListener);
        findViewById(R.id.btny).setOnClickListener(numClickListener);

    }

    private void init() {
        tf = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/Roboto-Regular.ttf");
        dialContactName.setTypeface(tf);
        dialContactNum.setTypeface(tf);
        dialContactCount.setTypeface(tf);
        callNum.setTypeface(tf);
        // Single line, marquee ellipsis and horizontal scrolling keep a long number on one line
        // instead of wrapping.
        callNum.setSingleLine(true);
        callNum.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        callNum.setHorizontallyScrolling(true);

        dialMoreContactBtn.setOnClickListener(this);
        dialAddContact.setOnClickListener(this);
        dialContactView.setOnClickListener(this);

        t9Filter = new T9Filter();

        callNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title bar is hidden for any non-empty input and restored only when the text
                // is empty. publishResults applies the same rule again once the filter finishes.
                titleModule.setCommonHeadVisible(false);
                if (TextUtils.isEmpty(s.toString())) {
                    deleteBtn.setVisibility(View.GONE);
                    titleModule.setCommonHeadVisible(true);
                    dialContactsLayout.setVisibility(View.GONE);
                    dialAddContact.setVisibility(View.GONE);
                } else {
                    deleteBtn.setVisibility(View.VISIBLE);
                }
                // Filters on every change, including each step of the hold-to-delete loop.
                // Example: typing 2 then 6 filters "2" then "26"; deleting back to "" filters the
                // empty string, which gives null results.
                t9Filter.filter(s.toString());
            }
        });
        // Hold-to-delete. The first character goes at once on press, then one more every 200 ms
        // until release or cancel. Holding for 1 s removes about 5 to 6 characters. Returning true
        // consumes the touch, so this button never gets a click.
        deleteBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDeleteHeld = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (isDeleteHeld) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The length check is needed because the release can come
                                        // after the text is already empty, and the loop keeps
                                        // posting deletes until isDeleteHeld is cleared. Each
                                        // setText fires afterTextChanged and a new filter pass.
                                        if (callNum.getText().length() >= 1) {
                                            callNum.setText(callNum.getText().toString().substring(0, callNum.getText().length() - 1));
                                        }
                                    }
                                });
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isDeleteHeld = false;
                }
                return true;
            }
        });

        // The two-card layout is used only when the CARD_SET preference is on and PhoneUtil
        // reports more than one card. Otherwise the single-card view from the layout stays.
        boolean selectCard =sp.getBoolean(SharedPreferencesConfig.CARD_SET,false);
        if(selectCard&& PhoneUtil.isMultiCards(this)) {
            singleCardView.setVisibility(View.GONE);
            multiCardsView.setVisibility(View.VISIBLE);
            // A null display name keeps the label text from the layout. Any exception while
            // reading the names switches back to the single-card view.
            try {
                String displayName1 = PhoneUtil.getSimDisplayName(this,0);
                if(displayName1!=null) {
                    cardOneTextView.setText(displayName1);
                }
                String displayName2 = PhoneUtil.getSimDisplayName(this,1);
                if(displayName2!=null) {
                    cardTwoTextView.setText(displayName2);
                }
            }catch (Exception e) {
                singleCardView.setVisibility(View.VISIBLE);
                multiCardsView.setVisibility(View.GONE);
            }
        }
    }

    public void clickContacts(View view) {
        finish();
    }

    public void clickTel(View view) {
        // The number is trimmed before the empty check and before the call, so whitespace-only
        // text places no call.
        if (!TextUtils.isEmpty(callNum.getText().toString().trim())) {
            PhoneUtil.startActivityToCall(this,callNum.getText().toString().trim());
        }
    }

    //卡1打电话
    public void clickTelOne(View view) {
        // Passes SIM index 0; clickTelTwo passes 1.
        if (!TextUtils.isEmpty(callNum.getText().toString().trim())) {
            PhoneUtil.startActivityToCall(this, callNum.getText().toString().trim(), 0);
        }
    }

    //卡2打电话
    public void clickTelTwo(View view) {
        if (!TextUtils.isEmpty(callNum.getText().toString().trim())) {
            PhoneUtil.startActivityToCall(this, callNum.getText().toString().trim(), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the ContactsAddActivity started from the add-contact button. Request 0
        // returns before super.onActivityResult is called.
        switch (requestCode) {

            case 0:
                return;

            case 1:
                if (data != null) {
                    ContactInfo info = (ContactInfo) data.getSerializableExtra("data");
                    if (info != null && info.phones != null && !info.phones.isEmpty()) {
                        // Only the first phone of the saved contact is indexed, with its T9 key
                        // built from the display name. Setting the number then fires the text
                        // watcher, so the new filter pass can find the new contact.
                        String phone = info.phones.get(0);
                        allList.add(new T9Contact(info.contactId, info.displayName, phone, T9SearchSupport.buildT9Key(info.displayName)));
                        callNum.setText(phone);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dial_contacts:
                // Calls the first match, the same contact publishResults put in the panel.
                if (!dialContactsList.isEmpty()) {
                    T9Contact tc = dialContactsList.get(0);
                    PhoneUtil.startActivityToCall(DialActivity.this, tc.number);
                }
                break;
            case R.id.dial_more_contacts:
                // The dialog gets the current match list. Its title is the match count followed by
                // a fixed suffix, set after show().
                DialContactsListDialog dialog = new DialContactsListDialog(DialActivity.this, dialContactsList);
                dialog.create().show();
                dialog.setTitle(dialContactsList.size() + "人展开");
                break;

            case R.id.dial_add_contact:
                // A number containing * or # is refused with a one-button notice, and no screen is
                // opened.
                if (callNum.getText().toString().contains("*") || callNum.getText().toString().contains("#")) {
                    NormalDialog normalDialog = new NormalDialog(mContext);
                    normalDialog.setContentText("联系人中不能包含非数字符号");
                    normalDialog.setSingleButton(true);
                    normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    normalDialog.show();
                    return;
                }
                // Request code 1 routes the saved contact back to onActivityResult.
                Intent intent = new Intent(DialActivity.this, ContactsAddActivity.class);
                intent.putExtra("phone", callNum.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.num_del:
                String call = callNum.getText().toString();
                call = call.substring(0, call.length() - 1);
                callNum.setText(call);
                break;
        }
    }

    private View.OnClickListener numClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The button's tag is both the character appended and the key into mSoundMap.
            String tag = (String) v.getTag();
            callNum.setText(callNum.getText() + tag);
            //简洁模式拨号音
            if(mDefaultSharedPrefs.getBoolean(SharedPreferencesConfig.IS_VOICE_DIAL, true)) {
                // The key-tone setting defaults to on. play uses full left and right volume,
                // priority 0, no loop and normal rate.
                mSoundPool.play(mSoundMap.get(tag), 1, 1, 0, 0, 1);
            }
        }
    };

    /**
     * Runs T9SearchSupport.filter over allList for the current number and uses the result to set
     * the panel under it.
     */
    private class T9Filter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<T9Contact> list;
            // An empty number skips the search and is reported as zero results with null values.
            if (TextUtils.isEmpty(constraint)) {
                list = null;
            } else {
                list = T9SearchSupport.filter(allList, constraint.toString());
            }

            FilterResults results = new FilterResults();
            if (list == null) {
                results.count = 0;
                results.values = null;
            } else {
                results.count = list.size();
                results.values = list;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Each pass replaces the earlier matches. values may be null, which the check below
            // treats like an empty match list.
            dialContactsList = (List<T9Contact>) results.values;
            if (dialContactsList != null && !dialContactsList.isEmpty()) {
                dialContactsLayout.setVisibility(View.VISIBLE);
                dialAddContact.setVisibility(View.GONE);
                // Only the first match is displayed. Its name and number are highlighted in dark
                // green using the match info the search stored on it, next to the total count.
                T9Contact tc = dialContactsList.get(0);
                dialContactCount.setText(dialContactsList.size() + "人");
                SpannableStringBuilder mHighLightBuffer = new SpannableStringBuilder();
                dialContactName.setText(T9SearchSupport.highLight(mHighLightBuffer, tc.nameMatchInfo, tc.name, getResources().getColor(R.color.dark_green)));
                dialContactNum.setText(T9SearchSupport.highLight(mHighLightBuffer, tc.phoneNumberMatchInfo, tc.number, getResources().getColor(R.color.dark_green)));
            } else {
                // No matches: empty input shows the title bar and hides both panels; otherwise the
                // add-contact button offers to save the typed number. Example: "999" with no match
                // shows add-contact.
                if (TextUtils.isEmpty(callNum.getText().toString())) {
                    titleModule.setCommonHeadVisible(true);
                    dialContactsLayout.setVisibility(View.GONE);
                    dialAddContact.setVisibility(View.GONE);
                } else {
                    dialContactsLayout.setVisibility(View.GONE);
                    dialAddContact.setVisibility(View.VISIBLE);
                    titleModule.setCommonHeadVisible(false);
                }
            }
        }
    }

    private void getAllContact() {
        // Loads the dial contacts on a plain worker thread and replaces allList when done. The
        // screen is not told, so the current number is not filtered again until it changes.
        new Thread() {
            @Override
            public void run() {
                allList = ContactUtils.getDialContacts(DialActivity.this);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Empties both contact lists before the activity is torn down.
        if (allList != null) {
            allList.clear();
        }
        if (dialContactsList != null) {
            dialContactsList.clear();
        }
        super.onDestroy();
    }
}
