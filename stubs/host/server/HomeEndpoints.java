/*
 * Stand-in for the server endpoints of the home screen and help: the app-share counter
 * (appversion/updateVersionShareNum.do) and the help page host app.example, whose pages are the
 * files under stubs/data/h5.
 */
package server;

import java.util.HashMap;
import java.util.Map;

public class HomeEndpoints {

    public static void register(final AppServer s) {
        // Counts the shares of each app version; replies with the new count.
        s.route("appversion/updateVersionShareNum.do", request -> {
            String version = request.param("version");
            if (version == null || version.isEmpty()) {
                return AppServer.fail("缺少版本号");
            }
            Map<String, Integer> shares = s.state("shares", HashMap::new);
            synchronized (shares) {
                return AppServer.ok(shares.merge(version, 1, Integer::sum));
            }
        });
        s.route("app.example", "h5/", request -> {
            byte[] page = AppServer.file(request.path);
            if (page == null) {
                return AppServer.bytes(404, "text/plain", ("no page " + request.path).getBytes("UTF-8"));
            }
            return AppServer.bytes(200, "text/html;charset=UTF-8", page);
        });
    }
}
