/*
 * Stand-in for the audio converter library's IConvertCallback: the result of a conversion,
 * given on the main thread.
 */
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {

    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
