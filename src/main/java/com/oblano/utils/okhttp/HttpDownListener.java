/*
 * Callbacks for a file download: a transport failure, an HTTP or write error, and progress after
 * each chunk.
 */
package com.oblano.utils.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpDownListener {
    void onError();

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response, long total, long current);
}
