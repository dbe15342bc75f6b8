/*
 * Builds a dialog without a window title whose content layout shows a title and a message, and
 * hands its two buttons to a caller-supplied listener. The ok button calls leftCallback and the
 * cancellation button calls rightCallback, each with the dialog itself. Neither click dismisses
 * the dialog here, so the listener must do it.
 */
package com.renterix.qzm.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renterix.hz.R;

public class UltraDialog {

	public interface OnCustomDialogListener {
		/** The confirm button. */
		void leftCallback(Dialog dialog);

		/** The cancel button. */
		void rightCallback(Dialog dialog);
	}

	/**
	 * A title, a message, a confirm and a cancel button.
	 */
	public static class ConfirmDialog extends Dialog {

		public ConfirmDialog(Context context, String title, String message,
				final OnCustomDialogListener listener) {
			super(context);
			// The no-title feature has to be requested before setContentView, since Android
			// refuses window features once content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_dialog);
			((TextView) findViewById(R.id.messagetitle)).setText(title);
			((TextView) findViewById(R.id.message)).setText(message);
			findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.leftCallback(ConfirmDialog.this);
				}
			});
			findViewById(R.id.cancellation).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.rightCallback(ConfirmDialog.this);
				}
			});
		}
	}
}
