package com.tallavex.blch.simple.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.sms.tools.SmsNotify;
import com.tallavex.blch.simple.sms.tools.SmsTools;
import com.tallavex.blch.simple.util.voice.VoiceUtil;

/**
 * Takes an incoming SMS as the default SMS app: stores it in the inbox, posts its notification
 * and reads it aloud through VoiceUtil.
 */
public class SmsReceiver extends BroadcastReceiver {

    private VoiceUtil voiceUtil;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The speech helper is created once per receiver instance and reused for later broadcasts.
        if (voiceUtil == null) {
            voiceUtil = new VoiceUtil(context);
        }
        doReceiveSms(context, intent);
    }

    private void doReceiveSms(Context context, Intent intent) {
        // A long message arrives in several parts, all from the same sender.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0) {
            return;
        }
        String phoneNumber = messages[0].getOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }
        String content = body.toString();
        long threadId = SmsTools.saveReceivedSms(context, phoneNumber, content);
        String displayName = SmsTools.getContactsName(context, phoneNumber);
        SmsNotify.showNotification(context, threadId, phoneNumber, displayName, content);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Spoken only while both the voice switch and its SMS switch are on (both default on).
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)
                && sp.getBoolean(SharedPreferencesConfig.IS_VOICE_SMS, true)) {
            voiceUtil.setData((TextUtils.isEmpty(displayName) ? phoneNumber : displayName) + "发来短信：" + content);
            voiceUtil.read();
        }
    }
}
