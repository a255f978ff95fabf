// Replacement of the Retrofit wrapper library's TrustRetrofitCallBack (com.trust.modular), which no
// registry serves: the result callback handed to TrustRetrofit.connection, written from its callers.
package com.trust.modular;

public abstract class TrustRetrofitCallBack<T> {

    /**
     * Called on the main thread with the parsed reply.
     */
    public abstract void accept(T t);

    /**
     * Called on the main thread when the request or accept() fails.
     */
    public abstract void failure(Throwable e);
}
