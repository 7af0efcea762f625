/*
 * Holds one captured photo as a Bitmap with its order number, its target file and, when it came
 * from the camera, the raw JPEG bytes. The constructors and fromCamera decode the bitmap
 * immediately. flip and resize replace it with a new transformed bitmap. saveJpeg writes the file
 * on a new thread and prefers the raw bytes over the bitmap, so edits made by flip or resize reach
 * the file only when no raw bytes are held.
 */
package com.lorrirex.selfie2.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.lorrirex.selfie2.Setting;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoCaptured {
    private String TAG = "PhotoCaptured";
    private Bitmap bmp;
    private int order;
    private File file;
    private byte[] jpeg;

    public PhotoCaptured() {
    }

    public PhotoCaptured(int order, Bitmap combined) {
        this.order = order;
        this.bmp = combined;
    }

    /**
     * The file is decoded at once; a file BitmapFactory cannot decode leaves bmp null.
     */
    public PhotoCaptured(int order, File file) {
        this.order = order;
        this.file = file;
        bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
    }


    public PhotoCaptured(Bitmap bmp, int order, File file) {
        this.order = order;
        this.file = file;
        this.bmp = bmp;
    }


    /**
     * The bytes are kept so saveJpeg can write them unchanged instead of recompressing the bitmap.
     */
    public PhotoCaptured(byte[] jpeg, int order, File file) {
        this.jpeg = jpeg;
        this.order = order;
        this.file = file;
        bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * Reinitialises an existing instance exactly as the byte-array constructor does.
     */
    public void fromCamera(byte[] jpeg, int order, File file) {
        this.jpeg = jpeg;
        this.order = order;
        this.file = file;
        bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * Always mirrors horizontally; for orientation 90 or 270 it also rotates 90 degrees about the
     * centre. A non-numeric orientation makes parseInt throw NumberFormatException.
     */
    public void flip() {
        Matrix matrix = new Matrix();
        if (Integer.parseInt(Setting.CAMERA_ORIENTATION) == 90 || Integer.parseInt(Setting.CAMERA_ORIENTATION) == 270) {
            matrix.preScale(-1.0f, 1.0f);
            matrix.postRotate(90.0f, bmp.getWidth() / 2, bmp.getHeight() / 2);
            this.bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } else {
            matrix.preScale(-1.0f, 1.0f);
            this.bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
    }

    /**
     * Scales to the capture size without filtering, ignoring the aspect ratio.
     */
    public void resize() {
        bmp = Bitmap.createScaledBitmap(bmp, Setting.CAPTURE_WIDTH, Setting.CAPTURE_HEIGHT, false);
    }

    public Bitmap getBitmap() {
        return bmp;
    }

    public File getFile() {
        return file;
    }

    /**
     * The int order is widened to long.
     */
    public long getOrder() {
        return order;
    }

    /**
     * Writes on its own thread. Creates parent folders first. Writes the raw bytes if present,
     * otherwise compresses bmp at quality 85. I/O errors are only logged.
     */
    public void saveJpeg() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    if (!file.getParentFile().isDirectory()) {
                        file.getParentFile().mkdirs();
                    }

                    // The file is closed however the write ends.
                    if (jpeg != null) {
                        // The raw bytes are copied in 1024-byte chunks.
                        try (FileOutputStream outStream = new FileOutputStream(file)) {
                            ByteArrayInputStream bis = new ByteArrayInputStream(jpeg);
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = bis.read(buf)) > 0) {
                                outStream.write(buf, 0, len);
                            }
                            bis.close();
                        }
                        Log.d(TAG, "onPictureTaken - wrote bytes: " + jpeg.length);
                    } else {
                        try (OutputStream os = new FileOutputStream(file)) {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 85, os);
                            os.flush();
                        }
                    }

                    Log.d("Profiler","end saveJpeg()");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    public String getFileName() {
        // Returns the name only, without its folder.
        return file.getName();
    }
}
