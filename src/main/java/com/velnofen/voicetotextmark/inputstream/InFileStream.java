package com.velnofen.voicetotextmark.inputstream;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Source of the recogniser's file input. DetailActivity sets the 16 kHz mono PCM file, and the
 * recogniser opens it through create16kStream(), which it finds by the name given in its
 * "infile" parameter: "#com.velnofen.voicetotextmark.inputstream.InFileStream.create16kStream()".
 */
public class InFileStream {

    private static final String TAG = "InFileStream";
    /**
     * Static, because the recogniser calls create16kStream without arguments. It must be set
     * before the recogniser opens the stream.
     */
    private static String pcmPath;

    /** Only the path is kept; the context is part of the signature callers use. */
    public static void setContext(Context context, String path) {
        pcmPath = path;
    }

    /** A new stream over the PCM file, or null (logged) when it cannot be opened. */
    public static InputStream create16kStream() {
        // Each call opens a fresh stream at the start of the file, and this class never closes it.
        try {
            return new FileInputStream(pcmPath);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "cannot open " + pcmPath, e);
            return null;
        }
    }
}
