/*
 * Handles each broadcast by reading the incoming number and, while the phone is ringing, speaks an
 * announcement through VoiceUtil if the voice-call preference allows it.
 */
package com.tallavex.blch.simple.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.sms.tools.SmsTools;
import com.tallavex.blch.simple.util.voice.VoiceUtil;

public class PhoneReceiver extends BroadcastReceiver {

    private VoiceUtil voiceUtil;
    private SharedPreferences sp;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept only so the ringing branch can open the default preferences.
        mContext = context;
        // Created on the first broadcast and reused for as long as this receiver object lives.
        if(voiceUtil == null) {
            voiceUtil = new VoiceUtil(context);
        }
        doReceivePhone(context, intent);
    }




    private void doReceivePhone(Context context, Intent intent) {
        String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The branch follows the current call state from TelephonyManager, not an extra in the
        // intent. Every state other than ringing does nothing.
        int state = telephony.getCallState();
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING://来电
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                if(sp.getBoolean(SharedPreferencesConfig.IS_VOICE_PHONE, true)) {
                    String soundStr = null;
                    // A contact name found for the number is spoken in place of the number. With
                    // neither a name nor a number, soundStr stays null and nothing is read.
                    // Example: an unknown caller is announced by the digits from the extra.
                    String displayName = SmsTools.getContactsName(context, phoneNumber);
                    if (!TextUtils.isEmpty(displayName)) {
                        soundStr = "--" + displayName + "来电话了";

                    } else {
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            soundStr = phoneNumber + "来电话了";
                        }
                    }
                    if (soundStr != null) {
                        voiceUtil.setData(soundStr);
                        voiceUtil.read();
                    }
                }
                break;
            default:
                break;

        }
    }
}
