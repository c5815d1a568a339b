/*
 * Stand-in for xUtils 2 (not served): downloads a URL into a file on a worker thread (resuming a
 * partial file with a Range request when asked) and reports to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * autoRename is ignored, so the file always keeps the target name, unlike xUtils, which can
     * rename it after the server's suggested file name.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callback) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, handler, callback);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (handler.isCancelled()) {
                                callback.onCancelled();
                            } else {
                                callback.onSuccess(new ResponseInfo<File>(file));
                            }
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }, "download").start();
        return handler;
    }

    private File fetch(String url, File file, boolean resume, HttpHandler<File> handler,
                       final RequestCallBack<File> callback) throws HttpException {
        long start = resume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            boolean append = code == 206;
            final long total = (append ? start : 0) + conn.getContentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long done = append ? start : 0;
                int n;
                while (!handler.isCancelled() && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    final long current = done;
                    // onLoading is posted after every read, with no rate limit as in xUtils.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(total, current, false);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
