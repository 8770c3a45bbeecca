/*
 * Checks that a user saved in preferences is loaded back into the shared User singleton when the
 * application starts, and that logout clears the login state, the cookies and the stored id, so a
 * later start stays logged out.
 */
package com.tallavex.blch.simple.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.login.UserSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void loginRestoredOnStart_clearedByLogout() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already run the application's onCreate before the test, so SpeechUtility
        // is set up by then.
        assertNotNull(SpeechUtility.getUtility());
        User user = User.getInstance();
        user.setId("7");
        user.setNickname("老王");
        new UserSharedPreferences().getInstance(app).putUserInfo(user);
        // The fields are nulled after saving, so the asserts below can pass only if onCreate
        // reloads them from preferences.
        user.setId(null);
        user.setNickname(null);

        app.onCreate(); // a new start of the app
        assertTrue(MyApplication.isLogin());
        assertEquals("7", user.getId());
        assertEquals("老王", user.getNickname());

        MyApplication.setCookies("JSESSIONID=abc");
        MyApplication.logout();
        assertFalse(MyApplication.isLogin());
        assertEquals("", MyApplication.getCookies());
        // Logout stores an empty id rather than removing the key; with null as the default, a
        // removed key would read as null.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString(SharedPreferencesConfig.userId, null));
        app.onCreate();
        assertFalse(MyApplication.isLogin());
    }
}
