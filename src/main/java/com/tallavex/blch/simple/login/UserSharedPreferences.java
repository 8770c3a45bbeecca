/*
 * Stores the signed-in user's profile fields as strings in the app's default SharedPreferences and
 * blanks them again on sign-out. getInstance must be called first, because it is the only place
 * the static preferences handle is set. putUserInfo and deleteUserInfo both write through that
 * handle to the same eight keys from SharedPreferencesConfig, so the two lists must stay matched
 * for a sign-out to blank every stored field.
 */
package com.tallavex.blch.simple.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;

public class UserSharedPreferences {

    /**
     * Static, so every instance shares it, and each getInstance call replaces it with the default
     * preferences for the given context.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * An instance field, not a static one: getInstance returns the same cached object only when it
     * is called repeatedly on the same UserSharedPreferences.
     */
    private UserSharedPreferences userSharedPreferences;

    public UserSharedPreferences getInstance(Context context) {
        if (userSharedPreferences == null) {
            userSharedPreferences = new UserSharedPreferences();
        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return userSharedPreferences;
    }

    public void putUserInfo(User user) {
        // TextUtils.isEmpty treats null and "" alike, so a missing value is stored as "" and any
        // earlier value is overwritten. Each key gets its own edit and apply; apply updates the
        // in-memory preferences at once and saves to disk in the background.
        if (!TextUtils.isEmpty(user.getId())) {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userId, user
                    .getId()).apply();
        } else {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userId, "")
                    .apply();
        }

        if (!TextUtils.isEmpty(user.getMobile())) {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userMobile, user
                    .getMobile()).apply();
        } else {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userMobile, "")
                    .apply();
        }

        if (!TextUtils.isEmpty(user.getNickname())) {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userNickname, user
                    .getNickname()).apply();
        } else {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userNickname, "")
                    .apply();
        }

        if (!TextUtils.isEmpty(user.getBirthday())) {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userBirthday, user
                    .getBirthday()).apply();
        } else {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userBirthday, "")
                    .apply();
        }

        if (!TextUtils.isEmpty(user.getSignature())) {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userSignature, user
                    .getSignature()).apply();
        } else {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userSignature, "")
                    .apply();
        }

        if (!TextUtils.isEmpty(user.getIntrMobile())) {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userIntrMobile, user
                    .getIntrMobile()).apply();
        } else {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userIntrMobile, "")
                    .apply();
        }

        if (!TextUtils.isEmpty(user.getInviteCode())) {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userInviteCode, user
                    .getInviteCode()).apply();
        } else {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userInviteCode, "")
                    .apply();
        }

        if (!TextUtils.isEmpty(user.getPortrait())) {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userPortrait, user
                    .getPortrait()).apply();
        } else {
            sharedPreferences.edit().putString(SharedPreferencesConfig.userPortrait, "")
                    .apply();
        }
    }

    /**
     * Writes "" to each key instead of removing it, so later reads get "" rather than whatever
     * default the caller passes.
     */
    public void deleteUserInfo() {
        sharedPreferences.edit().putString(SharedPreferencesConfig.userId, "").apply();
        sharedPreferences.edit().putString(SharedPreferencesConfig.userMobile, "").apply();
        sharedPreferences.edit().putString(SharedPreferencesConfig.userNickname, "").apply();
        sharedPreferences.edit().putString(SharedPreferencesConfig.userBirthday, "").apply();
        sharedPreferences.edit().putString(SharedPreferencesConfig.userSignature, "").apply();
        sharedPreferences.edit().putString(SharedPreferencesConfig.userIntrMobile, "")
                .apply();
        sharedPreferences.edit().putString(SharedPreferencesConfig.userInviteCode, "").apply();
        sharedPreferences.edit().putString(SharedPreferencesConfig.userPortrait, "").apply();
    }
}
