/*
 * Loads the kiosk camera app's configuration into static fields when a Setting is constructed. The
 * constructor finds a CameraApp folder through GetAppPath. If that folder is missing, it creates
 * it and seeds settings.json from an i3D/settings.json located by scanFoldersForPath. It then
 * reads settings.json into the client code, base URLs, printer address, run mode and FMT values,
 * derives the CMS and upload URLs, the screen scale factor and the device ID, and calls
 * readSettingFromFile last. The constructor-assigned fields hold null or their declared defaults
 * until a Setting is built, and save persists three of them to SharedPreferences.
 */
package com.lorrirex.selfie2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lorrirex.selfie2.util.FileIO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting {
	/**
	 * Here are camera settings
	 */
	public static String API_BASE_URL;
	public static String CMS_BASE_URL;
	public static String CLIENT_CODE;
	public static String DEVICE_ID;

    /**
     * Defaults to PLUG_IN when settings.json has no RUN_AS key; save calls toString on it, so it
     * must be set first.
     */
    public static Setting.RunAs RUN_AS;
    /**
     * Declared default, replaced by the ORIENTATION key of settings.json when present.
     */
    public static String ORIENTATION = "VERTICAL";
    public static String CAMERA_ORIENTATION = "0";
	
	/*Constant*/
	public static final int CAPTURE_WIDTH = 1920;
	public static final int CAPTURE_HEIGHT = 1080;
	public static final int SHUTTER_COUNTDOWN = 3;
	public static final int SHUTTER_COUNTDOWN_TO_READY = 5;
	public static final int COUNTDOWN_ONTOUCH_RESET = 180;
    public static String COLOR_SCROLL_TEXT = "#c0190f";  //set color for scroll text
	public static final Integer PAGER_DEFAULT_DURATION = 30;

	/**File locations*/
	public static String FOLDER_APP = null;
	/**
	 * Keeps the located CameraApp path without the trailing slash or client code appended later to
	 * FOLDER_APP.
	 */
	public static String FOLDER_APP_CAMERA = null;
	/**
	 * SharedPreferences file name used by save.
	 */
	public static final String PREFS_NAME = "CameraAppSetting";
	public static String FOLDER_BACKGROUND = "background/";
	public static String FOLDER_ADS = "advertisement/";
	public static String FOLDER_SHUTTER = "shuttercountdown/";
	public static String FOLDER_FRAME = "frame/";
	public static String FOLDER_MENU = "menu/";
	
	public static String EMPTY_FRAME = "zEmpty.png";
    public static String CMS_CONTENT_URL;
    public static String PHOTO_UPLOADED_URL;
    /**
     * Fallback used only when settings.json has no QRCODE_URL key.
     */
    public static String QRCODE_URL = "https://kiosk.example/content/0001/qrcode.php?i=";
    public static String path = "";
    public static String CMS_ADS_URL;
    public static String CMS_BTN_MENU;
    public static String CMS_BTN_SHUTTERCOUNT;
	private static final String LOG_TAG = "Setting";

	// For FMT hot folder use
    public static String FOLDER_FMT = "i3D";
    public static String FMT_CODE = "";
    public static String FMT_HOST = "";
    public static String FMT_CMP_PATH = "";
    public static String FMT_CMP_API_PATH = "";
    /**
     * Assigned only while seeding a newly created CameraApp folder; scanFoldersForPath leaves it
     * "" when no match is found.
     */
    public static String STORAGE_PATH = null;
	

	/**File names*/
	public static String FILE_HEADER = "header.png";
	public static String FILE_BACKGROUND = "full_background.png";
	public static String FILE_MENU_SNAP_PRESSED = "menu/menu_snap_pressed.png";
	public static String FILE_MENU_SNAP_SELECTED = "menu/menu_snap_selected.png";
	public static String FILE_MENU_SNAP_NORMAL = "menu/menu_snap_normal.png";
	public static String FILE_MENU_EDIT_PRESSED = "menu/menu_edit_pressed.png";
	public static String FILE_MENU_EDIT_SELECTED = "menu/menu_edit_selected.png";
	public static String FILE_MENU_EDIT_NORMAL = "menu/menu_edit_normal.png";
	public static String FILE_MENU_SHARE_PRESSED = "menu/menu_share_pressed.png";
	public static String FILE_MENU_SHARE_SELECTED = "menu/menu_share_selected.png";
	public static String FILE_MENU_SHARE_NORMAL = "menu/menu_share_normal.png";
	public static String FILE_MENU_AGAIN_PRESSED = "menu/menu_again_pressed.png";
	public static String FILE_MENU_AGAIN_SELECTED = "menu/menu_again_selected.png";
	public static String FILE_MENU_AGAIN_NORMAL = "menu/menu_again_normal.png";
	public static String FILE_MENU_UPLOAD_PRESSED = "menu/menu_upload_pressed.png";
	public static String FILE_MENU_UPLOAD_SELECTED = "menu/menu_upload_selected.png";
	public static String FILE_MENU_UPLOAD_NORMAL = "menu/menu_upload_normal.png";
	public static String FILE_MENU_EXIT_PRESSED = "menu/menu_exit_pressed.png";
	public static String FILE_MENU_EXIT_SELECTED = "menu/menu_exit_selected.png";
	public static String FILE_MENU_EXIT_NORMAL = "menu/menu_exit_normal.png";
	
	public static String FILE_BUTTON_SHARE_PRINT_INACTIVE = "sharebutton/btn_print_inactive.png";
	public static String FILE_BUTTON_SHARE_PRINT_ACTIVE = "sharebutton/btn_print_active.png";
	public static String FILE_BUTTON_SHARE_PRINT_PRESSED = "sharebutton/btn_print_pressed.png";	
	
	public static String FILE_BUTTON_SHARE_EMAIL_INACTIVE = "sharebutton/btn_email_inactive.png";
	public static String FILE_BUTTON_SHARE_EMAIL_ACTIVE = "sharebutton/btn_email_active.png";
	public static String FILE_BUTTON_SHARE_EMAIL_PRESSED = "sharebutton/btn_email_pressed.png";
	
	public static String FILE_BUTTON_SHARE_TWITTER_INACTIVE = "sharebutton/btn_twitter_inactive.png";
	public static String FILE_BUTTON_SHARE_TWITTER_ACTIVE = "sharebutton/btn_twitter_active.png";
	public static String FILE_BUTTON_SHARE_TWITTER_PRESSED = "sharebutton/btn_twitter_pressed.png";	

	public static String FILE_BUTTON_SHARE_FACEBOOK_INACTIVE = "sharebutton/btn_facebook_inactive.png";
	public static String FILE_BUTTON_SHARE_FACEBOOK_ACTIVE = "sharebutton/btn_facebook_active.png";
	public static String FILE_BUTTON_SHARE_FACEBOOK_PRESSED = "sharebutton/btn_facebook_pressed.png";	
	
	public static String FILE_SHUTTER_COUNTDOWN_01 = "shuttercountdown/01.png";
	public static String FILE_SHUTTER_COUNTDOWN_02 = "shuttercountdown/02.png";
	public static String FILE_SHUTTER_COUNTDOWN_03 = "shuttercountdown/03.png";
	public static String FILE_SHUTTER_COUNTDOWN_04 = "shuttercountdown/04.png";
	public static String FILE_SHUTTER_COUNTDOWN_05 = "shuttercountdown/05.png";
	
	public static String FILE_LOADING_HEADER = "animation/loading_word.gif";
	public static String FILE_LOADING_FOOTER = "animation/loading.gif";
	
	public static String PRINTER_IP;
	/**
	 * Screen height divided by the 1080 or 1920 reference height; set after a client code is read.
	 */
	public static Float SCALE_FACTOR;		

	/**
	 * Assigned only when FOLDER_APP was not an existing directory; the seeding step writes
	 * settings.json into it.
	 */
	private File folder;

	public Setting(Context c){

		FOLDER_APP = GetAppPath("CameraApp");
		FOLDER_APP_CAMERA = FOLDER_APP;
		if (FOLDER_APP == null) {
			return;
		}
		// The trailing slash lets later code append file names directly, as in FOLDER_APP +
		// "settings.json".
		FOLDER_APP = FOLDER_APP + "/";

		try {


			//If does not have make new based on Documents path.
			File f = new File(FOLDER_APP);
			boolean isSuccess = false;
			if(f.isDirectory()){
				// do nothing, folder existed
			} else {
				// GetAppPath returns a path only when it is an existing directory, or else falls
				// back to external storage plus "/CameraApp". So when this branch runs, this
				// folder is the same directory as FOLDER_APP.
				folder = new File(Environment.getExternalStorageDirectory() + File.separator + "CameraApp" );
				isSuccess = folder.mkdirs();
			}

			// If the folder was just created, create a new setting.json
			if (isSuccess) {

				// Scan for i3D/settings.json
				STORAGE_PATH = Setting.scanFoldersForPath(c, FOLDER_FMT, "settings.json");
				// With no i3D folder found, STORAGE_PATH is "" and the read path becomes
				// "/settings.json". If i3D is found at /mnt/usb_storage/i3D, the path is
				// /mnt/usb_storage/i3D/settings.json.
				JSONObject settings = new JSONObject(FileIO.read(STORAGE_PATH + "/settings.json"));
				JSONObject new_setting = new JSONObject();
				new_setting.put("CLIENT_CODE", settings.getString("client_code"));
				// For host "H" and client_code "abc" this yields
				// "H/camera_app/api/camera_app_abc/"; the CMS line below yields
				// "H/camera_app/cms/abc/".
				new_setting.put("API_URL", settings.getString("host") + "/camera_app/api/camera_app_" +settings.getString("client_code") + '/');
				new_setting.put("CMS_URL", settings.getString("host") + "/camera_app/cms/" + settings.getString("client_code") + '/');
				new_setting.put("PRINTER_IP", "");

				// The four FMT keys are copied under their original names so the reads below can
				// fill the FMT_* fields.
				new_setting.put("fmt_code", settings.getString("fmt_code"));
				new_setting.put("host", settings.getString("host"));
				new_setting.put("cms_path", settings.getString("cms_path"));
				new_setting.put("api_path", settings.getString("api_path"));
				FileIO.write(folder.getAbsolutePath() , "settings.json", new_setting.toString());
				new JSONObject(FileIO.read(Setting.FOLDER_APP + "settings.json"));

				// The photos subfolder is created only on this first-setup path.
				File folder_photos = new File(Environment.getExternalStorageDirectory() + File.separator + "CameraApp/photos" );
				folder_photos.mkdirs();
			}
			// Runs whether or not the folder was just seeded. Any getString on a missing key
			// throws JSONException, which skips every later assignment in this block.
			JSONObject settings = new JSONObject(FileIO.read(Setting.FOLDER_APP + "settings.json"));

			if(settings.has("CLIENT_CODE")){

			}

			// A missing CLIENT_CODE throws here, so on a first construction CLIENT_CODE stays null
			// and the constructor returns early below.
			CLIENT_CODE = settings.getString("CLIENT_CODE");

			// Without API_URL or CMS_URL, the URL is rebuilt from the lowercase host and
			// client_code keys in the same form as the seeding step.
			API_BASE_URL	= settings.has("API_URL")?settings.getString("API_URL"): settings.getString("host") + "/camera_app/api/camera_app_" + settings.getString("client_code") + '/' ;
			CMS_BASE_URL	= settings.has("CMS_URL")?settings.getString("CMS_URL"): settings.getString("host") + "/camera_app/cms/" + settings.getString("client_code") + '/';
			PRINTER_IP = settings.has("PRINTER_IP")?settings.getString("PRINTER_IP"):"";
			// RunAs.valueOf throws IllegalArgumentException for a name other than STAND_ALONE or
			// PLUG_IN, and the JSONException handler does not catch it.
			RUN_AS = settings.has("RUN_AS")?RunAs.valueOf(settings.getString("RUN_AS")):RunAs.PLUG_IN;
			ORIENTATION = settings.has("ORIENTATION")?settings.getString("ORIENTATION"):ORIENTATION;
			QRCODE_URL = settings.has("QRCODE_URL")?settings.getString("QRCODE_URL"):QRCODE_URL;

			FMT_CODE = settings.has("fmt_code")? settings.getString("fmt_code"): "";
			FMT_HOST = settings.has("host")? settings.getString("host"): "";
			FMT_CMP_PATH = settings.has("cms_path")? settings.getString("cms_path"): "";
			FMT_CMP_API_PATH = settings.has("api_path")? settings.getString("api_path"): "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a client code, the derived URLs, SCALE_FACTOR and DEVICE_ID are left unset.
		if (CLIENT_CODE == null) {
			return;
		}

		// FOLDER_APP already ends in "/", so "/sdcard/CameraApp/" with code "abc" becomes
		// "/sdcard/CameraApp//abc/".
		FOLDER_APP = FOLDER_APP + "/" + CLIENT_CODE + "/";
		// The base URLs end with "/", as the constructor writes them.
		PHOTO_UPLOADED_URL = API_BASE_URL + "uploads/";
		CMS_CONTENT_URL = CMS_BASE_URL + "uploads/contents/";
		CMS_ADS_URL = CMS_BASE_URL + "files/advertisement/";
		CMS_BTN_MENU = CMS_BASE_URL + "files/menu/";
		CMS_BTN_SHUTTERCOUNT = CMS_BASE_URL + "files/shuttercountdown/";
		SCALE_FACTOR = getScaleFactor(c);
		// ANDROID_ID from the secure settings provider identifies this device.
		DEVICE_ID = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Runs after FOLDER_APP gains the client code, so it reads the per-client settings.json,
		// not the top-level one read above.
		readSettingFromFile();
	}

    /**
     * Looks for folderName under each sibling of the external storage directory, then under each
     * entry of /storage, and returns the first "<entry>/<folderName>" that is a directory. For
     * external storage /storage/emulated/0, the first pass lists /storage/emulated. If nothing
     * matches, it returns the external storage path plus folderName even when that directory does
     * not exist.
     */
    public String GetAppPath(String folderName) {

        File externalDir = Environment.getExternalStorageDirectory();
        Log.d("Setting", "Guessing from Storage Dir: " + externalDir.getAbsolutePath());
        File mountedDir = externalDir.getParentFile();

        // listFiles returns null for an unreadable or non-directory parent, so that pass is
        // skipped.
        File[] mounted = mountedDir.listFiles();
        if (mounted != null) {
            for(File file :mounted) {
                File f = new File(file.getAbsolutePath() + "/" + folderName);
                Log.d("Setting", "Guessing Dir: " + file.getAbsolutePath());
                if(f.isDirectory()){
                    Log.d("Setting", file.getAbsolutePath());
                    return file.getAbsolutePath() + "/" + folderName;
                }
            }
        }

        mountedDir = new File("/storage/");
        Log.d("Setting", "Guessing again from Storage Dir: " + mountedDir.getAbsolutePath());
        mounted = mountedDir.listFiles();
        if(mounted != null) {
            for(File file :mounted) {
                File f = new File(file.getAbsolutePath() + "/" + folderName);
                Log.d("Setting", "Guessing Dir: " + file.getAbsolutePath());
                if(f.isDirectory()){
                    Log.d("Setting", file.getAbsolutePath());
                    return file.getAbsolutePath() + "/" + folderName;
                }
            }
        }

        return externalDir.getAbsolutePath() + "/" + folderName;
    }

	/**
	 * getScaleFactor
	 */
	public Float getScaleFactor(Context c){
		
		// Compares the screen height with 1080 in landscape or 1920 in portrait. A 1280x720
		// landscape screen gives 720/1080 = 0.667, and an 800x1280 portrait screen gives 1280/1920
		// = 0.667. The inequality check returns exactly 1.0 at the reference height.
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		
		Point size = new Point();
		Display display = wm.getDefaultDisplay();
		display.getSize(size);
		Log.i("CONF" , "Screen size: " + size.x + "x" + size.y);
		//Check the orientation of the screen
		if (size.x > size.y) {
			 return size.y!=1080?size.y/1080.0f:1.0f;
		}else{
			 return size.y!=1920?size.y/1920.0f:1.0f;
		}	
	}	
	
	/**
	 * Writes CLIENT_CODE, PRINTER_IP and RUN_AS under PREFS_NAME. commit writes synchronously
	 * before returning.
	 */
	public static void save(Context c) {
		// We need an Editor object to make preference changes.
		// All objects are from android.context.Context
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("CLIENT_CODE", CLIENT_CODE);
		editor.putString("PRINTER_IP", PRINTER_IP);
		editor.putString("RUN_AS", RUN_AS.toString());
		
		// Commit the edits!
		editor.commit();
	}
	
	/**
	* Here are standard display image options used for the UIL library
	*/
	public static DisplayImageOptions getDisplayImageOptions(){
		
		// Builds a new options object on each call. Views are cleared before loading, images are
		// scaled exactly to the target, decoded as ARGB_8888 and cached in memory and on disk.
		return new DisplayImageOptions.Builder()
									.resetViewBeforeLoading(true) 
									.imageScaleType(ImageScaleType.EXACTLY)
									.bitmapConfig(Bitmap.Config.ARGB_8888) 
									.cacheInMemory(true) 
									.cacheOnDisc(true) 					
									.build();
	}

	/**
	 * Reads FOLDER_APP + "settings.json" and applies only the optional scroll-text-color key. An
	 * empty file leaves COLOR_SCROLL_TEXT at its default, and invalid JSON is logged and ignored.
	 */
	public void readSettingFromFile()
	{
		String strSetting = FileIO.read(Setting.FOLDER_APP + "settings.json"); 
		if(strSetting.equals("")) return;

		try {
			JSONObject jo = new JSONObject(strSetting);
			if (jo.has("scroll-text-color")) {
				COLOR_SCROLL_TEXT = jo.getString("scroll-text-color");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Depth-first search for a named folder holding a given file, starting at a base path.
	 */
	private static class DirectoryIterator {
		private File baseFolder;
		/**
		 * Shared by every recursive locate call. Each loop iteration reassigns it before
		 * recursing, so a deeper call leaving it at a descendant does not affect the next sibling.
		 */
		private File currentFolder;

		public DirectoryIterator(String basePath) {
			this.baseFolder = new File(basePath);
			this.currentFolder = new File(basePath);
		}

		/**
		 * First checks the immediate children: a folder named findFolder that is visible, writable
		 * and contains findFile returns its absolute path. Otherwise it recurses into every
		 * non-hidden subdirectory in listing order and stops at the first hit, returning null if
		 * none matches. From base /mnt, a file at /mnt/usb/i3D/settings.json returns
		 * "/mnt/usb/i3D".
		 */
		public String locate(final String findFolder, final String findFile) {
			String result = null;

			if (currentFolder.isDirectory()) {
				File[] fmtFolders =  currentFolder.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						// Hidden (dot-prefixed) and read-only matches are rejected, so only a
						// writable folder is returned.
						return file.isDirectory() && !file.getName().startsWith(".") && file.getName().equals(findFolder)  && file.canWrite();
					}
				});

				if (fmtFolders != null) {
					for (File folder:fmtFolders) {
						File check = new File(folder, findFile);
						Log.d("Setting", "Checking: " + folder.getAbsolutePath());
						if (check.isFile()) {
							Log.d("Setting", "Found: " + check.getAbsolutePath());
							return folder.getAbsolutePath();
						}
					}
				}

				// Runs only when no immediate child matched, so a shallower match always wins over
				// a deeper one.
				File[] folders = currentFolder.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						return file.isDirectory() && !file.getName().startsWith(".");
					}
				});

				if (folders != null) {
					for (File folder: folders) {
						currentFolder = folder;
						Log.d("Setting", "Current folder: " + currentFolder.getAbsolutePath());
						result = locate(findFolder, findFile);
						if (result != null) break;
					}
				}

			} else {
				Log.d("Setting", "Current folder: " + "NOT FOLDER " + currentFolder.getAbsolutePath());
			}

			return result;
		}

	}

	/**
	 * Tries a fixed list of roots in order, starting with the app's private files directory, and
	 * keeps the first non-null locate result. Later roots are searched only when all earlier ones
	 * fail.
	 */
	public static String scanFoldersForPath(Context c, String targetFolder, String targetFile) {

		String result = null;
		DirectoryIterator di;

		if (result == null) {
			di = new DirectoryIterator(c.getFilesDir().getAbsolutePath());
			result = di.locate(targetFolder, targetFile);
		}

		if (result == null) {
			di = new DirectoryIterator("/mnt/usb_storage");
			result = di.locate(targetFolder, targetFile);
		}

		if (result == null) {
			di = new DirectoryIterator("/mnt/external_sd");
			result = di.locate(targetFolder, targetFile);
		}

		if (result == null) {
			di = new DirectoryIterator("/mnt/external_sd/Documents");
			result = di.locate(targetFolder, targetFile);
		}

		if (result == null) {
			di = new DirectoryIterator("/mnt/internal_sd");
			result = di.locate(targetFolder, targetFile);
		}

		if (result == null) {
			di = new DirectoryIterator("/mnt/internal_sd/Documents");
			result = di.locate(targetFolder, targetFile);
		}

		if (result == null) {
			di = new DirectoryIterator("/sdcard");
			result = di.locate(targetFolder, targetFile);
		}

		if (result == null) {
			di = new DirectoryIterator("/storage");
			result = di.locate(targetFolder, targetFile);
		}

		if (result == null) {
			di = new DirectoryIterator(Environment.getExternalStorageDirectory().getAbsolutePath());
			result = di.locate(targetFolder, targetFile);
		}

		if (result == null) {
			di = new DirectoryIterator("/mnt");
			result = di.locate(targetFolder, targetFile);
		}

        // Returns "" rather than null on no match, so callers that concatenate a file name get a
        // root-relative path instead of a NullPointerException.
        return (result != null)? result: "";

	}

	/**
	 * Parsed from the RUN_AS key with valueOf, so the JSON value must match a constant name
	 * exactly.
	 */
	public enum RunAs {
		STAND_ALONE, PLUG_IN
		
	}
}
