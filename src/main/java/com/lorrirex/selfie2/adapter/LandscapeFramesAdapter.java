/*
 * Backs a frame picker in which each row shows one PhotoFrame image from the app's frame folder,
 * optionally layered with a preview of a captured photo. The row layout is fixed in the
 * constructor from the activity's orientation and the camera rotation setting. setData replaces
 * the frame list and setCurrentPhoto picks the photo; both call notifyDataSetChanged, so visible
 * rows rebind.
 */
package com.lorrirex.selfie2.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.data.PhotoFrame;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LandscapeFramesAdapter extends BaseAdapter {
    private List<PhotoFrame> mList = new ArrayList<PhotoFrame>();
    private Activity context;
    private LayoutInflater mInflater;
    private CameraApp mApplication;
    /**
     * Index into mApplication.getPhotos(), or null when no preview photo is shown.
     */
    private Integer currentPhotoIndex;
    private int itemLayoutId;

    public LandscapeFramesAdapter(Activity context) {
        currentPhotoIndex = null;
        this.context = context;
        mInflater = LayoutInflater.from(context.getApplicationContext());
        mApplication = (CameraApp) context.getApplication();

        // Requires the activity to be a CameraBase. In portrait, a camera rotation of 90 or 270
        // selects the vertical item layout and any other value selects the portrait one; landscape
        // uses the plain item layout. CAMERA_ORIENTATION must be a decimal integer string or
        // parseInt throws.
        switch (((CameraBase)context).getOrientation()) {
            case POTRAIT:
            if (Integer.parseInt(Setting.CAMERA_ORIENTATION) == 90 || Integer.parseInt(Setting.CAMERA_ORIENTATION) == 270)
            {
                itemLayoutId = R.layout.frag_frame_item_vertical;
            }
            else {
                itemLayoutId = R.layout.frag_frame_item_potrait;
            }
            break;
            case LANDSCAPE:
            itemLayoutId = R.layout.frag_frame_item;
            break;
        }
    }

    public int getCount() {
        return mList.size();
    }

    public PhotoFrame getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // The id comes from the frame's own index field, not from the list position.
        return getItem(position).index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoFrame p = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(itemLayoutId, parent, false);
        }

        ImageView ivPreviewPhoto = (ImageView) convertView.findViewById(R.id.ivPreviewPhoto);
        ImageView ivFrameItem = (ImageView) convertView.findViewById(R.id.ivFrameItem);
        // A selected view is highlighted in yellow and any other view is reset to transparent, so
        // recycling does not carry the highlight over.
        if (convertView.isSelected()) {
            convertView.setBackgroundColor(Color.YELLOW);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The tag holds this row's PhotoFrame so handlers can read it back from the view.
        convertView.setTag(p);

        // The path is FOLDER_APP + FOLDER_FRAME + fileName, joined with no separator added.
        ImageLoader.getInstance().displayImage("file://" + Setting.FOLDER_APP + Setting.FOLDER_FRAME + getItem(position).fileName, ivFrameItem, Setting.getDisplayImageOptions());
        // currentPhotoIndex indexes mApplication.getPhotos(). A null index clears the preview so a
        // recycled view shows no stale photo.
        if (currentPhotoIndex != null) {
            ImageLoader.getInstance().displayImage("file://" + mApplication.getPhotos().get(currentPhotoIndex).getFile().getAbsolutePath(), ivPreviewPhoto, Setting.getDisplayImageOptions());
        } else {
            ivPreviewPhoto.setImageBitmap(null);
        }

        return convertView;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here; getData returns
     * the same reference.
     */
    public void setData(List<PhotoFrame> result) {
        mList = result;
        notifyDataSetChanged();
    }

    public List<PhotoFrame> getData() {
        return mList;
    }

    public void setCurrentPhoto(Integer position) {
        currentPhotoIndex = position;
        notifyDataSetChanged();
    }
}
