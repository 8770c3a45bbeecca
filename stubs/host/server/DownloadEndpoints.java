/*
 * Stand-in for the download host app.download.example: serves the files it holds under
 * uploadfiles/ (APKs). A file is made on its first request from its path and kept, so a test can
 * compare what the app saved with what the server sent. A Range "bytes=N-" gets the rest of the
 * file from N (206), as a resumed download asks; hold(path) stalls the next reply half way.
 */
package server;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class DownloadEndpoints {
    public static final String HOST = "app.download.example";

    public static void register(AppServer s) {
        s.route(HOST, "uploadfiles/", request -> serve(s, request, file(s, request.path)));
    }

    /** The file held at a path of the download host: 64 KiB of bytes seeded by the path. */
    public static byte[] file(AppServer s, String path) {
        return s.state("download " + path, () -> {
            byte[] bytes = new byte[64 * 1024];
            new Random(path.hashCode()).nextBytes(bytes);
            return bytes;
        });
    }

    /** A file as an APK reply: whole, or from the Range's first byte on. */
    public static AppServer.Reply serve(AppServer s, AppServer.Request request, byte[] file) {
        String range = request.headers.get("range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceFirst("bytes=(\\d+)-.*", "$1"));
        AppServer.Reply reply = AppServer.bytes(range == null ? 200 : 206,
                "application/vnd.android.package-archive", Arrays.copyOfRange(file, from, file.length));
        if (range != null) {
            reply.header("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        reply.hold = (CountDownLatch) s.state.remove("hold " + request.path);
        reply.holdAt = reply.body.length / 2;
        return reply;
    }

    /** Stalls the next reply for a path after half its bytes, until the latch is opened. */
    public static CountDownLatch hold(AppServer s, String path) {
        CountDownLatch latch = new CountDownLatch(1);
        s.state.put("hold " + path, latch);
        return latch;
    }
}
