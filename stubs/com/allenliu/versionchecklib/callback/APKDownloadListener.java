// Replacement of the version-check library's APKDownloadListener: told of the update download's
// progress (percent), its file when done, or its failure.
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface APKDownloadListener {
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
