/*
 * Places phone calls and maps SIM slot indexes to telecom call accounts and subscription info.
 * Slot-specific dialling resolves a PhoneAccountHandle with getPhoneAccountHandle. That method
 * lists call-capable accounts through reflection on TelecomManager and matches each one against
 * the subscription in the given slot. isMultiCards and getSimDisplayName reuse the same lookup or
 * the same matching. Each method that uses reflection either declares its checked exceptions or
 * catches them and falls back to false, SIM_STATE_UNKNOWN or a log line.
 */
package com.tallavex.blch.simple.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tallavex.blch.simple.Utilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PhoneUtil {
    //调用系统界面打电话
    public static void startActivityToCall(Context ctx, String numbers) {
        // The number is appended without encoding. ACTION_CALL dials directly instead of opening
        // the dialer, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        Uri uri = Uri.parse("tel:" + numbers);
        Intent it = new Intent(Intent.ACTION_CALL, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }


    public static final String TAG = "PhoneUtil";

    /**
     * 调用系统界面打电话
     *
     * @param slot    卡槽索引，从0开始
     */
    public static void startActivityToCall(Context ctx, String numbers, int slot) {
        try {
            // May be null when no account matches the slot; the intent is still sent with that
            // value as the extra.
            PhoneAccountHandle phoneAccountHandle = getPhoneAccountHandle(ctx, slot);
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numbers));
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (InvocationTargetException e1) {
            Log.i(TAG, "反射方法内部出现异常");
        } catch (IllegalAccessException e1) {
            Log.i(TAG, "此方法为私有方法，不能反射");
        } catch (NoSuchMethodException e1) {
            Log.i(TAG, "没有这个函数");
        } catch (ClassNotFoundException e1) {
            Log.i(TAG, "没有这个类，在华为系手机中会用到");
        }
    }


    /**
     * 判断是否是双卡
     */
    public static boolean isMultiCards(Context context) {
        // Dual SIM here means both slot 0 and slot 1 resolve to a call-capable account. An empty
        // second slot, the Utilities.ATLEAST_LOLLIPOP_MR1 gate being false, or any exception gives
        // false.
        try {
            if (Utilities.ATLEAST_LOLLIPOP_MR1) {
                PhoneAccountHandle handle0 = PhoneUtil.getPhoneAccountHandle(context, 0);
                PhoneAccountHandle handle1 = PhoneUtil.getPhoneAccountHandle(context, 1);

                if (handle0 != null && handle1 != null) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getSimState(Context context, int slotID) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<TelephonyManager> clz = (Class<TelephonyManager>) mTelephonyManager.getClass();
        int status = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            // getMethod finds a public getSimState(int) on the runtime class, including inherited
            // ones. Any lookup or invoke failure leaves the status at SIM_STATE_UNKNOWN.
            Method mtd = clz.getMethod("getSimState", new Class[]{int.class});
            mtd.setAccessible(true);
            status = (int) mtd.invoke(mTelephonyManager, slotID);
        } catch (Exception e) {
        }

        return status;
    }

    /**
     * 获取卡槽对应的PhoneAccountHandle
     */
    public static PhoneAccountHandle getPhoneAccountHandle(Context ctx, int slot)
            throws InvocationTargetException, IllegalAccessException,
            NoSuchMethodException, ClassNotFoundException {
        TelecomManager tm = (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Class<?> tmclass = tm.getClass();

            // getDeclaredMethod only finds methods declared on the exact runtime class, not
            // inherited ones, so a subclass that does not redeclare this method throws
            // NoSuchMethodException.
            Method method = tmclass.getDeclaredMethod("getCallCapablePhoneAccounts");
            List<PhoneAccountHandle> mList = (List<PhoneAccountHandle>) method.invoke(tm);
            SubscriptionManager sm = SubscriptionManager.from(ctx);
            if (mList != null) {
                for (PhoneAccountHandle handle : mList) {
                    // The subscription depends only on the slot, so it is looked up again for each
                    // handle. When the slot is empty, every iteration continues and the method
                    // returns null.
                    SubscriptionInfo mSubInfo = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
                    if (mSubInfo == null) {
                        continue;
                    }
                    // A handle matches if its id equals the SIM's ICCID or the subscription id as
                    // a decimal string; for example, subscription id 3 matches handle id "3". The
                    // first match in list order wins.
                    if (TextUtils.equals(mSubInfo.getIccId(), handle.getId())) {
                        return handle;
                    } else if (TextUtils.equals("" + mSubInfo.getSubscriptionId(), handle.getId())) {
                        return handle;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 返回sim卡名
     */
    public static String getSimDisplayName(Context ctx, int slot)
            throws InvocationTargetException, IllegalAccessException,
            NoSuchMethodException, ClassNotFoundException {
        TelecomManager tm = (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Class<?> tmclass = tm.getClass();

            Method method = tmclass.getDeclaredMethod("getCallCapablePhoneAccounts");
            List<PhoneAccountHandle> mList = (List<PhoneAccountHandle>) method.invoke(tm);
            SubscriptionManager sm = SubscriptionManager.from(ctx);
            if (mList != null) {
                for (PhoneAccountHandle handle : mList) {
                    SubscriptionInfo mSubInfo = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
                    if (mSubInfo == null) {
                        continue;
                    }
                    if (TextUtils.equals(mSubInfo.getIccId(), handle.getId())) {
                        // Concatenating with "" turns the CharSequence into a String, and a null
                        // display name becomes the text "null".
                        return "" + mSubInfo.getDisplayName();
                    } else if (TextUtils.equals("" + mSubInfo.getSubscriptionId(), handle.getId())) {
                        return "" + mSubInfo.getDisplayName();
                    }
                }
            }
        }
        return null;
    }

    public static SubscriptionInfo getSubcriptionInfo(Context ctx, int slot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager sm = SubscriptionManager.from(ctx);
            // Returns null on older API levels or when the slot has no active subscription.
            return sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        }
        return null;
    }
}
