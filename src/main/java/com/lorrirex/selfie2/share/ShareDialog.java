/*
 * Full-screen form that collects sender name, sender email, recipient and message for one share
 * channel ("via"). It hands off to a caller-supplied Runnable once the input passes validation and
 * the network is up. The fields start from the application's ShareInfo. Each edit writes back into
 * it, stores it in the app, and resets the host activity's idle countdown. Send validates the
 * visible fields, runs onReady and dismisses; Cancel only dismisses, and every dismissal asks the
 * activity to untick its share buttons.
 */
package com.lorrirex.selfie2.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.data.ShareInfo;
import com.lorrirex.selfie2.util.NetIO;
import com.lorrirex.selfie2.util.Utils;

public class ShareDialog extends Dialog {
    /**
     * Set through setOnReadyCallback and run only after validation and the network check pass;
     * when null, Send just dismisses.
     */
    private Runnable onReady;
    private EditText etSenderName, etSenderEmail, etEmailTo, etMessage;
    private ShareInfo shareInfo;
    private CameraApp app;
    /**
     * The activity passed in is cast to this interface, so an activity that does not implement it
     * throws ClassCastException in the constructor.
     */
    private ShareDialogListener mCallback;

    public interface ShareDialogListener {
        void resetCameraIdleCountdown(int val);
        void unTickShareButtons();
        Fragment getFragment(int page);
    }

    /**
     * Builds a bare dialog with no layout, listener or app; only the two-argument constructor sets
     * up the form.
     */
    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(final Activity activity, String via) {
        super(activity);
        mCallback = (ShareDialogListener) activity;
        this.app = (CameraApp) activity.getApplication();
        // requestWindowFeature must be called before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_share);
        etSenderName = (EditText) findViewById(R.id.etSenderName);
        etSenderEmail = (EditText) findViewById(R.id.etSenderEmail);
        etEmailTo = (EditText) findViewById(R.id.editto);
        etMessage = (EditText) findViewById(R.id.editmsg);

        // The watchers are added after these setText calls, so filling the fields does not write
        // back or reset the countdown.
        shareInfo = app.getShareInfo();
        shareInfo.via = via;
        etSenderName.setText(shareInfo.senderName);
        etSenderEmail.setText(shareInfo.senderEmail);
        etEmailTo.setText(shareInfo.recepientEmail);
        etMessage.setText(shareInfo.message);

        etSenderName.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            // Each keystroke copies the whole text into shareInfo, stores it in the app and
            // restarts the idle countdown; the other three watchers do the same for their fields.
            public void afterTextChanged(Editable s) {
                shareInfo.senderName = s.toString();
                app.setShareInfo(shareInfo);
                mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
            }
        });

        etSenderEmail.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                shareInfo.senderEmail = s.toString();
                app.setShareInfo(shareInfo);
                mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
            }
        });

        etEmailTo.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                shareInfo.recepientEmail = s.toString();
                app.setShareInfo(shareInfo);
                mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
            }
        });

        etMessage.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                shareInfo.message = s.toString();
                app.setShareInfo(shareInfo);
                mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
            }
        });

        Button btnSend = (Button) findViewById(R.id.btnSend);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        // The recipient field and its title are hidden unless via is "email", and the checks below
        // skip hidden fields because each one tests VISIBLE.
        if (!shareInfo.via.equals("email")) {
            etEmailTo.setVisibility(View.GONE);
            TextView tvEmailTo = (TextView) findViewById(R.id.titleto);
            tvEmailTo.setVisibility(View.GONE);
        }

        // The button label depends on via; "email" and any other value keep the layout's label.
        if (shareInfo.via.equals("fb")) {
            btnSend.setText("Post to Facebook");
        } else if (shareInfo.via.equals("twitter")) {
            btnSend.setText("Post to Twitter");
        } else if (shareInfo.via.equals("print")) {
            btnSend.setText("Sending to printer");
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
                boolean error = false;

                // Every check runs, so all bad fields are marked. Each requestFocus overrides the
                // one before, so focus ends on the last failing field in the order name, sender
                // email, recipient, message. For example, an empty name and a bad recipient both
                // show errors, and focus lands on the recipient.
                if ( etSenderName.getVisibility() == View.VISIBLE && shareInfo.senderName.equals("")) {
                    error = true;
                    etSenderName.setError("Sender name is required.");
                    etSenderName.requestFocus();
                }

                // An empty value gets the "required" error; a non-empty one is tested with
                // Utils.isEmailValid.
                if ( etSenderEmail.getVisibility() == View.VISIBLE && shareInfo.senderEmail.equals("")) {
                    error = true;
                    etSenderEmail.setError("Sender email is required.");
                    etSenderEmail.requestFocus();
                }else if(etSenderEmail.getVisibility() == View.VISIBLE && !Utils.isEmailValid(shareInfo.senderEmail)){
                    etSenderEmail.setError("Plase enter the correct email format.");
                    etSenderEmail.requestFocus();
                    error = true;
                }

                if ( etEmailTo.getVisibility() == View.VISIBLE && shareInfo.recepientEmail.equals("")) {
                    error = true;
                    etEmailTo.setError("Recepient email is required.");
                    etEmailTo.requestFocus();
                }else if(etEmailTo.getVisibility() == View.VISIBLE && !Utils.isEmailValid(shareInfo.recepientEmail)){
                    error = true;
                    etEmailTo.setError("Plase enter the correct email format.");
                    etEmailTo.requestFocus();
                }

                // The message is checked whatever its visibility, and text of only whitespace
                // counts as empty.
                if (shareInfo.message.trim().equals("")) {
                    error = true;
                    etMessage.setError("Plase write share message.");
                    etMessage.requestFocus();
                }

                if (!error) {
                    app.setShareInfo(shareInfo);

                    // Without a network the dialog stays open and only a toast is shown.
                    Boolean Network_status  = NetIO.NetworkAvailable(app.getApplicationContext());
                    if(Network_status)
                    {
                        try {

                            // If onReady throws, the exception is printed and dismiss() in the
                            // same try is skipped, so the dialog stays open.
                            if (onReady instanceof Runnable) {
                                onReady.run();
                            }
                            dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        Toast.makeText(app, app.getApplicationContext().getResources().getString(R.string.MSG_NO_INTERNET), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Log.w("LOG", "Error in input");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs on every dismissal, whether from Send, Cancel or the dialog being cancelled.
        setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCallback.unTickShareButtons();
            }
        });
    }

    public void setOnReadyCallback(Runnable runnable) {
        this.onReady = runnable;
    }

}
