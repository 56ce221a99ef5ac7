package de.sybenix.alarmbox.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.util.LogHandler;

/**
 * Activity zum Setzen oder Löschen des Passwortes
 * 
 */
public class PasswordDialog extends Activity {
	private SharedPreferences mySP;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getApplicationContext();

		mySP = context.getSharedPreferences(context.getPackageName()
				+ "_preferences", MODE_PRIVATE);

		// When a password is active, the settings layout appears only after the correct password
		// is entered. Otherwise it is shown straight away.
		Boolean passwort = mySP.getBoolean(
				"alarmbox_password_aktiv", false);

		// Wenn passwort aktiv ist
		if (passwort) {
			// Log Nachricht schreiben
			LogHandler.writeInfoLog("Passwort gesetzt", this.getClass());
			// Passwortabfrage anzeigen
			showPasswordBox(null);

		} else {
			// Log Nachricht schreiben
			LogHandler
					.writeInfoLog("Passwort nicht gesetzt", this.getClass());
			setContentView(R.layout.passworddialog);

		}

	}

	/**
	 * Funktion, welche einen kleinen Dialog zur Eingabe des Passwortes öffnet
	 */
	private void showPasswordBox(String message) {
		// Each wrong entry opens a new prompt with the wrong-password message. Cancel ends the
		// activity.
		AlertDialog dialog = new PromptDialog(this,
				R.string.settings_password, message) {

			@Override
			public boolean onOkClicked(String input) {
				String myPwd = mySP.getString(
						"alarmbox_password", null);

				// If no password is stored, no input matches, even when the active flag is set. The
				// password is stored trimmed, so the input is compared trimmed as well.
				if ((myPwd != null) && input.trim().equals(myPwd)) {

					setContentView(R.layout.passworddialog);

					return true;
				} else {
					showPasswordBox(getApplicationContext().getResources()
							.getString(R.string.settings_password_wrong));
					// Returning false tells PromptDialog not to call dismiss.
					return false;
				}
			}

			@Override
			public void onCancelClicked() {
				finish();
			}
		}.create();

		Window window = dialog.getWindow();
		// Asks for the soft keyboard to be shown when the prompt opens.
		window.setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		dialog.show();
	}

	/*
	 * Speichert das eingegebene Passwort, wenn beide Eingaben übereinstimmen
	 */
	public void onClickButtonOK(View view) {
		EditText input1 = findViewById(R.id.EditText_Pwd1);
		EditText input2 = findViewById(R.id.EditText_Pwd2);

		// Wenn die Eingaben nicht übereinstimmen erfolgt kein Eintrag in die 
		// SharedPreferences. ansonsten erfolg eintrag des Passwortes und wurde es
		// nur in einem Feld eintragen, dann kommt ein Fehler	
		if (input1.getText().toString().equals(input2.getText().toString())) {
			// Equal entries, including two empty fields, turn the password check on and store the
			// value trimmed.
			SharedPreferences.Editor editor = mySP.edit();
			editor.putBoolean(
					"alarmbox_password_aktiv",
					true);
			editor.putString(
					"alarmbox_password",
					input1.getText().toString().trim());
			editor.commit();
			finish();
		} else {
			TextView myPWProb = findViewById(R.id.TextView_PwdProblem);
			myPWProb.setText(R.string.settings_password_message_fail);
		}

	}

	/*
	 * OnCLick für Button Cancle
	 */
	public void onClickCancleButton(View view) {
		finish();
	}

	/*
	 * OnClick für Button Delete Password. Passwort wird gelöscht
	 */
	public void onClickDeleteButton(View view) {
		SharedPreferences.Editor editor = mySP.edit();
		editor.putBoolean(
				"alarmbox_password_aktiv",
				false);
		// Deleting clears both the active flag and the stored password.
		editor.remove("alarmbox_password");
		editor.commit();
		finish();
	}
}
