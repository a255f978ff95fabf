// Replacement of the Retrofit wrapper library's TrustRetrofit (com.trust.modular), which no registry
// serves: subscribes a Retrofit/RxJava call off the main thread and delivers the result on it, and
// turns a form map into multipart text parts. Written from its callers.
package com.trust.modular;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TrustRetrofit {

    private static final MediaType TEXT = MediaType.parse("text/plain");

    /**
     * Runs the request on the io scheduler and calls accept or failure on the main thread.
     */
    public <T> Disposable connection(Observable<T> observable, final TrustRetrofitCallBack<T> callBack) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        callBack.accept(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        callBack.failure(e);
                    }
                });
    }

    /**
     * One text/plain part per entry, the value written with String.valueOf.
     */
    public HashMap<String, RequestBody> addFormsParms(Map<String, Object> params) {
        HashMap<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            parts.put(entry.getKey(), RequestBody.create(TEXT, String.valueOf(entry.getValue())));
        }
        return parts;
    }
}
