package com.tallavex.blch.simple.download;

import android.content.Context;
import android.content.Intent;

import com.tallavex.blch.simple.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads APKs into Util.getFileRoot under the URL's last segment, each on a thread of its own;
 * the bytes go to that name + ".part" until the download is whole, so the folder holds only whole APKs.
 * The record in DownloadDao holds the progress: a download resumes from it with a Range request,
 * stops once the record is marked paused, and loses its record when it finishes. Every step is
 * broadcast with the DownloadInfo as extra "info": ACTION_DOWNLOADING (progress, paused, finished)
 * or ACTION_DOWNLOAD_FAIL (the record is left paused).
 */
public enum DownloadManager {
    INSTANCE;

    public static final String ACTION_DOWNLOADING = "com.tallavex.blch.simple.ACTION_DOWNLOADING";
    public static final String ACTION_DOWNLOAD_FAIL = "com.tallavex.blch.simple.ACTION_DOWNLOAD_FAIL";

    /** name is what the download manager lists; null names the download by its file. */
    public void download(final Context context, final String url, final String name) {
        new Thread() {
            @Override
            public void run() {
                load(context, url, name);
            }
        }.start();
    }

    private void load(Context context, String url, String name) {
        DownloadDao dao = new DownloadDao(context);
        File file = file(context, url);
        File part = partFile(context, url);
        String title = name == null ? file.getName() : name;
        DownloadInfo saved = dao.query(url);
        long done = saved == null ? 0 : saved.getDone();
        long length = saved == null ? 0 : saved.getFileLength();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Range", "bytes=" + done + "-");
            boolean paused = false;
            try (InputStream in = connection.getInputStream()) {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    done = 0;
                }
                length = done + connection.getContentLength();
                dao.save(new DownloadInfo(url, title, length, done, 0));
                file.getParentFile().mkdirs();
                try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                    out.setLength(done);
                    out.seek(done);
                    byte[] buffer = new byte[8192];
                    for (int n; !paused && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        paused = !dao.updateDone(url, done + n);
                        if (!paused) {
                            done += n;
                            send(context, ACTION_DOWNLOADING, new DownloadInfo(url, title, length, done, 0));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (paused) {
                send(context, ACTION_DOWNLOADING, new DownloadInfo(url, title, length, done, 1));
            } else if (done == length && part.renameTo(file)) {
                dao.delete(url);
                send(context, ACTION_DOWNLOADING, new DownloadInfo(url, title, length, done, 2));
            } else {
                throw new IOException("download cut off at " + done + " of " + length);
            }
        } catch (IOException e) {
            DownloadInfo failed = new DownloadInfo(url, title, length, done, 1);
            dao.updateStatus(failed);
            send(context, ACTION_DOWNLOAD_FAIL, failed);
        }
    }

    private static File file(Context context, String url) {
        return new File(Util.getFileRoot(context), url.substring(url.lastIndexOf('/') + 1));
    }

    /** Where the bytes of the download from url stand until it is whole. */
    public static File partFile(Context context, String url) {
        return new File(file(context, url).getPath() + ".part");
    }

    private static void send(Context context, String action, DownloadInfo info) {
        context.sendBroadcast(new Intent(action).putExtra("info", info));
    }
}
