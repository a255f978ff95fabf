/*
 * Stores, removes and reads back text files at the root of external storage, addressed only by
 * file name. saveFile replaces any existing file with the string's bytes, getFile returns its
 * whole content as a string, and every method catches exceptions and prints the stack trace.
 */
package com.velnofen.voicetotextmark.tools;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    public static void saveFile(String film, String receiverName) {

        try {
            File f = new File(Environment.getExternalStorageDirectory(),
                    receiverName);
            // Deleting and recreating the file makes each save a full replacement, so a shorter
            // string never leaves old bytes behind.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(f);
            fileOutputStream.write(film.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deletefile(String receiverName) {

        try {
            File f = new File(Environment.getExternalStorageDirectory(),
                    receiverName);
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFile(String receiverName) {

        try {
            File f = new File(Environment.getExternalStorageDirectory(),
                    receiverName);

            FileInputStream fileInputStream = new FileInputStream(f);
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            while ((len = fileInputStream.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
            }
            byte[] bytes = stream.toByteArray();

            stream.close();
            fileInputStream.close();
            // The bytes are decoded with the platform default charset, the same one getBytes used
            // in saveFile; any failure, including a missing file, falls through to the null
            // return.
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
