/*
 * Builds the final image to share from a captured photo. stackBitmap draws the photo on a canvas
 * of capture size, with width and height swapped for orientation 90 or 270, and lays the frame
 * image over it. finalizeFile then adds an optional watermark and writes the result as a
 * quality-85 JPEG. The target name inserts "_F" plus the frame id before ".jpg" when a frame is
 * given, so each photo and frame pair has its own file and isFinalized can tell whether it was
 * already written. Without a frame the photo's own file is the target.
 */
package com.lorrirex.selfie2.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.lorrirex.selfie2.Setting;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;

public class SharePhoto {
    private File frame;
    private PhotoCaptured photo;
    private String watermark;
    private File finalizedFile;

    public SharePhoto(PhotoCaptured photo, File frame, Integer frameId, String watermark) {
        this.photo = photo;
        this.frame = frame;
        this.watermark = watermark;
        if (frame != null) {
            // Every ".jpg" in the path is replaced: "/x/p1.jpg" with frameId 3 becomes
            // "/x/p1_F3.jpg". A path without ".jpg" stays equal to the photo's own file.
            this.finalizedFile = new File(photo.getFile().getAbsolutePath().replace(".jpg", "_F" + frameId + ".jpg"));
        } else {
            this.finalizedFile = photo.getFile();
        }
    }

    public boolean isFinalized() {
        return this.finalizedFile.isFile();
    }

    /**
     * The watermark is skipped when it is null or empty; save then writes to finalizedFile.
     */
    public void finalizeFile() {
        Bitmap result = stackBitmap();

        if (this.watermark != null && this.watermark.length() > 0) {
            result = addWaterMark(this.watermark, result);
        }
        this.save(result);
    }

    /**
     * Draws in place on result, which must be mutable, as the stackBitmap output is. The text is
     * half-transparent white at size 20 and ends 10 px from the right edge, with its descent 10 px
     * above the bottom. Example: on a canvas 1280 wide, text 200 wide starts at x 1070. For
     * orientation 90 or 270 the capture height is used as the horizontal extent, matching the
     * swapped canvas.
     */
    public Bitmap addWaterMark(String wText, Bitmap result) {
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setTextSize(20);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float hText = fm.bottom;
        float wText2 = paint.measureText(wText);
        if (Integer.parseInt(Setting.CAMERA_ORIENTATION) == 90 || Integer.parseInt(Setting.CAMERA_ORIENTATION) == 270) {
            canvas.drawText(wText, Setting.CAPTURE_HEIGHT - wText2 - 10, Setting.CAPTURE_WIDTH - hText - 10, paint);
        } else {
            canvas.drawText(wText, Setting.CAPTURE_WIDTH - wText2 - 10, Setting.CAPTURE_HEIGHT - hText - 10, paint);
        }
        return result;
    }

    /**
     * The photo is drawn first and the frame on top, so the transparent areas of the frame show
     * the photo. If the frame fails to load, only the photo is drawn.
     */
    public Bitmap stackBitmap() {
        if (Integer.parseInt(Setting.CAMERA_ORIENTATION) == 90 || Integer.parseInt(Setting.CAMERA_ORIENTATION) == 270) {
            Bitmap result = Bitmap.createBitmap(Setting.CAPTURE_HEIGHT, Setting.CAPTURE_WIDTH, Bitmap.Config.ARGB_8888);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap b1 = null;
            Bitmap b2 = null;


            if (this.frame != null) {
                Log.e("path", this.frame.getAbsolutePath());
                b1 = ImageLoader.getInstance().loadImageSync("file://" + this.frame.getAbsolutePath(), new ImageSize(Setting.CAPTURE_HEIGHT, Setting.CAPTURE_WIDTH), Setting.getDisplayImageOptions());
            }

            // In this branch the photo is drawn at its own size, unscaled, from the top-left
            // corner.
            b2 = photo.getBitmap();
            int width = photo.getBitmap().getWidth();


            Canvas c = new Canvas(result);
            c.drawBitmap(b2, 0f, 0f, null);
            if (b1 != null) {
                c.drawBitmap(b1, 0f, 0f, null);
            }


            return result;
        } else {
            Bitmap result = Bitmap.createBitmap(Setting.CAPTURE_WIDTH, Setting.CAPTURE_HEIGHT, Bitmap.Config.ARGB_8888);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap b1 = null;
            Bitmap b2 = null;


            if (this.frame != null) {
                Log.e("path", this.frame.getAbsolutePath());
                b1 = ImageLoader.getInstance().loadImageSync("file://" + this.frame.getAbsolutePath(), new ImageSize(Setting.CAPTURE_WIDTH, Setting.CAPTURE_HEIGHT), Setting.getDisplayImageOptions());
            }

            b2 = photo.getBitmap();

            // Only this branch rescales the photo, and only when its width differs from the
            // capture width. getResizedBitmap recycles the photo's own bitmap, so it must not be
            // drawn again afterwards.
            if (photo.getBitmap().getWidth() != Setting.CAPTURE_WIDTH) {
                b2 = getResizedBitmap(b2, Setting.CAPTURE_WIDTH, Setting.CAPTURE_HEIGHT);
            }


            Canvas c = new Canvas(result);
            c.drawBitmap(b2, 0f, 0f, null);
            if (b1 != null) {
                c.drawBitmap(b1, 0f, 0f, null);
            }

            return result;
        }
    }


    /**
     * Each axis is scaled independently, so the aspect ratio can change: 640x480 to 1280x720
     * scales by 2.0 and 1.5. The input bitmap is recycled, so the caller must use only the
     * returned one.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // RECREATE THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Writes a quality-85 JPEG to finalizedFile; any failure is only printed.
     */
    public void save(Bitmap result) {
        try {
            FileOutputStream out = new FileOutputStream(this.finalizedFile);
            result.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the target path whether or not it has been written yet; isFinalized tells which.
     */
    public File getFile() {
        return this.finalizedFile;
    }
}
