/*
 * A confirmation dialog whose home button counts down from ten seconds and clicks itself when the
 * time runs out. The countdown starts when the dialog is shown and is cancelled and cleared when
 * it is dismissed. Continue cancels the timer, dismisses the dialog and runs the continue
 * callback. Home, whether clicked or timed out, dismisses the dialog and runs the home callback.
 * Both callbacks are run with no null check, so they need to be set before a button can fire.
 */
package com.lorrirex.selfie2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.lorrirex.selfie2.R;

public class ReturnToFmt extends Dialog {
	private Button btnHome, btnContinue;
	private String btnHomeText;
	
	private CountDownTimer onTimeOut;
	
	private Runnable onClickHome, onClickContinue;
	
	public ReturnToFmt(Context context) {
		super(context);
		
		// ":count" is a placeholder that each tick replaces with the seconds left.
		btnHomeText = getContext().getApplicationContext().getResources().getString(R.string.btn_home) + "(:count)";
		
		setTitle(context.getResources().getString(R.string.return_home_screen));
		setContentView(R.layout.dialog_return_to_fmt);
		
		// The timer reads btnHome only when it ticks, and it starts only on show, so creating it
		// before the buttons are looked up is fine.
		onTimeOut = new CountDownTimer(10*1000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 7400 ms left gives 7 and the label ends in "(7)".
				Integer time = (int)(millisUntilFinished / 1000);
				btnHome.setText(btnHomeText.replace(":count", time.toString()));
			}
			public void onFinish() {
				// The timeout takes the same path as a tap on home: dismiss, then the home
				// callback.
				btnHome.performClick();
			}
		};
		
		btnHome = (Button) findViewById(R.id.btnHome);
		btnContinue = (Button) findViewById(R.id.btnContinue);
		
		btnContinue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(onTimeOut != null) {
					onTimeOut.cancel();
					onTimeOut = null;
				}
				ReturnToFmt.this.dismiss();
				onClickContinue.run();
			}
		});
		
		// This sets the label before the first tick, so it reads 10 as soon as the dialog opens.
		btnHome.setText(btnHomeText.replace(":count", "10"));
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ReturnToFmt.this.dismiss();
				onClickHome.run();
			}
		});
		
		setOnShowListener(new OnShowListener() {
			public void onShow(DialogInterface dialog) {
				onTimeOut.start();
			}
		});		
		setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Continue may already have cancelled and cleared the timer, hence the null check.
				if(onTimeOut != null) {
					onTimeOut.cancel();
					onTimeOut = null;
				}
			}
		});

	}
	
	public void setOnClickHome(Runnable runnable) {
		onClickHome = runnable;
	}
	
	public void setOnClickContinue(Runnable runnable) {
		onClickContinue = runnable;
	}
}
