// Replacement of the runtime-permission library's Action: the granted or denied callback.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
