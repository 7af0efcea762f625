/*
 * Launch activity that asks for camera and storage permissions, then checks the product key passed
 * in the launch extras against a reseller server, and finally loads data in the background and
 * opens the portrait or landscape camera screen. onCreate calls init once permissions are already
 * granted, or onRequestPermissionsResult calls it after the user grants them. init calls
 * verification unless the extras carry "verify". verification either calls openSelfie when the key
 * is accepted or when the device is offline, or calls notValid on failure. openSelfie may instead
 * show a setup or missing-disk dialog that relaunches the app's launch intent.
 */
package com.lorrirex.selfie2.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.data.DataApi;
import com.lorrirex.selfie2.data.DataApiTask;
import com.lorrirex.selfie2.dialog.SettingDialog;
import com.lorrirex.selfie2.util.FileIO;
import com.lorrirex.selfie2.util.NetIO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraLauncher extends Activity implements DataApiTask.DownloadActivity {

    private AlertDialog alertDialog;
    private AlertDialog.Builder dialogBuilder;
    private Handler handler;
    private Runnable dismissRunnable;
    /**
     * Starts at 1 (valid); verification and its network callback set it to 0 on any failure, and a
     * 0 leads to notValid.
     */
    private int retry = 0;
    private TextView tvMessage;
    private SettingDialog settingDialog;
    private FileIO fileIo;
    /**
     * Static, so getPage_id can hand the last PAGE_ID extra to other classes without a reference
     * to this activity.
     */
    private static String page_id;
    private int status = 1;
    String getKey;
    String getApiPath;
    /**
     * Public static, set by verification from the first four characters of the product key.
     */
    public static String serverId;
    String getCode,getPlugin,verification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.launcher);

        tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setText("");

        // Returns false after requesting what is missing; init then runs from
        // onRequestPermissionsResult instead.
        if (checkAndRequestPermissions(this)) {
            init();
        }

    }

    public void init() {

        // Starts loading before the extras are read, so data loading begins whether or not the key
        // is checked later.
        openSelfie();

        try
        {
            Intent intent = getIntent();
            Bundle bd     = intent.getExtras();
            page_id         = (String) bd.get("PAGE_ID");
            Log.d("PAGE_ID", ""+ page_id);
            setPage_id(page_id);


            Intent already_verify_intent = getIntent();
            Bundle already_verify_bd      = already_verify_intent.getExtras();
            verification               = (String)already_verify_bd.get("verification");

            // A missing extras bundle or a missing "verification" extra throws here and lands in
            // the catch, which also runs verification.
            if(!verification.equals("verify"))
            {
                verification();
            }
            else{
                openSelfie();
            }



        }
        catch (Exception ex)
        {
            verification();
        }

    }


    public static String getPage_id(){
        return page_id;
    }

    public void setPage_id(String pageId){
        this.page_id = pageId;
    }
    private void verification() {

        String based_url = Setting.CMS_CONTENT_URL;
        int cdi_index = based_url.indexOf("camera_app/");
        String BASED_URL = based_url.substring(0,cdi_index);

        try {
                Intent intent = getIntent();
                Bundle bd     = intent.getExtras();
                getKey          = (String) bd.get("PRODUCT_KEY");
                getCode         = (String) bd.get("CLIENT_CODE");
                getPlugin       = (String) bd.get("PLUGIN_ID");
                getApiPath      = (String) bd.get("API_PATH");

                Log.d("PRODUCT_KEY",""+getKey);
                Log.d("CLIENT_CODE",""+ getCode);
                Log.d("PLUGIN_ID", ""+ getPlugin);
                Log.d("API PATH", ""+ getApiPath);


                // The key is checked only when API_PATH equals FMT_HOST + "/" + FMT_CMP_API_PATH +
                // "/"; any other path wipes the camera folder and restarts the app.
                if(getApiPath.equals(Setting.FMT_HOST+'/'+Setting.FMT_CMP_API_PATH+'/'))
                {
                    String PRODUCT_KEY_API;
                    // A key whose first four characters hold no digit gives null here, and a key
                    // shorter than four characters throws; both end in the catch with status 0.
                    serverId = getServerId(getKey);
                    // Leading zeros are dropped by getServerId, so keys starting "0006" or "6ABC"
                    // both select the Reseller_CMS_v12 endpoint.
                    if(serverId.equals("6")){
                        PRODUCT_KEY_API = BASED_URL + "Reseller_CMS_v12/api/productkey/product_key";
                    }else{
                        PRODUCT_KEY_API = BASED_URL + "reseller/api/productkey/product_key";
                    }

                    if (getKey != null && getCode != null && getPlugin != null) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                        if(isConnected) {
                            // Asynchronous: the callback handles success by opening the camera and
                            // a failed status by calling notValid itself, because the status check
                            // at the end of this method has already run by then.
                            AndroidNetworking
                                    .get(PRODUCT_KEY_API)
                                    .addQueryParameter("product_key", getKey)
                                    .addQueryParameter("client_id", getCode)
                                    .addQueryParameter("plugin_id", getPlugin)
                                    .setTag("ProductKeyVerification")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                if (response.getString("code").equals("1") && response.getString("status").equals("SUCCESS")) {
                                                    status = 1;
                                                    Log.d("RESPONSE", "status network:" + status);
                                                    openSelfie();
                                                } else {
                                                    status = 0;
                                                    Log.d("RESPONSE", "status network:" + status);
                                                    notValid();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                status = 0;
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            status = 0;
                                        }
                                    });
                        }
                        else
                        {
                            // With no active network the key is not checked and the camera opens
                            // directly.
                            openSelfie();
                        }

                    }
                    else
                    {
                     status = 0;
                    }
                }
                else
                {

                    File folder_camera = new File(Setting.FOLDER_APP_CAMERA);
                    deleteRecursive(folder_camera);

                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }

        catch (Exception e)
        {
            status = 0;
        }

        // Only sees failures set before this point, such as missing extras, a null server id or a
        // thrown exception.
        if(status == 0)
        {
            notValid();
        }

    }
    /**
     * Depth-first: children are deleted before their directory, because a non-empty directory
     * cannot be deleted; a null result from listFiles on an unreadable directory throws.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Keeps only the digits among the first four characters and parses them as a number, e.g.
     * "A0B7xyz" gives "07", which parses to "7"; throws if the key has fewer than four characters.
     */
    public String getServerId(String getKey)
    {
        String[] code = new String[4];

        code[0] = getKey.substring(0, 1);
        code[1] = getKey.substring(1, 2);
        code[2] = getKey.substring(2, 3);
        code[3] = getKey.substring(3, 4);

        StringBuilder sb = new StringBuilder();

        if (isNumeric(code[0])) {
            sb.append(code[0]);
        }
        if (isNumeric(code[1])) {
            sb.append(code[1]);

        }
        if (isNumeric(code[2])) {
            sb.append(code[2]);

        }
        if (isNumeric(code[3])) {
            sb.append(code[3]);
        }

        String response = null;

        if (sb.length() > 0) {
            response = String.valueOf(Long.parseLong(sb.toString()));
        }

        return response;
    }

    /**
     * Applied to single characters here, where the pattern matches only one digit 0–9; signs or
     * dots alone do not match.
     */
    public boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        return strNum.matches("[-+]?\\d*\\.?\\d+");
    }
    public void openSelfie() {

        // With no client code configured, the settings dialog is shown and the app restarts from
        // its launch intent once it finishes.
        if (Setting.CLIENT_CODE==null) {
            settingDialog = new SettingDialog(this);
            settingDialog.setOnFinish(new Runnable() {
                @Override
                public void run() {
                    settingDialog.dismiss();
                    finish();

                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A Setting is built from the application context before the relaunch starts.
                    Setting setting = new Setting(getApplicationContext());
                    startActivity(i);
                }
            });

            settingDialog.show();

            return;
        }
        Runtime info = Runtime.getRuntime();
        long freeSize = info.maxMemory();
        Log.d("CONF", "maxMemory:" + Long.toString(freeSize));

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        Log.d("CONF", "memoryClass:" + Integer.toString(memoryClass));

        //Check if disk available
        if (Setting.FOLDER_APP == null) {
            dialogBuilder = new AlertDialog.Builder(this);
            handler = new Handler();

            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                    finish();

                    Setting setting = new Setting(getApplicationContext());
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext()
                                    .getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            };

            dialogBuilder.setTitle(getString(R.string.disk_not_found));
            dialogBuilder.setMessage(getString(R.string.insert_disk));
            dialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                    handler.removeCallbacks(dismissRunnable);

                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext()
                                    .getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Setting setting = new Setting(getApplicationContext());
                    startActivity(i);
                }
            });

            alertDialog = dialogBuilder.create();

            alertDialog.show();

            handler.postDelayed(dismissRunnable, 5000);

            return;
        }

        // Both run modes load the data the same way
        switch (Setting.RUN_AS) {
            case PLUG_IN:
                break;
            case STAND_ALONE:
                break;
        }
        boolean skipDownload = false;

        final CameraLauncher activity = this;
        // Runs on the shared thread pool; when the load finishes, onPostExecute picks the camera
        // screen by ORIENTATION and closes this launcher.
        DataApiTask dat = new DataApiTask((CameraApp) getApplication(), activity, skipDownload) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(DataApi result) {
                super.onPostExecute(result);

                Intent i = null;

                // Only the exact string "VERTICAL" selects the portrait screen; any other value
                // opens the landscape one.
                if(Setting.ORIENTATION.equals("VERTICAL")) {
                    i = new Intent(activity, CameraPotrait.class);
                }
                else {
                    i = new Intent(activity, CameraLandscape.class);
                }

                finish();
                activity.startActivity(i);
            }
        };

        dat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Shows a centred permission-denied dialog whose exit button starts an intent built from this
     * activity's string form, with CLEAR_TOP and SINGLE_TOP, and then finishes the launcher.
     */
    public void notValid()
    {
        final CameraLauncher launcher = this;
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(getString(R.string.permission_denied));
        b.setMessage(getString(R.string.permission_denied_msg));

        b.setPositiveButton(getString(R.string.btn_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(String.valueOf(launcher));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                launcher.startActivity(i);
                launcher.finish();

            }
        });

        AlertDialog alert = b.create();

        // The window feature is requested before show, since it must be set before the dialog's
        // content is created.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = alert.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;

        alert.show();

    }

    @Override
    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Blocking fetch of data.php, so it must be called off the main thread; always returns null,
     * and the result is only cached to data.json.
     */
    protected String doInBackground(String... arg0) {
        String inputString = "";
        //if we have internet connection
        if (NetIO.isOnline(this)) {
            setMessage("Getting latest data from API server.");
            //get response
            ANRequest request = AndroidNetworking.get(Setting.API_BASE_URL + "data.php").build();
            ANResponse<String> response = request.executeForString();

            if (response.isSuccess()) {
                inputString = response.getResult();
            } else {
                // handle error
                ANError error = response.getError();
                // An error code of 0 is logged as a connection problem, and any other code as a
                // server error.
                if (error.getErrorCode() == 0) {
                    Log.e("Connection error :", "Network Error");
                } else {
                    Log.e("Server error :", "Server Error");
                }
            }

            // A reply under 10 characters triggers a second fetch of the same URL; a reply of
            // exactly 10 characters is neither refetched nor cached.
            if (inputString.length() < 10) {
                ANRequest request2 = AndroidNetworking.get(Setting.API_BASE_URL + "data.php").build();
                ANResponse<String> response2 = request2.executeForString();
                if (response2.isSuccess()) {
                    inputString = response2.getResult();
                } else {
                    // handle error
                    ANError error = response2.getError();
                    if (error.getErrorCode() == 0) {
                        Log.e("Connection error :", "Network Error");
                    } else {
                        Log.e("Server error :", "Server Error");
                    }
                }
            }

            //try to fetch data
            try {
                setMessage("Decoding latest data from API server.");
                // Only replies longer than 10 characters are written to the cache.
                if (inputString.length() > 10) {
                    //cache the response
                    setMessage("Cache new data.");
                    FileIO.write(Setting.FOLDER_APP, "data.json", inputString);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return null;
    }
    private boolean checkStoragePermission() {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    /**
     * Returns true only when camera and read-storage are already granted; otherwise it requests
     * camera and/or write-storage under REQUEST_ID_MULTIPLE_PERMISSIONS and returns false.
     */
    public static boolean checkAndRequestPermissions(Activity context) {

        int ExtstorePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (ExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Camera is checked first, so a user who refused both sees only the camera message
                // before the activity closes.
                if (ContextCompat.checkSelfPermission(CameraLauncher.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to Camara.", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else if (ContextCompat.checkSelfPermission(CameraLauncher.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to Your Storage.", Toast.LENGTH_SHORT)
                            .show();
                    finish();

                } else {
                    // Both permissions are granted, so setup continues exactly as from onCreate.
                    init();
                }
            }
            break;
        }
    }
}
