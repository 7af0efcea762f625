/*
 * A dialog that cannot be cancelled and that collects the application setup. When OK is pressed,
 * it copies the client code, printer IP and run mode into the static fields of Setting, saves
 * them, runs the optional finish callback and then dismisses itself.
 */
package com.lorrirex.selfie2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;

public class SettingDialog extends Dialog {
	private Runnable onFinish;
	private Context context;
	
	public SettingDialog(final Context context) {
		super(context);
		
		this.context = context;
		setTitle(context.getResources().getString(R.string.application_setup));
		setContentView(R.layout.dialog_setting);
		setCancelable(false);
		
		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText etClientCode = (EditText) findViewById(R.id.etClientCode);
				EditText etPrinterIp = (EditText) findViewById(R.id.etPrinterIp);
				RadioGroup rgRunAs = (RadioGroup) findViewById(R.id.rgRunAs);
				
				Setting.CLIENT_CODE = etClientCode.getText().toString();
				Setting.PRINTER_IP = etPrinterIp.getText().toString();
				
				int id = rgRunAs.getCheckedRadioButtonId();
				
				// Any id other than the plug-in button falls to stand-alone, including -1 when
				// nothing is checked.
				switch(id) {
				case R.id.rbPlugIn:
					Setting.RUN_AS = Setting.RunAs.PLUG_IN;
					break;
				default:
					Setting.RUN_AS = Setting.RunAs.STAND_ALONE;
					break;
				}
				
				// The values are saved before the callback runs, so the callback already sees the
				// stored settings.
				Setting.save(SettingDialog.this.context);
				
				// instanceof is false for null, so an unset callback is simply skipped.
				if(onFinish instanceof Runnable) {
					onFinish.run();
				}
				
				SettingDialog.this.dismiss();
			}
		});
	}
	
	public void setOnFinish(Runnable runnable) {
		onFinish = runnable;
	}
}
