package com.lorrirex.selfie2.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Plain file helpers for settings, cached data and downloads.
 */
public class FileIO {
    private static final String LOG_TAG = "FileIO";

    /**
     * The file's text, or "" when it is missing or unreadable.
     */
    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w(LOG_TAG, "Unable to read " + path);
            return "";
        }
    }

    /**
     * Creates the folder when needed; the folder may end with a slash or not.
     */
    public static void write(String folder, String fileName, String text) {
        File dir = new File(folder);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to write " + fileName + " in " + folder, e);
        }
    }

    public static void CopyStream(String fromPath, String toPath) {
        try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to copy " + fromPath + " to " + toPath, e);
        }
    }
}
