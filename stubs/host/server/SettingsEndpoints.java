/*
 * Stand-in for the app server's settings endpoints: feedback (appfeedback/save2.do, kept in the
 * state "feedback"), the newest app version (appversion/getNewVersion.do, from the state
 * "appVersion", first read from stubs/data/app_version.json: versionCode and apkName) and that
 * version's APK, served from the download path HttpConstant.APK_DOWNLOAD_URL names.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsEndpoints {
    public static final String APK_PATH = "uploadfiles/blch/apk/";

    public static void register(AppServer s) {
        s.route("appfeedback/save2.do", r -> {
            String content = r.param("feedBackContent");
            if (content == null || content.trim().isEmpty()) {
                return AppServer.fail("请写下您的意见");
            }
            Map<String, String> item = new java.util.HashMap<>();
            item.put("userId", r.userId);
            item.put("contactInfo", r.param("contactInfo"));
            item.put("feedBackContent", content);
            feedback(s).add(item);
            return AppServer.envelope(0, "提交成功，感谢您的意见", null);
        });
        s.route("appversion/getNewVersion.do", r -> {
            JsonObject version = version(s);
            JsonObject data = new JsonObject();
            data.addProperty("versionCode", version.get("versionCode").getAsInt());
            data.addProperty("downloadUrl", "http://" + r.host + "/" + APK_PATH + version.get("apkName").getAsString());
            return AppServer.ok(data);
        });
        s.route("app.service.example", APK_PATH, r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (!name.equals(version(s).get("apkName").getAsString())) {
                return AppServer.bytes(404, "text/plain", new byte[0]);
            }
            return AppServer.bytes(200, "application/vnd.android.package-archive", AppServer.file(name));
        });
    }

    /** Feedback received, oldest first: userId (null when not logged in), contactInfo, feedBackContent. */
    public static List<Map<String, String>> feedback(AppServer s) {
        return s.state("feedback", ArrayList::new);
    }

    /** The newest version the server offers: versionCode, apkName. */
    public static JsonObject version(AppServer s) {
        return s.state("appVersion", () -> AppServer.data("app_version.json", JsonObject.class));
    }

}
