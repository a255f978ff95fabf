// Replacement of the runtime-permission library's RequestExecutor: lets a Rationale go on with
// the request.
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();
}
