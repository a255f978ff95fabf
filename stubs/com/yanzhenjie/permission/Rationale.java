// Replacement of the runtime-permission library's Rationale: called before asking again for
// permissions the user already refused once; it continues or stops through the executor.
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
