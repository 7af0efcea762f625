package com.lorrirex.selfie2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.Arrays;

public class FrameFilesAdapter extends BaseAdapter {
  /**
   * Snapshot of the directory taken in the constructor, so files added later are not seen until a
   * new adapter is built. Arrays.sort orders File objects by their abstract path names.
   */
  private File[] files;
  private Context context;
  private ImageLoader il = ImageLoader.getInstance();

  public FrameFilesAdapter(Context c, String file) {
    context = c;

    File directory = new File(file);
    files = directory.listFiles();
    Arrays.sort(files);
  }

  public int getCount() {
    Log.d("LOG","Frame file count: " + files.length);
    return files.length;
  }

  public File getItem(int position) {
    return files[position];
  }

  public long getItemId(int position) {
    // Every item reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  // inflate (or reuse) a frame item view and load the frame file into it
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    ViewHolder holder;
    // A null convertView means there is no view to recycle. Inflate one and size its image to
    // 213x160 scaled by Setting.SCALE_FACTOR; for example, a factor of 1.5 gives 319x240 after int
    // truncation. Store the holder in the tag so recycled views skip findViewById.
    if (v == null) {
      LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.frag_frame_item, parent, false);

      holder = new ViewHolder();
      holder.iv = (ImageView) v.findViewById(R.id.ivFrameItem);
      holder.iv.setLayoutParams(new RelativeLayout.LayoutParams((int)(Setting.SCALE_FACTOR*213),(int)(Setting.SCALE_FACTOR*160)));
      v.setTag(holder);
    } else {
      holder = (ViewHolder) v.getTag();
    }

    // The image reloads on every bind. resetViewBeforeLoading in the options clears the recycled
    // image first, so a stale thumbnail is not shown while loading.
    ImageLoader.getInstance().displayImage("file://" + getItem(position).getAbsolutePath(),holder.iv, getImageLoaderConfig());

    return v;
  }

  /**
   * Builds a new options object on each call. EXACTLY scales the decoded bitmap down to the target
   * view size, and results are cached in memory and on disk.
   */
  private DisplayImageOptions getImageLoaderConfig() {
    return new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .imageScaleType(ImageScaleType.EXACTLY)

        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
  }

  class ViewHolder {
    public ImageView iv;
  }

  /**
   * A RelativeLayout that adds its ImageView only on the first setImage call; later calls with
   * another path leave the first image in place.
   */
  private class Slot extends RelativeLayout {
    private ImageView iv;

    public Slot(Context context) {
      super(context);
      setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    public void setImage(String image) {
      if (iv == null) {
        iv = new ImageView(context);
        iv.setLayoutParams(new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            (int) (Setting.SCALE_FACTOR * 160)));

        addView(iv);

        il.displayImage("file://" + image, iv);
      }
    }

  }
}
