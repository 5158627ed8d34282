/*
 * Downloads a URL into a file on OkHttp's background thread and reports progress. A failed request
 * goes to onFailure, while a non-success status or an I/O error during the copy goes to onError.
 * Each chunk written is reported with the total and the bytes written so far. destroy cancels only
 * the most recent call, because each new download replaces the stored one.
 */
package com.oblano.utils.okhttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownUtils {
    private final OkHttpClient client = new OkHttpClient();
    private Call call;

    public void getDownRequest(String url, final File file, final HttpDownListener listener) {
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onError();
                    return;
                }
                // contentLength is -1 when the length is unknown, and in that case current grows
                // past total.
                long total = response.body().contentLength();
                long current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    // current is cumulative: a 20000-byte body read in full buffers is reported as
                    // 8192, then 16384, then 20000.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        listener.onResponse(call, response, total, current);
                    }
                } catch (IOException e) {
                    listener.onError();
                }
            }
        });
    }

    /** Stops the download under way. */
    public void destroy() {
        if (call != null) {
            call.cancel();
        }
    }
}
