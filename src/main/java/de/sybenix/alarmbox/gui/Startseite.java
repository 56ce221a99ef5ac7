/*
 * Start screen that lists the configured alarm boxes and runs actions on them. onCreate asks for
 * the battery optimization exemption and missing runtime permissions, then licenseCheck decides
 * whether to hand over to the donate app or build the view with startActivityView. Building the
 * view shows the password prompt, removes or loads ads, fills the list and may show the changelog.
 * A tap toggles a box, and a long press opens a context menu for config, history, test alarm,
 * contact, delete and copy. alarmboxid is set by the click and menu handlers and read later by
 * dialog callbacks and onActivityResult, while box settings live in preferences keyed by a prefix
 * plus that id.
 */
package de.sybenix.alarmbox.gui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.database.HistorieDBAdapter;
import de.sybenix.alarmbox.gui.config.AppSettingsActivity;
import de.sybenix.alarmbox.gui.config.KonfigurationActivity;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.KontaktHelper;
import de.sybenix.alarmbox.util.LogHandler;
import de.sybenix.alarmbox.vo.AlarmVO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Startseite extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to tell the contact
     * picker result from the voice data check result.
     */
    private static final int CONTACT_PICKER_RESULT = 190512909;
    private static final int TTS_CHECK_DATA_RESULT = 190519821;

    /**
     * Created lazily, either by startActivityView or by the changelog menu entry.
     */
    private Changelog cl;
    // The password prompt on screen, so that onCreate and onResume do not stack a second one.
    private AlertDialog pd;

    /**
     * Application preferences, set at the top of onCreate before anything else reads them.
     */
    private SharedPreferences mySP;

    // BOX id
    private String alarmboxid;
    /**
     * Name of the box the context menu was last opened for, used by createProbealarm.
     */
    private String alarmboxname;

    /**
     * Checked by arePermissionsEnabled and requestMultiplePermissions on API 23 and later, where
     * each entry still missing is requested at runtime.
     */
    private String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.CAMERA,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            "com.android.vending.BILLING",
            "com.android.vending.CHECK_LICENSE",
            "com.fsck.k9.permission.READ_MESSAGES"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mySP = KonfigurationActivity.getAnwendungsEinstellungen(this);

        // Permissions abfragen!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // show a dialog asking the user to allow the application to ignore battery optimizations

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // When the app is already exempt, the system dialog is skipped.
            if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                // app is not exempted from battery optimizations, so we're starting an intent to
                // open the activity that will ask the user to exempt the app

                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The battery optimization request action needs the app's own package as a
                // package: URI.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // A device without an activity for this action throws, and the error is only
                // logged so start-up continues.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogHandler.writeErrorLog(e, getClass());
                }
            }

            if (!arePermissionsEnabled()) {
                requestMultiplePermissions();
            }
        }

        // Builds the view or hands over to the donate app, so it must run after mySP is set.
        licenseCheck();

        SharedPreferences.Editor editor = mySP.edit();
        // The password flag is cleared here after the view is built, and again at the start of
        // onResume. The resume that follows creation therefore asks again, even if a stale flag
        // skipped the prompt here.
        editor.remove("alarmbox_password_entry_ok");
        editor.commit();
    }

    private void startActivityView() {
        // The prompt opens only when a password is enabled, not yet entered in this session and no
        // prompt is already showing, because onCreate and onResume both reach this method.
        if (mySP.getBoolean("alarmbox_password_aktiv", false)
                && !mySP.getBoolean("alarmbox_password_entry_ok", false)
                && (pd == null || !pd.isShowing())) {
            showPasswordBox(null);
        }

        setContentView(R.layout.startseite);

        AdView adView = findViewById(R.id.adViewStartseite);
        // Lizenz vorhanden: Werbung entfernen, sonst Werbung laden
        if (mySP.getBoolean("alarmbox_license_check", AlarmboxHelper.KEY_PREF_ALARMBOX_LICENSE_CHECK_DEFAULT)
                && adView != null) {
            // Bezahlakzeptanz
            LogHandler.writeInfoLog("Werbung wird entfernt.", getClass());
            adView.destroy();
        } else {
            // Werbung nachladen!
            MobileAds.initialize(this,
                    "YOUR_ADMOB_APP_ID");

            // Ads are requested only in this branch, when no license flag is set.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // refresh needs the ListView from the layout set just above.
        refresh();

        // Changelog only when no alarmbox uses TTS
        int anz = mySP.getInt("count_alarmbox", 0);
        // Stops at the first index with TTS on: with count_alarmbox 3 and alarmbox_tts_1 true, the
        // loop ends at i = 1 and no changelog is shown.
        boolean tts = false;
        for (int i = 0; i < anz; i++) {
            tts = mySP.getBoolean("alarmbox_tts_" + i, false);
            if (tts) {
                break;
            }
        }

        // Lets see if we have an update for the user
        if (!tts) {
            cl = new Changelog(this);
            // firstRun decides whether the update dialog appears.
            if (cl.firstRun()) cl.getLogDialog().show();
        }
    }

    public void onClickAddKonfig(View view) {
        startActivity(new Intent(this, KonfigurationActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();

        // The box id is read from a text view in the long-pressed row, not from the adapter
        // position.
        alarmboxid = ((TextView) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView
                .findViewById(R.id.listview_boxid)).getText().toString();
        // The menu variant depends on two settings, mail forwarding and an assigned contact, which
        // decide which of four context menu resources is used.
        Boolean ema = mySP.getBoolean("alarmbox_forward_mail_active_" + alarmboxid, false);
        String cont = mySP.getString("alarmbox_contactid_" + alarmboxid, null);

        if (ema && cont != null) {
            inflater.inflate(R.menu.context_menu_w_kontakt, menu);
        } else if (ema && cont == null) {
            inflater.inflate(R.menu.context_menu_w_okontakt, menu);
        } else if (!ema && cont != null) {
            inflater.inflate(R.menu.context_menu_ow_kontakt, menu);
        } else if (!ema && cont == null) {
            inflater.inflate(R.menu.context_menu_ow_okontakt, menu);
        } else {
            inflater.inflate(R.menu.context_menu, menu);
        }

        // Kept for createProbealarm, and also used as the menu title, so an empty name gives an
        // empty header.
        alarmboxname = mySP.getString("alarmbox_name_" + alarmboxid, "");
        menu.setHeaderTitle(alarmboxname);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Password remove
        SharedPreferences.Editor editor = mySP.edit();
        // Clearing the flag before licenseCheck makes startActivityView ask for the password on
        // every resume, unless a prompt is already open.
        editor.remove("alarmbox_password_entry_ok");
        editor.commit();

        licenseCheck();

        // Runs after licenseCheck has rebuilt the view, so the list reloads the preferences again.
        refresh();
    }

    private void licenseCheck() {
        // Does a donate-app is installed?
        final Intent spendIntent = new Intent();
        // An explicit component in the donate package; the query below finds it only when that app
        // is installed.
        spendIntent.setClassName("de.sybenix.alarmbox.donate", "de.sybenix.alarmbox.donate.LicenseCheck");
        final List<ResolveInfo> list = getPackageManager().queryIntentActivities(spendIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() == 0) {
            // Without the donate app, the license flag and last check time are removed, so the
            // default applies and ads return.
            removeLicenseKeys();
        }

        // Do we have an acceptance?
        if (mySP.getBoolean("alarmbox_license_check", AlarmboxHelper.KEY_PREF_ALARMBOX_LICENSE_CHECK_DEFAULT)) {
            startActivityView();
        } else if (!mySP.getBoolean("alarmbox_license_check", AlarmboxHelper.KEY_PREF_ALARMBOX_LICENSE_CHECK_DEFAULT)
                && getIntent() != null
                && getIntent().getExtras() != null) {
            final SharedPreferences.Editor editor = mySP.edit();
            editor.putBoolean("alarmbox_license_check", getIntent().getExtras()
                    .getBoolean("alarmboxChecker", AlarmboxHelper.KEY_PREF_ALARMBOX_LICENSE_CHECK_DEFAULT));
            getIntent().getExtras().getBoolean("alarmboxChecker");
            editor.commit();
            startActivityView();
        } else if (list.size() > 0) {
            startActivity(spendIntent);
            finish();
        } else {
            // No donate app: the view is shown with ads.
            startActivityView();
        }
    }

    private void refresh() {
        ListView lv = findViewById(R.id.ListView);
        // A new adapter on each call rereads the box settings, which is how toggles, copies and
        // removals become visible.
        lv.setAdapter(new ListItems(this));
        lv.setOnItemClickListener(this);
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(lv);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.main_menu_settings:
                // Start the preferences
                // Settings der Anwendung
                intent = new Intent(this, AppSettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.main_menu_sendlog:
                sendLog();
                return true;
            case R.id.main_menu_end:
                finish();
                return true;
            case R.id.main_menu_changelog:
                // The start view creates the changelog only when no box uses speech.
                if (cl == null) cl = new Changelog(this);
                try {
                    cl.getFullLogDialog().show();
                } catch (Exception e) {
                    LogHandler.writeInfoLog("Fehler beim Changelog", getClass());
                }
                return true;
            case R.id.main_menu_info:
                AboutBox.Show(this);
                return true;
            case R.id.main_menu_market:
                // proposal to donate
                DonateHelper.showRateDialog(this, mySP.edit());
                return true;
            case R.id.main_menu_rate:
                // Rating for the App!
                RatingHelper.showRateDialog(this, mySP.edit());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        Intent it;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // alarmboxid still holds the id stored by onCreateContextMenu for this row, and an empty
        // string stands for no assigned contact.
        String contactid = mySP.getString("alarmbox_contactid_" + alarmboxid, "");

        // Reread from the row that owns this menu, so the handlers and dialog callbacks below act
        // on that box.
        alarmboxid = ((TextView) info.targetView.findViewById(R.id.listview_boxid)).getText().toString();

        switch (item.getItemId()) {
            case R.id.context_config:
                // Edit AlarmBox config
                it = new Intent(this, KonfigurationActivity.class);
                it.putExtra("alarmboxid", alarmboxid);
                startActivity(it);
                return true;
            case R.id.context_show_historie:
                // Show History
                it = new Intent(this, HistorieActivity.class);
                it.putExtra("alarmboxid", alarmboxid);
                startActivity(it);
                return true;
            case R.id.context_probealarm:
                // Same test alarm in both entries, differing only in the forwarding flag.
                createProbealarm(contactid, false);
                return true;
            case R.id.context_probealarm_forward:
                createProbealarm(contactid, true);
                return true;
            case R.id.context_contact_add:
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // The picked contact is handled in onActivityResult under CONTACT_PICKER_RESULT.
                startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
                return true;
            case R.id.context_contact_remove:
                // The confirmation appears only when a contact is assigned.
                if (!contactid.equals("")) {
                    showBoxDeleteKontakt();
                }
                return true;
            case R.id.context_delete:
                showBoxDelete();
                return true;
            case R.id.context_copy:
                showBoxCopy();
                return true;
            default:
                return super.onContextItemSelected(item);
        }

    }

    /**
     * Builds a test alarm for the current box and runs it through the same notification path as a
     * received alarm.
     */
    private void createProbealarm(String contactid, boolean forwarding) {
        Toast.makeText(
                this,
                getResources().getText(R.string.txt_probealarm_info).toString(),
                Toast.LENGTH_SHORT).show();

        // Build the test alarm
        AlarmVO alarm = new AlarmVO();
        alarm.setBoxid(alarmboxid);
        alarm.setBoxname(alarmboxname);

        // Without a contact the stored box number is used, with a contact its first phone number,
        // and "000" when the contact has none.
        if (contactid.equals("")) {
            alarm.setBoxnummer(mySP.getString("alarmbox_nummer_" + alarmboxid, ""));
        } else {
            List<String> phonenumber = KontaktHelper.getPhoneNumbers(contactid, getApplicationContext());
            if (phonenumber != null && phonenumber.size() > 0) {
                alarm.setBoxnummer(phonenumber.get(0));
            } else {
                alarm.setBoxnummer("000");
            }
        }

        alarm.setErhaltenam(new Date());
        // A custom test text per box is used when set, otherwise the resource text.
        alarm.setNachricht(mySP.getString("alarmbox_probealarm_text_" + alarmboxid,
                getResources().getText(R.string.txt_probealarm).toString()));

        // Store in history to get the ID
        HistorieDBAdapter dbhelper = new HistorieDBAdapter(this);
        dbhelper.open();
        long historyID = dbhelper.insertHistorie("SMS", alarm.getNachricht(), alarm.getBoxid());
        dbhelper.close();
        alarm.setDbId(historyID);

        // Passes the mode value 2 and the forwarding flag on to the shared notification helper.
        AlarmboxHelper.informUser(this, alarm, 2, forwarding);
    }

    private void showBoxDeleteKontakt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the yes and no buttons close it.
        builder.setMessage(getApplicationContext().getResources().getString(R.string.dialog_remove_contact))
                .setCancelable(false)
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.btn_ja),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                removeContact();
                            }
                        })
                .setNegativeButton(getApplicationContext().getResources().getString(R.string.btn_nein),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taken from the tapped row's hidden id view, like in the context menu.
        alarmboxid = ((TextView) view.findViewById(R.id.listview_boxid)).getText().toString();

        // An unset active key counts as active, so the first tap on a new box writes false.
        Boolean aktiv = mySP.getBoolean("alarmbox_aktiv_" + alarmboxid, true);
        Boolean time = mySP.getBoolean("alarmbox_time_aktiv_" + alarmboxid, false);

        // Boxes under time control cannot be switched by tap, and a toast explains this instead.
        if (time) {
            Toast.makeText(getApplicationContext(),
                    getResources().getText(R.string.dialog_zeitsteuerung).toString(),
                    Toast.LENGTH_LONG).show();
        } else {

            Editor ed = mySP.edit();

            // Flips the stored state: true becomes false and false becomes true.
            if (aktiv) {
                ed.putBoolean("alarmbox_aktiv_" + alarmboxid, false);
            } else {
                ed.putBoolean("alarmbox_aktiv_" + alarmboxid, true);
            }

            ed.commit();
            refresh();
        }
    }

    private void removeContact() {
        Editor ed = mySP.edit();
        // Only the contact id is removed; the name key written when the contact was picked is left
        // as it is.
        ed.remove("alarmbox_contactid_" + alarmboxid);
        ed.commit();
        refresh();
    }

    private void showBoxDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirmation before removal; only the buttons close it.
        builder.setMessage(getApplicationContext().getResources().getString(R.string.dialog_remove_box))
                .setCancelable(false)
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.btn_ja),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                removeAlarmbox();
                            }
                        })
                .setNegativeButton(getApplicationContext().getResources().getString(R.string.btn_nein),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    private void showBoxCopy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirmation before copying; only the buttons close it.
        builder.setMessage(getApplicationContext().getResources().getString(R.string.dialog_copy_box))
                .setCancelable(false)
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.btn_ja),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                copyAlarmbox();
                            }
                        })
                .setNegativeButton(getApplicationContext().getResources().getString(R.string.btn_nein),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // The contact result is handled only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            // Got a contact result
            if (reqCode == CONTACT_PICKER_RESULT) {

                Uri result = data.getData();
                // The picker returns a contact URI whose last path segment is the contact id.
                LogHandler.writeDebugLog("Got a contact result: " + result.toString(), getClass());

                // get the contact id from the Uri
                String id = result.getLastPathSegment();
                List<String> phonenumber = KontaktHelper.getPhoneNumbers(id, getApplicationContext());

                // A contact without phone numbers is not assigned and only a toast is shown.
                if (phonenumber.size() == 0) {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(R.string.kontakt_keinenummer),
                            Toast.LENGTH_LONG).show();
                } else {
                    String name = KontaktHelper.getNameById(id, getApplicationContext());

                    Editor ed = mySP.edit();
                    // Stores the contact under the box the context menu was opened for, and
                    // overwrites the box name with the contact's name.
                    ed.putString("alarmbox_contactid_" + alarmboxid, id);
                    ed.putString("alarmbox_name_" + alarmboxid, name);
                    ed.commit();
                    refresh();
                }
            }
        }  else if (reqCode == TTS_CHECK_DATA_RESULT) {
            // A voice data check result reaches this branch only when its code is not RESULT_OK;
            // any code other than the pass code starts the engine's data install.
            if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                Intent intent = new Intent();
                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(intent);
            }
        } else {
            LogHandler.writeWarnLog("Warning: activity result not ok", getClass());
        }
    }

    private void removeAlarmbox() {

        // Removal runs synchronously on this thread, so the progress dialog is shown and dismissed
        // around it.
        final ProgressDialog dialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.progress_alarmbox_wird_entfernt), true);

        // Entfernen
        AlarmboxHelper.removeAlarmbox(alarmboxid, mySP);

        // Reloads the list so the removed box disappears.
        refresh();

        dialog.dismiss();
        Toast.makeText(this, R.string.progress_alarmbox_entfernt, Toast.LENGTH_LONG).show();
    }

    private void copyAlarmbox() {

        // copy Alarmbox
        AlarmboxHelper.copyAlarmbox(alarmboxid, mySP);

        // Reloads the list so the copy appears.
        refresh();

    }

    private void removeLicenseKeys() {
        SharedPreferences.Editor editor = mySP.edit();
        // With both keys gone, the license flag reads as the default again.
        editor.remove("alarmbox_license_check");
        editor.remove("alarmbox_license_lastcheck");
        editor.commit();
    }

    private void showPasswordBox(String fehler) {
        // fehler is null on the first prompt and holds the wrong-password text on retries, and pd
        // always refers to the newest prompt.
        pd = new PromptDialog(this, R.string.settings_password, fehler) {
            public boolean onOkClicked(String input) {
                String apwd = mySP.getString("alarmbox_password", null);
                // The password is stored trimmed, so the input is compared trimmed as well.
                if (apwd != null && input.trim().equals(apwd)) {

                    // change value
                    Editor edit = mySP.edit();
                    // Marks the password as entered for this session until onCreate or onResume
                    // clears it again.
                    edit.putBoolean("alarmbox_password_entry_ok", true);
                    edit.commit();
                    return true;
                } else {
                    // A wrong or missing stored password opens a new prompt with the error text
                    // and returns false.
                    showPasswordBox(getApplicationContext().getResources().getString(R.string.settings_password_wrong));
                    return false;
                }
            }

            public void onCancelClicked() {
                // Password entry cancelled - close the activity
                finish();
            }
        }.create();

        // Opens the soft keyboard with the prompt so the password can be typed at once.
        pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        pd.show();
    }

    public void sendLog() {

        // ... send away ;)
        File fLog = new File(Environment.getExternalStorageDirectory(), "logcat-alarmbox.txt");
        // An older dump is deleted first.
        if (fLog.exists()) fLog.delete();

        // logcat -d dumps the buffer and exits, and waitFor blocks until then. The filter keeps
        // the app's two tags at debug level and everything else at info.
        try {
            // The file is shared below, so logcat has to have written it first.
            Runtime.getRuntime().exec(
                    "logcat -d -f " + fLog.getAbsolutePath() + " -v threadtime de.sybenix.alarmbox:D "
                            + "Alarmbox:D *:I").waitFor();
        } catch (IOException | InterruptedException e1) {
            // On failure the mail is still composed, with whatever file exists.
            LogHandler.writeErrorLog(e1, getClass());
        }

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Die Logdatei der Alarmbox App.");

        // The authority must match the file provider declared for the app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, "de.sybenix.alarmbox.provider", fLog);
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Supportanfrage - Alarmbox App");
        // The chooser lets the user pick the mail app that receives the log as an attachment.
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean arePermissionsEnabled() {
        // Returns false at the first permission not granted, and logs only the granted ones seen
        // before it.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                Log.i("Alarmbox", "Permission " + permission + " granted");
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestMultiplePermissions() {
        // add all the remaining permissions to the ArrayList
        List<String> remainingPermissions = new ArrayList<>();

        // Collects only the permissions still missing, so granted ones are not asked for again.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                remainingPermissions.add(permission);
            }
        }

        String[] requestPermission = new String[remainingPermissions.size()];

        // Request code 101 identifies this request in the permission result callback.
        requestPermissions(remainingPermissions.toArray(requestPermission), 101);
    }
}
