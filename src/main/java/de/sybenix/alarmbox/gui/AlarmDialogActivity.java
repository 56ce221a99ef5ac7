/*
 * Shows the alarm screen for an incoming message: onCreate reads the message and box data from the
 * intent extras, optionally wakes the device and lifts the lock screen, and createAlarm then
 * builds the layout, starts the sound, vibration and flashlight services and a once-per-second
 * check posted on a Handler. Nearly every setting is read from the shared preferences under a key
 * ending in the box id, so each box behaves on its own. The check and the button handlers share
 * the timerStop flag, and setting it ends the reposting. The Ja, Nein, Beenden and phone-call
 * handlers stop the signals, cancel the notifications and the pending alarm, mark the history row,
 * optionally open a URL and a share target, then finish. onDestroy stops the services and releases
 * the keyguard lock and the wake lock in every case.
 */
package de.sybenix.alarmbox.gui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.database.HistorieDBAdapter;
import de.sybenix.alarmbox.flashlight.FlashlightController;
import de.sybenix.alarmbox.gui.widget.WidgetProvider;
import de.sybenix.alarmbox.services.AudioService;
import de.sybenix.alarmbox.services.FlashlightService;
import de.sybenix.alarmbox.services.VibrationService;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.LogHandler;
import de.sybenix.alarmbox.vo.AlarmVO;

import java.util.Calendar;
import java.util.Date;

public class AlarmDialogActivity extends Activity {
    private ImageButton zugesagtButton;
    private ImageButton abgesagtButton;
    private ImageButton phoneCallButton;       // nur bei nicht Zusagen
    private ImageButton beendenButton;
    private EditText antwortView;
    private AlarmVO alarmVO;
    /**
     * Read from a global key with no box suffix; it decides whether sound and vibration may start
     * at all.
     */
    private int widgetMode;
    /**
     * Stays null unless the box enables lockscreen_on, so every use is null-checked.
     */
    private KeyguardManager.KeyguardLock myLock;
    private SharedPreferences mySP;
    private Context context;
    private PowerManager.WakeLock wl;
    /**
     * Zero means the intent carried no history row, and updateHist then skips the database update.
     */
    private long dbid = 0;
    private String headline;
    /**
     * Only ever set to true, so once the timer has stopped it cannot resume within this activity
     * instance.
     */
    private Boolean timerStop = false;

    /**
     * Attached only to the answer text field, so tapping into it ends sound, vibration, flashlight
     * and any further retries.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            LogHandler.writeDebugLog("onClickListener", this.getClass());
            stopTimer();
            stopAudioPlayer();
            stopVibration();
            stopFlashlight();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getApplicationContext();
        // This is the same file name that the default shared preferences use, so values set on the
        // settings screens are visible here.
        this.mySP = context.getSharedPreferences(context.getPackageName() + "_preferences", MODE_PRIVATE);

        LogHandler.writeInfoLog("Alarmdialog wird erstellt.", this.getClass());
        alarmVO = new AlarmVO();

        // Daten aus dem Intent lesen
        if (getIntent() == null || getIntent().getExtras() == null) {
            // Leaves before any service starts or any lock is taken; onDestroy then only runs the
            // stop calls.
            Toast.makeText(this, "Fehler bei der Verarbeitung der Nachricht", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        try {
            alarmVO.setNachricht(getIntent().getExtras().getString("nachricht"));
        } catch (Exception e) {
            LogHandler.writeErrorLog(e, this.getClass());
            // Any failure while reading the message falls back to an empty text, so the dialog
            // still opens.
            alarmVO.setNachricht("");
        }

        alarmVO.setBoxid(getIntent().getExtras().getString("box"));
        alarmVO.setBoxname(getIntent().getExtras().getString("boxname"));
        alarmVO.setPlayVib(getIntent().getExtras().getBoolean("playvib"));
        alarmVO.setPlayTone(getIntent().getExtras().getBoolean("playtone"));
        alarmVO.setBoxnummer(getIntent().getExtras().getString("nummer"));


        // The theme has to be set before setContentView runs in createAlarm; without the
        // fullscreen setting the alarm appears as a dialog.
        if (!mySP.getBoolean("alarmbox_alarm_fullscreen_" +  alarmVO.getBoxid(), false)) {
            // Standard Layout zum Dialog
            this.setTheme(android.R.style.Theme_Dialog);
        }

        if (getIntent().hasExtra("dbid")){
            dbid = getIntent().getExtras().getLong("dbid");
        }

        //Bildschirm einschalten
        if (mySP.getBoolean("alarmbox_lockscreen_on_" +  alarmVO.getBoxid(), true)) {
            myLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("ALARMBOX");
            myLock.disableKeyguard();

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
            // ON_AFTER_RELEASE keeps it lit briefly after release.
            int wakelockflag = PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP;

            String wakelocktag = "INFO";
            wl = pm.newWakeLock(wakelockflag, wakelocktag);
            // Acquired without a timeout, so it is held until stopNotification or onDestroy
            // releases it.
            wl.acquire();

            Window window = this.getWindow();
            // These window flags let the dialog appear over the lock screen and keep the display
            // on while it is shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        createAlarm();

        LogHandler.writeInfoLog("Alarmdialog wurde erstellt.", this.getClass());

    }

    /**
     * Picks one of three cases: with answers enabled, the answer layout shows Ja, Nein, Beenden
     * and a prefilled answer text; otherwise the no-answer layout is used, and its phone-call
     * button is visible only when phone-call answers are active. Button fields that belong to the
     * other layout stay null.
     */
    private void setLayoutAndButtons() {
        if (mySP.getBoolean("alarmbox_answer_" +  alarmVO.getBoxid(), false)) {
            setContentView(R.layout.alarmdialog);
            zugesagtButton = findViewById(R.id.alarmdialog_btn_ok);
            if (!mySP.getBoolean("alarmbox_answer_btn_ja_aktiv_" + alarmVO.getBoxid(), true)) {
                // INVISIBLE keeps the button's space and leaves the field non-null, so setButton
                // still toggles it.
                zugesagtButton.setVisibility(View.INVISIBLE);
            }
            abgesagtButton = findViewById(R.id.alarmdialog_btn_nok);
            if (!mySP.getBoolean("alarmbox_answer_btn_nein_aktiv_" + alarmVO.getBoxid(), true)) {
                abgesagtButton.setVisibility(View.INVISIBLE);
            }
            beendenButton = findViewById(R.id.alarmdialog_btn_beenden);
            antwortView = findViewById(R.id.alert_answer);
            antwortView.setOnClickListener(mClickListener);
            antwortView.setText(mySP.getString("alarmbox_answer_text_" + alarmVO.getBoxid(), ""));
        } else {
            if (mySP.getBoolean("alarmbox_phonecall_answer_aktiv_" + alarmVO.getBoxid(), false)) {
                setContentView(R.layout.alarmdialog_noanswer);
                beendenButton = findViewById(R.id.alarmdialog_btn_beenden);
                phoneCallButton = findViewById(R.id.alarmdialog_btn_phoneall);
            } else {
                // Layout mit Beenden etc. allerdings ohne Nummer
                setContentView(R.layout.alarmdialog_noanswer);
                beendenButton = findViewById(R.id.alarmdialog_btn_beenden);
                phoneCallButton = findViewById(R.id.alarmdialog_btn_phoneall);
                phoneCallButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void createAlarm() {
        LogHandler.writeDebugLog("Alarmbox <" + alarmVO.getBoxname() + "> wird erstellt", this.getClass());

        headline = this.context.getResources().getText(R.string.activity_alarm_txt_alarm_von).toString() + " " + alarmVO.getBoxname();

        // Has to precede setContentView, which setLayoutAndButtons calls next; Android rejects
        // window features requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setLayoutAndButtons();

        TextView headlineView = findViewById(R.id.alert_headline);
        headlineView.setText(headline);

        TextView alertTextView = findViewById(R.id.alert_message);

        // Scrolling einschalten:
        alertTextView.setMovementMethod(new ScrollingMovementMethod());
        alertTextView.setText(alarmVO.getNachricht());

        LogHandler.writeInfoLog("getInstance <audioHelper>.", this.getClass());

        // Defaults to WIDGET_MODE_ON when the widget has never stored a mode.
        widgetMode = mySP.getInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_ON);
        LogHandler.writeDebugLog("WidgetMode <" + widgetMode + ">.", this.getClass());

        startAudioService();
        startVibrationAndFlashlight();

        // Started after the services so the first check measures the ring time from the moment
        // sound and vibration began.
        startTimerThread();

        CheckBox save = findViewById(R.id.alarmdialog_cb_save);
        // Hidden by default; it appears only with safe confirmation, where every button starts
        // disabled until the box is ticked.
        save.setVisibility(View.INVISIBLE);

        if (mySP.getBoolean("alarmbox_sicher_bestaetigen_" +  alarmVO.getBoxid(), false)) {
            LogHandler.writeInfoLog("Konfig <sicheres bestaetigen> ist aktiv.", this.getClass());
            setButton(false);
            save.setVisibility(View.VISIBLE);
        }

    }

    /** Used at the first ring and at each retry ring, so both follow the same settings. */
    private void startVibrationAndFlashlight() {
        // Tone plays only in widget mode on (see startAudioService), vibration also in mode vibrate.
        if (alarmVO.isPlayVib() && (widgetMode == WidgetProvider.WIDGET_MODE_ON || widgetMode == WidgetProvider.WIDGET_MODE_VIB) && mySP.getBoolean("alarmbox_vibration_" + alarmVO.getBoxid(), true)) {
            startVibration();
        }

        // The flashlight depends only on its own per-box setting, not on playVib or the widget
        // mode.
        if (mySP.getBoolean("alarmbox_flashlight_" +  alarmVO.getBoxid(),false)){
            startFlashlight();
        }
    }

    private void startVibration(){
        LogHandler.writeDebugLog("VibrationsHelper wird gestartet.", this.getClass());
        // The vibration pattern is chosen per box and falls back to the pattern key "g".
        VibrationService.startVibrationService(this.context, mySP.getString("alarmbox_muster_vibration_" + alarmVO.getBoxid(), "g"));

    }

    private void startFlashlight(){
        FlashlightController flashlightController = new FlashlightController(this.context);
        if (flashlightController.isSupportet()) {
            FlashlightService.startFlashlightService(this.context);
        } else {
            // Removing the key makes later reads return the default false, so future alarms for
            // this box skip the flashlight entirely.
            SharedPreferences.Editor editor = mySP.edit();
            editor.remove("alarmbox_flashlight_" + alarmVO.getBoxid());
            editor.commit();
        }
    }

    /**
     * The null checks cover the buttons that do not exist in the layout chosen by
     * setLayoutAndButtons.
     */
    private void setButton(boolean value) {
        if (zugesagtButton != null)
            zugesagtButton.setEnabled(value);
        if (abgesagtButton != null)
            abgesagtButton.setEnabled(value);
        if (beendenButton != null)
            beendenButton.setEnabled(value);
        if (phoneCallButton != null)
            phoneCallButton.setEnabled(value);
    }

    @Override
    protected void onDestroy() {
        // Eventuelles Alarmen beenden
        LogHandler.writeDebugLog("onDestroy", this.getClass());
        // Sound, vibration, flashlight and the timer are stopped here, also when no button was used.
        stopAudioPlayer();
        stopVibration();
        stopFlashlight();
        stopTimer();

        // A timer run that is still queued then skips the retry branch, which would read the box
        // id, and takes the final stop branch instead.
        alarmVO = null;

        if (myLock != null)
            myLock.reenableKeyguard();
        // The isHeld check is needed because stopNotification may already have released the lock
        // after a button was used.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        super.onDestroy();
    }

    private void stopAudioPlayer() {
        LogHandler.writeDebugLog("call stopAudioServicePlayer", this.getClass());
        AudioService.stopAudioService(getApplicationContext());
    }

    @Override
    protected void onStop() {
        // The timer keeps running while the dialog is hidden, so sound, vibration and flashlight
        // still end on time. They stop when a button is used or at onDestroy.
        super.onStop();
        LogHandler.writeDebugLog("onStop", this.getClass());
    }

    private void startTimerThread() {
        String sRunTime;
        int retryCounter;
        int runTime;
        // The ring time is stored as a string of seconds; "", "0" and "deaktiviert" start no timer
        // at all, so the signals run until a button is used or onDestroy.
        sRunTime = mySP.getString("alarmbox_dauer_" + alarmVO.getBoxid(), "0");

        if (!sRunTime.equals("") && !sRunTime.equalsIgnoreCase("deaktiviert") && !sRunTime.equals("0") && sRunTime != null) {
            if (sRunTime.equals("30 sekunden"))
                sRunTime = "30";
            runTime = Integer.valueOf(sRunTime);
            if (runTime > 0) {
                try {
                    // The retry count may be stored as a string or as an int; reading an int
                    // preference with getString throws ClassCastException, and the catch then
                    // reads it with getInt.
                    retryCounter = Integer.valueOf(mySP.getString("alarmbox_retry_counter_" +  alarmVO.getBoxid(), "0"));
                } catch (Exception e) {
                    retryCounter = mySP.getInt("alarmbox_retry_counter_" +  alarmVO.getBoxid(), 0);
                }

                // Timer definieren
                final Handler zeitCheck = new Handler();
                final Calendar endTime = Calendar.getInstance();
                endTime.add(Calendar.SECOND, runTime);
                final int maxRetry = retryCounter;

                zeitCheck.post(new Runnable() {
                    // i counts the retries already begun, and wait is true while a pause between
                    // rings is running.
                    int i = 0;
                    boolean wait = false;
                    // A pause is counted from the moment its ring ended, the next ring from the
                    // end of that pause.
                    Calendar retryEndTime = Calendar.getInstance();

                    @Override
                    public void run() {
                        Date endTimeDate;
                        // The first ring ends at endTime; after that, retryEndTime marks both the
                        // end of each pause and the end of each repeated ring.
                        if (i == 0) {
                            endTimeDate = endTime.getTime();
                        } else {
                            endTimeDate = retryEndTime.getTime();
                        }

                        LogHandler.writeDebugLog("Run Timer...", this.getClass());
                        if ((new Date()).after(endTimeDate)) {
                            LogHandler.writeInfoLog("Timer aus der Schleife. Zeit abgelaufen", this.getClass());

                            // Abpruefen ob nochmal Retry aktiv ist
                            if (alarmVO != null && mySP.getBoolean("alarmbox_retry_aktiv_" +  alarmVO.getBoxid(), false)) {
                                // Example with ring time 60, retry pause 30 and maxRetry 2: at
                                // about 61 s i becomes 1 and a pause runs until 91; at 92 the ring
                                // restarts and lasts until 151; at 152 i becomes 2 and a pause
                                // runs until 182; at 243 i is no longer below 2 and wait is false,
                                // so the final branch stops everything.
                                if (i < maxRetry && !wait) {
                                    i++;
                                    LogHandler.writeInfoLog("Alarm wird wiederholt.", this.getClass());
                                    // Ja, Retry einbauen
                                    String sRetryTime = mySP.getString("alarmbox_retry_dauer_" +  alarmVO.getBoxid(), "30");
                                    // Sound always stops for the pause, while vibration,
                                    // flashlight and the keyguard are stopped only when the box
                                    // does not keep them running through retries.
                                    stopAudioPlayer();

                                    if (!mySP.getBoolean("alarmbox_retry_vib_flashlight_aktiv_" +  alarmVO.getBoxid(), false)) {
                                        stopFlashlight();
                                        stopVibration();
                                        if (myLock != null)
                                            myLock.reenableKeyguard();
                                    }
                                    retryEndTime = Calendar.getInstance();
                                    // The pause starts counting from now, that is, from the first
                                    // check after the ring ran out.
                                    retryEndTime.add(Calendar.SECOND, Integer.valueOf(sRetryTime));
                                    wait = true;
                                } else if (wait) {
                                    startAudioService();

                                    if (myLock != null)
                                        myLock.disableKeyguard();

                                    // When that setting is on, vibration and flashlight were never
                                    // stopped, so they are not started a second time.
                                    if (!mySP.getBoolean("alarmbox_retry_vib_flashlight_aktiv_" +  alarmVO.getBoxid(), false)) {
                                        startVibrationAndFlashlight();
                                    }
                                    if (myLock != null)
                                        myLock.disableKeyguard();
                                    // The next ring ends runTime seconds after the end of the
                                    // pause, not after this later check.
                                    retryEndTime.add(Calendar.SECOND, runTime);
                                    wait = false;
                                } else {
                                    // Retries are used up, so every signal ends and timerStop
                                    // stops the polling.
                                    stopFlashlight();
                                    stopVibration();
                                    stopAudioPlayer();
                                    if (myLock != null)
                                        myLock.reenableKeyguard();
                                    timerStop = true;
                                }
                            } else {
                                // Reached when retries are disabled for the box or alarmVO was
                                // cleared in onDestroy.
                                stopFlashlight();
                                stopVibration();
                                stopAudioPlayer();
                                if (myLock != null)
                                    myLock.reenableKeyguard();
                                timerStop = true;
                            }
                        }

                        // Reposts every 1000 ms until timerStop is set, either by a final branch
                        // above or by stopTimer.
                        if (!timerStop) {
                            zeitCheck.postDelayed(this, 1000);
                        }
                    }
                });
            }
        }
    }

    private void stopVibration() {
        VibrationService.stopVibrationService(getApplicationContext());
    }

    private void stopFlashlight() {
        FlashlightService.stopFlashlightService(getApplicationContext());
    }

    private void startAudioService() {

        // Ton nur abspielen, wenn gerade kein Telefonat laeuft
        if (alarmVO.isPlayTone() && widgetMode == WidgetProvider.WIDGET_MODE_ON && !mySP.getBoolean("alarmbox_phonecall_laeuft_gerade", false)) {
            Log.i("Alarmbox", "Tone soll gespielt werden.");
            // Sound starts when either the ringtone (on by default) or text-to-speech is enabled
            // for the box.
            if ((mySP.getBoolean("alarmbox_ringtone_aktiv_" +  alarmVO.getBoxid(), true)) || mySP.getBoolean("alarmbox_tts_" +  alarmVO.getBoxid(), false)) {
                LogHandler.writeDebugLog("AudioHelper wird gestartet.", this.getClass());
                AudioService.startAudioService(getApplicationContext(), alarmVO.getBoxid(), alarmVO.getNachricht(), false, alarmVO.getBoxname());
            }
        }
    }

    public void onClickSaveCheckbox(View view) {
        LogHandler.writeDebugLog("CheckBox <sicheres Bestaetigen> wurde geklickt", this.getClass());
        // beendenButton exists in both layouts; since the buttons start disabled, ticking the box
        // enables them all and unticking disables them again.
        boolean aktiviere = !beendenButton.isEnabled();
        setButton(aktiviere);
    }

    public void onClickBeendenButton(View view) {
        LogHandler.writeDebugLog("Button <Beenden> wurde geklickt", this.getClass());
        // The timer is stopped first, so a check that is still queued cannot restart sound during
        // a pause.
        stopTimer();
        stopAudioPlayer();
        stopNotification();
        updateHist();
        // callUrl and checkShare start their activities before finish closes this dialog.
        callUrl();
        checkShare();
        finish();
    }

    public void onClickPhoneCall(View view) {
        LogHandler.writeDebugLog("Button <PhoneCall> wurde geklickt", this.getClass());
        stopTimer();
        stopAudioPlayer();
        stopNotification();
        updateHist();
        // ACTION_DIAL only opens the dialer with the configured number filled in, falling back to
        // "0"; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mySP.getString("alarmbox_phonecall_answer_nummer_" + alarmVO.getBoxid(), "0"))));
        callUrl();
        checkShare();
        finish();

    }

    /**
     * Silences sound and vibration and marks the history, but keeps the dialog, the flashlight,
     * the notifications and the locks in place, so a later answer button still works.
     */
    public void onClickTonAusButton(View view) {
        LogHandler.writeDebugLog("Button <ToneAus> wurde geklickt", this.getClass());
        stopTimer();
        stopAudioPlayer();
        stopVibration();
        updateHist();
    }

    private void updateHist() {
        // After Ton aus and then an answer button, updateHistorie runs a second time for the same
        // row.
        if (dbid != 0) {
            HistorieDBAdapter histDBAdapter = new HistorieDBAdapter(this);
            histDBAdapter.open();
            histDBAdapter.updateHistorie(dbid);
            histDBAdapter.close();
            LogHandler.writeDebugLog("Bestaetigung wird an Datensatz <" + dbid + "> hinzugefügt", this.getClass());
        }



        SharedPreferences.Editor editor = mySP.edit();
        // Cleared after every confirmation, even when there is no history row.
        editor.putBoolean("alarmbox_alarm_aktiv", false);
        editor.commit();
    }

    private void checkShare() {

        // Hands the message text to another app through ACTION_SEND; this only happens when
        // forwarding is enabled for the box.
        if (mySP.getBoolean("alarmbox_forward_social_system_" + alarmVO.getBoxid(), false)){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, alarmVO.getNachricht());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    }

    private void stopNotification() {
        stopFlashlight();
        stopVibration();
        stopOnlyNotification();

        SharedPreferences.Editor editor;
        editor = mySP.edit();

        // Resets the internal retry counter of this box, a key separate from the configured retry
        // count.
        editor.remove("alarmbox_retry_counter_intern" + alarmVO.getBoxid());
        editor.commit();

        if (myLock != null)
            myLock.reenableKeyguard();

        // WakeLock.release throws when the lock is no longer held, so the failure is only logged.
        try {
            if (wl != null)
                wl.release();
        } catch (Exception e) {
            LogHandler.writeErrorLog(e, this.getClass());
        }
    }

    private void stopOnlyNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels both the alarm notification and the LED notification that use the shared helper
        // ids.
        notificationManager.cancel(AlarmboxHelper.NOTIFICATION_ID);
        notificationManager.cancel(AlarmboxHelper.NOTIFICATION_LED_ID);

        AlarmManager alarmManager = (AlarmManager) this.getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), AlarmDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("alarmvo", alarmVO);

        int requestCode = 0;
        // AlarmManager.cancel removes alarms whose PendingIntent matches this one; the match
        // compares the request code and the intent's component, action, data and categories, not
        // its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    private void stopTimer() {
        // Only sets the flag; a run that is already queued still executes once and then does not
        // repost.
        this.timerStop = true;
    }

    /**
     * Runs the same sequence as Beenden; the Ja and Nein buttons differ only in the logged text.
     */
    public void onClickOKButton(View view) {
        LogHandler.writeDebugLog("Button <Ja> wurde geklickt", this.getClass());
        stopTimer();
        stopAudioPlayer();
        stopNotification();
        updateHist();
        callUrl();
        checkShare();
        this.finish();
    }

    public void onClickNOKButton(View view) {
        LogHandler.writeDebugLog("Button <Nein> wurde geklickt", this.getClass());
        stopTimer();
        stopAudioPlayer();
        stopNotification();
        updateHist();
        callUrl();
        checkShare();
        this.finish();
    }

    private void callUrl() {
        // An empty URL or a disabled setting skips the call, and an empty string is the default.
        String url = mySP.getString("alarmbox_antwort_url_" + alarmVO.getBoxid(), "");

        try {
            if (mySP.getBoolean("alarmbox_antwort_url_aktiv_" + alarmVO.getBoxid(), false) && !url.equals("")) {
                LogHandler.writeInfoLog("URL wird aufgerufen", this.getClass());

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            }
        } catch (Exception e) {
            // A failure to open the URL, such as no app that can handle it, is only logged and
            // does not stop finish in the caller.
            LogHandler.writeErrorLog(e, this.getClass());
        }
    }


}
