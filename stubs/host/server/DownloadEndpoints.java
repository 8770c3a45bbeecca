/*
 * Stand-in for the download host app.download.example: serves the files it holds under
 * uploadfiles/ (APKs). A file is made on its first request from its path and kept, so a test can
 * compare what the app saved with what the server sent.
 */
package server;

import java.util.Random;

public class DownloadEndpoints {
    public static final String HOST = "app.download.example";

    public static void register(AppServer s) {
        s.route(HOST, "uploadfiles/", request ->
                AppServer.bytes(200, "application/vnd.android.package-archive", file(s, request.path)));
    }

    /** The file held at a path of the download host: 64 KiB of bytes seeded by the path. */
    public static byte[] file(AppServer s, String path) {
        return s.state("download " + path, () -> {
            byte[] bytes = new byte[64 * 1024];
            new Random(path.hashCode()).nextBytes(bytes);
            return bytes;
        });
    }
}
