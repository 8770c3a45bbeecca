package com.tallavex.blch.simple.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Telephony;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.blch.simple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class FunctionSettingsTest {

    /** 超大 from function settings: the size screen closes and screens opened afterwards use it. */
    @Test
    public void largestTextSizeReachesScreensOpenedAfter() {
        ViewSetActivity settings = Robolectric.buildActivity(ViewSetActivity.class).setup().get();
        settings.findViewById(R.id.view_set_text_size).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(TextSizeActivity.class.getName(), started.getComponent().getClassName());

        TextSizeActivity textSize = Robolectric.buildActivity(TextSizeActivity.class, started).setup().get();
        textSize.findViewById(R.id.textsize_max_big).performClick();
        assertTrue(textSize.isFinishing());

        ViewSetActivity after = Robolectric.buildActivity(ViewSetActivity.class).setup().get();
        TextView label = (TextView) ((ViewGroup) after.findViewById(R.id.view_set_text_size)).getChildAt(0);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, after.getResources().getDisplayMetrics());
        assertEquals(px, label.getTextSize(), 0.01f);
    }

    /** Choosing 系统短信 hands the SMS role back to the app that held it. */
    @Test
    public void systemSmsChoiceAsksForThePreviousApp() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        TwoCardSettingActivity activity = Robolectric.buildActivity(TwoCardSettingActivity.class).setup().get();
        activity.findViewById(R.id.twocard_set_default_sms).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(0).performClick();

        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
        assertEquals("com.android.mms", change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        assertEquals("系统短信", ((TextView) activity.findViewById(R.id.twocard_set_sms_text)).getText().toString());
    }
}
