/*
 * Keeps the process-wide state of one photo session: the captured photos, which one is selected,
 * the chosen frame, share details and the names of files already uploaded. onCreate starts crash
 * reporting, Setting, Sugar ORM and the image loader before any screen runs. getSharePhoto and
 * getWaterMark read the watermark text through the DataApi, so setData must be called before
 * either of them. clearSessionData resets the session for the next user. The cached watermark
 * bitmap and the frame list are not reset.
 */
package com.lorrirex.selfie2;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lorrirex.selfie2.data.AppSetting;
import com.lorrirex.selfie2.data.DataApi;
import com.lorrirex.selfie2.data.PhotoCaptured;
import com.lorrirex.selfie2.data.PhotoFrame;
import com.lorrirex.selfie2.data.ShareInfo;
import com.lorrirex.selfie2.data.SharePhoto;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Reports are sent only after ACRA.init in onCreate, with a 30-second limit on both connecting and
 * reading.
 */
@ReportsCrashes(
        formUri = "http://reports.example/crash/submit.php",
        socketTimeout = 30000, // in milliseconds
        connectionTimeout = 30000
)
public class CameraApp extends Application {
    private Setting setting;
    private DataApi data;
    private List<PhotoCaptured> photos = new ArrayList<PhotoCaptured>();
    /**
     * Null means no photo is selected. getSelectedPhotoIndex unboxes this value, so call it only
     * after isPhotoSelected returns true.
     */
    private Integer selectedPhotoIndex = null;
    private ShareInfo shareInfo;
    private PhotoFrame selectedPhotoFrame;
    /**
     * Keys are file names and every value is "". Only the presence of a key matters.
     */
    private HashMap<String, String> uploadedFiles;
    private List<PhotoFrame> photoFrames;
    /**
     * Built on first use by getWaterMark and kept for the life of the process.
     */
    private Bitmap watermark;
    private AppSetting appSetting;

    @Override
    public void onCreate() {
        super.onCreate();
        // The following line triggers the initialization of ACRA
        ACRA.init(this);

        setSetting(new Setting(getApplicationContext()));

        // Sugar ORM needs this before any of its records are read or saved.
        SugarContext.init(getApplicationContext());

        ImageLoaderConfiguration.Builder confBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // Image loader logging is turned on only in debug builds.
        if (BuildConfig.DEBUG)
            confBuilder.writeDebugLogs();
        ImageLoaderConfiguration config = confBuilder.build();
        ImageLoader.getInstance().init(config);
        uploadedFiles = new HashMap<String, String>();
    }

    public Setting getSetting(){
        return setting;
    }

    public void setSetting(Setting setting){
        this.setting = setting;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Creates an empty ShareInfo on demand, so callers never get null, even after clearSessionData
     * sets it to null.
     */
    public ShareInfo getShareInfo() {
        if (shareInfo == null) {
            shareInfo = new ShareInfo();
        }
        return shareInfo;
    }

    public void addPhoto(PhotoCaptured photo) {
        photos.add(photo);
    }

    public List<PhotoCaptured> getPhotos() {
        return photos;
    }

    public void clearPhotos() {
        photos.clear();
    }

    public void setData(DataApi data) {
        this.data = data;
    }

    public DataApi getData() {
        return data;
    }

    public void setSelectedPhotoIndex(int selectedPhotoIndex) {
        this.selectedPhotoIndex = selectedPhotoIndex;
    }

    public void setSelectedFrame(PhotoFrame photoFrame) {
        this.selectedPhotoFrame = photoFrame;
    }

    public PhotoFrame getSelectedFrame() {
        return this.selectedPhotoFrame;
    }

    /**
     * Only the file name is recorded, so two files with the same name in different folders count
     * as one upload.
     */
    public void setSharePhotoUploaded(SharePhoto shared) {
        uploadedFiles.put(shared.getFile().getName(), "");
    }

    public boolean isPhotoSelected() {
        return (selectedPhotoIndex != null) ? true : false;
    }

    public SharePhoto getSharePhoto() {

        // Without a selection there is nothing to share. The index must also fall inside the photo
        // list, or get throws.
        if (selectedPhotoIndex == null) return null;

        if (selectedPhotoFrame == null) {
            return new SharePhoto(getPhotos().get(selectedPhotoIndex), null, null, getData().getWatermark());
        } else {
            // The path is plain string concatenation with no separator added, so FOLDER_APP and
            // FOLDER_FRAME must supply their own.
            return new SharePhoto(getPhotos().get(selectedPhotoIndex),
                    new File(Setting.FOLDER_APP + Setting.FOLDER_FRAME + selectedPhotoFrame.fileName),
                    selectedPhotoFrame.index, getData().getWatermark());
        }

    }

    public Bitmap getWaterMark() {
        String wText = getData().getWatermark();
        // Built only once, and only if watermark text exists. Text that changes later is not
        // redrawn, and a null text returns whatever is cached.
        if (watermark == null && wText != null) {
            // Draw the watermark text in the bottom-right corner of a transparent full-HD bitmap
            Bitmap result = Bitmap.createBitmap(Setting.CAPTURE_WIDTH, Setting.CAPTURE_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            Paint paint = new Paint();
            // Half-transparent white: alpha 0x80 is 128 of 255.
            paint.setARGB(0x80, 0xFF, 0xFF, 0xFF);
            paint.setTextSize(20f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float wHeight = fm.bottom;
            float wWidth = paint.measureText(wText);
            // The text's right edge ends 10 px from the right side, and its lowest descent ends 10
            // px above the bottom. For example, 100 px of text on a 1920-wide canvas starts at x =
            // 1810.
            canvas.drawText(wText, width - wWidth - 10, height - wHeight - 10, paint);
            watermark = result;
        }
        return watermark;
    }

    public void clearSessionData() {
        clearPhotos();
        // The index is reset together with the photos, so getSharePhoto cannot index into the
        // emptied list.
        selectedPhotoIndex = null;
        selectedPhotoFrame = null;
        uploadedFiles.clear();
        setShareInfo(null);
    }

    public boolean sharePhotoUploaded(SharePhoto photo) {
        // This works because the stored value "" is never null.
        if (uploadedFiles.get(photo.getFile().getName()) != null) {
            return true;
        }
        return false;
    }

    public int getSelectedPhotoIndex() {
        return selectedPhotoIndex;
    }

    public void setPhotoFrames(List<PhotoFrame> photoFrames) {
        this.photoFrames = photoFrames;
    }

    public List<PhotoFrame> getPhotoFrames() {
        return this.photoFrames;
    }
}
