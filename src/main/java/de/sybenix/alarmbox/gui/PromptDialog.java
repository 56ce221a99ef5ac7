/*
 * Builds an alert dialog with a single masked text field and OK/Cancel buttons. It also acts as
 * the click listener for both buttons, so subclasses only implement onOkClicked and
 * onCancelClicked.
 */
package de.sybenix.alarmbox.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog mit einem Passwort-Eingabefeld
 * 
 */
public abstract class PromptDialog extends AlertDialog.Builder implements
		android.content.DialogInterface.OnClickListener {
	private final EditText input;

	public PromptDialog(Context context, int title, String message) {
		super(context);
		setTitle(title);
		if (message != null) {
			setMessage(message);
		}
		input = new EditText(context);
		// Text class combined with the password variation masks the typed characters.
		input.setInputType(android.text.InputType.TYPE_CLASS_TEXT|android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setView(input);
		// Not cancelable, so the dialog can only be left through OK or Cancel.
		setCancelable(false);
		setPositiveButton(android.R.string.ok, this);
		setNegativeButton(android.R.string.cancel, this);

	}

	public abstract boolean onOkClicked(String input);

	public abstract void onCancelClicked();

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The dialog is dismissed only when onOkClicked returns true; PasswordDialog returns
			// false on a wrong password and opens a new prompt with an error message.
			if (onOkClicked(input.getText().toString())) {
				dialog.dismiss();
			}
		} else {
			onCancelClicked();
			dialog.dismiss();
		}
	}
}
