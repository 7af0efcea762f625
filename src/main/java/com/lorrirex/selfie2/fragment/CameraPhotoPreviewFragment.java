/*
 * Shows the photos held by the application object in a horizontal list, each with the chosen frame
 * overlay and the watermark drawn on top, and reports taps to the hosting activity. onCreateView
 * picks a layout by camera orientation, and onStart takes the application and the activity, which
 * must implement PhotoPreviewCallback. onResume then resets the selection to index 0 and rebuilds
 * the adapter. When exactly four photos exist, it also builds a 2x2 grid photo, adds it to the
 * application and saves it. The adapter reads the fragment's currentFrame and the application's
 * selected index on every redraw, so setCurrentFrame and item clicks trigger a refresh to repaint.
 */
package com.lorrirex.selfie2.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.data.PhotoCaptured;
import com.lorrirex.selfie2.data.PhotoFrame;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraPhotoPreviewFragment extends Fragment implements AdapterView.OnItemClickListener {

	
	/**
	 * The hosting activity must implement this, since onStart casts getActivity() to it and the
	 * cast throws ClassCastException otherwise.
	 */
	public static interface PhotoPreviewCallback {
		public void onPhotoSelected(int position);
	}
	
	
	private HListView lvCapturedPreview;
	private PreviewAdapter capturedAdapter;
	/**
	 * Overlay drawn on every row; null hides the frame image.
	 */
	private PhotoFrame currentFrame;
	
	private CameraApp mApplication;
	private PhotoPreviewCallback mActivity;

    private RelativeLayout content;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The orientation setting is a string parsed on each call, and 90 or 270 selects the
        // vertical layout. Both branches look up the same list id and register this fragment for
        // clicks.
        if(Integer.parseInt(Setting.CAMERA_ORIENTATION)==90 || Integer.parseInt(Setting.CAMERA_ORIENTATION)==270){

            this.content = (RelativeLayout) inflater.inflate(R.layout.frag_captured_preview_vertical, container, false);
            this.lvCapturedPreview = (HListView) content.findViewById(R.id.lvPreview);
            this.lvCapturedPreview.setOnItemClickListener(this);
        }else{
            this.content = (RelativeLayout) inflater.inflate(R.layout.frag_captured_preview, container, false);
            this.lvCapturedPreview = (HListView) content.findViewById(R.id.lvPreview);
            this.lvCapturedPreview.setOnItemClickListener(this);
        }

		// Gives the list an adapter at creation; onResume replaces it with a fresh one.
		this.capturedAdapter = new PreviewAdapter();
		this.lvCapturedPreview.setAdapter(this.capturedAdapter);
		
		return this.content;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();

		// onStart runs before onResume, so these fields are set before onResume and onItemClick
		// use them.
		this.mApplication = ((CameraApp) getActivity().getApplication());
		this.mActivity = ((PhotoPreviewCallback) getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Every resume resets the selection to the first photo and tells the activity.
		mApplication.setSelectedPhotoIndex(0);
		this.mActivity.onPhotoSelected(0);
		
		this.capturedAdapter = new PreviewAdapter();
		this.lvCapturedPreview.setAdapter(this.capturedAdapter);
        List<PhotoCaptured> photos = mApplication.getPhotos();
        // With four shots, combine them into a 2x2 grid saved as a fifth photo
        if(photos.size()==4){
            // Tiles use integer halves: a 1000x750 capture gives 500x375 tiles placed at (0,0),
            // (500,0), (0,375) and (500,375).
            int width  = Setting.CAPTURE_WIDTH;
            int height = Setting.CAPTURE_HEIGHT;
            PhotoCaptured p1 = photos.get(0);
            // The grid bitmap reuses the first photo's pixel config.
            Bitmap bm = Bitmap.createBitmap(width, height,p1.getBitmap().getConfig());

            Canvas canvas = new Canvas(bm);

            // filter false scales without bilinear filtering.
            Bitmap bm1 = Bitmap.createScaledBitmap(p1.getBitmap(),width/2,height/2,false);
            PhotoCaptured p2 = photos.get(1);
            Bitmap bm2 = Bitmap.createScaledBitmap(p2.getBitmap(),width/2,height/2,false);
            PhotoCaptured p3 = photos.get(2);
            Bitmap bm3 = Bitmap.createScaledBitmap(p3.getBitmap(),width/2,height/2,false);
            PhotoCaptured p4 = photos.get(3);
            Bitmap bm4 = Bitmap.createScaledBitmap(p4.getBitmap(),width/2,height/2,false);

            canvas.drawBitmap(bm1,0,0,null);
            canvas.drawBitmap(bm2,width/2,0,null);
            canvas.drawBitmap(bm3,0,height/2,null);
            canvas.drawBitmap(bm4,width/2,height/2,null);

            // Order 5 marks the grid photo, and its file name comes from the first photo's path
            // with "_1.jpg" replaced by "_5.jpg".
            PhotoCaptured photo = new PhotoCaptured(bm,5, new File(p1.getFile().getAbsolutePath().replace("_1.jpg","_5.jpg")));
            mApplication.addPhoto(photo);

            photo.saveJpeg();
        }
		// setData already notifies the list, so no separate refresh call is needed here.
		this.capturedAdapter.setData(photos);
		this.currentFrame = mApplication.getSelectedFrame();
		// Falls back to the first available frame, so getPhotoFrames() must not be empty here or
		// get(0) throws.
		if (this.currentFrame == null) {
			mApplication.setSelectedFrame(mApplication.getPhotoFrames().get(0));
			this.currentFrame = mApplication.getSelectedFrame();
		}
	}
	
	/**
	 * Needs onCreateView to have run so the adapter exists, then repaints every row with the new
	 * overlay.
	 */
	public void setCurrentFrame(PhotoFrame photoFrame) {
		this.currentFrame = photoFrame;
		this.capturedAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.setSelected(true);
		this.capturedAdapter.notifyDataSetChanged();
		
		// The yellow highlight comes from getView comparing each row to this stored index.
		this.mApplication.setSelectedPhotoIndex(position);
		this.mActivity.onPhotoSelected(position);
	}

	
	/**
	 * Only empties the adapter's view of the photos and does not touch the application's list; it
	 * does nothing before onCreateView.
	 */
	public void clearData() {
		if(this.capturedAdapter != null) {
        	List<PhotoCaptured> empty = new ArrayList<PhotoCaptured>();
        	this.capturedAdapter.setData(empty);
        	this.capturedAdapter.notifyDataSetChanged();
        }
	}
	
	private class PreviewAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount returns 0 until setData is called.
		 */
		private List<PhotoCaptured> photos = new ArrayList<PhotoCaptured>();
		private LayoutInflater inflater;

		
		public PreviewAdapter() {
			
		}
		
		public void setData(List<PhotoCaptured> photos) {
			// Keeps the caller's list reference, so later changes to that list show after the next
			// notify.
			this.photos = photos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public PhotoCaptured getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the photo's order as its id, so the grid photo reports id 5.
			return getItem(position).getOrder();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates only when no recycled view is offered; the holder is stored as the tag so
			// reused rows skip the view lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_captured_item, parent, false);
				holder = 
						new ViewHolder(position
									 , (ImageView) convertView.findViewById(R.id.ivPreview)
								 	 , (ImageView) convertView.findViewById(R.id.ivFrame)
									 , (ImageView) convertView.findViewById(R.id.ivWatermark));

                // Fixed pixel sizes: 800x1200 for vertical orientations, otherwise 928x696.
                if(Integer.parseInt(Setting.CAMERA_ORIENTATION)==90 || Integer.parseInt(Setting.CAMERA_ORIENTATION)==270) {
                    AbsHListView.LayoutParams param = new AbsHListView.LayoutParams(800, 1200);
                    convertView.setLayoutParams(param);
                    convertView.setTag(holder);
                }else{
                    AbsHListView.LayoutParams param = new AbsHListView.LayoutParams(1856/2, 1392/2);
                    convertView.setLayoutParams(param);
                    convertView.setTag(holder);
                }
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every bind resets preview, frame, background and watermark, because recycled rows
			// keep whatever the previous position drew.
			holder.setPreview(getItem(position).getBitmap());
			if (currentFrame != null) {
				holder.setFrame(currentFrame);
			} else {
				holder.clearFrame();
			}
			
			if (mApplication.isPhotoSelected() && mApplication.getSelectedPhotoIndex() == position) {
				convertView.setBackgroundColor(Color.YELLOW);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
            holder.setWatermark(mApplication.getWaterMark());
			
			return convertView;
		}
	}
	
	private class ViewHolder {
		private int position;
		private ImageView ivPreview;
		private ImageView ivFrame; 
		private ImageView ivWatermark;
		
		public ViewHolder(int position, ImageView ivPreview, ImageView ivFrame, ImageView ivWatermark) {
			this.position = position;
			this.ivPreview = ivPreview;
			this.ivFrame = ivFrame;
			this.ivWatermark = ivWatermark;
		}
		
		public void setPreview(Bitmap bitmap) {
			this.ivPreview.setImageBitmap(bitmap);
		}

		public void setFrame(PhotoFrame frame) {
			if (frame != null) {
				this.ivFrame.setVisibility(View.VISIBLE);
                ImageLoader
                .getInstance()
                .displayImage("file://" + Setting.FOLDER_APP + Setting.FOLDER_FRAME + frame.fileName, this.ivFrame, Setting.getDisplayImageOptions());
			} else {
				// Same effect as clearFrame, for a null frame.
				this.ivFrame.setImageBitmap(null);
				this.ivFrame.setVisibility(View.GONE);
			}
		}
		
		public void setWatermark(Bitmap bitmap) {
			this.ivWatermark.setImageBitmap(bitmap);
		}
		
		public void clearFrame() {
			this.ivFrame.setImageBitmap(null);
			this.ivFrame.setVisibility(View.GONE);
		}
	}
}
