/*
 * Stand-in for the app server's app-store endpoints: the recommended list by page
 * (appappcontroller/query.do, pageNo from 1, pageSize) and the apps of one type
 * (appappcontroller/queryByType.do, 1 games, 2 tools), both from the catalogue in the state
 * "appStore", first read from stubs/data/app_store.json. Each app's APK and icon are served by the
 * download host under uploadfiles/appstore/: the APK from stubs/data/appstore/ (made with
 * `aapt package -M AndroidManifest.xml -I framework-res.apk -F <name>.apk`, a manifest holding the
 * app's package and label), Range honoured; the icon a plain square PNG coloured by its path.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class AppStoreEndpoints {
    public static final String PATH = "uploadfiles/appstore/";

    public static void register(AppServer s) {
        s.route("appappcontroller/query.do", r -> {
            int size = Integer.parseInt(r.param("pageSize"));
            int from = (Integer.parseInt(r.param("pageNo")) - 1) * size;
            JsonArray page = new JsonArray();
            JsonArray apps = apps(s);
            for (int i = from; i < Math.min(from + size, apps.size()); i++) {
                page.add(apps.get(i));
            }
            return AppServer.ok(list(page));
        });
        s.route("appappcontroller/queryByType.do", r -> {
            JsonArray ofType = new JsonArray();
            for (JsonElement app : apps(s)) {
                if (app.getAsJsonObject().get("type").getAsString().equals(r.param("type"))) {
                    ofType.add(app);
                }
            }
            return AppServer.ok(list(ofType));
        });
        s.route(DownloadEndpoints.HOST, PATH, r -> {
            if (r.path.endsWith(".png")) {
                BufferedImage icon = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 96 * 96; i++) {
                    icon.setRGB(i % 96, i / 96, r.path.hashCode() | 0x404040);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(icon, "png", png);
                return AppServer.bytes(200, "image/png", png.toByteArray());
            }
            byte[] apk = apk(r.path);
            return apk == null ? AppServer.bytes(404, "text/plain", new byte[0]) : DownloadEndpoints.serve(s, r, apk);
        });
    }

    /** The catalogue the server holds, in recommended order. */
    public static JsonArray apps(AppServer s) {
        return s.state("appStore", () -> AppServer.data("app_store.json", JsonObject.class)).getAsJsonArray("list");
    }

    /** The APK held at a path of the download host, or null. */
    public static byte[] apk(String path) throws java.io.IOException {
        return AppServer.file("appstore/" + path.substring(PATH.length()));
    }

    private static JsonObject list(JsonArray apps) {
        JsonObject data = new JsonObject();
        data.add("list", apps);
        return data;
    }
}
