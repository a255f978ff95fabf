/*
 * Fetches a URL with OkHttp in the background and hands the body of a successful reply to a
 * callback.
 */
package com.velnofen.voicetotextmark.tools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    /**
     * One client per HttpUtils instance, shared by its calls.
     */
    private OkHttpClient client = new OkHttpClient();

    public interface HttpCallback {
        void onSuccess(String result);
    }

    /**
     * Asynchronous GET; onSuccess runs on OkHttp's thread with the body of a successful reply.
     */
    public void get(String url, final HttpCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only printed; the callback is not called.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies are dropped without a callback; the body is read fully into a
                // string before the response is closed.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body().string());
                }
                response.close();
            }
        });
    }
}
