package de.sybenix.alarmbox.util;

import android.util.Log;

/**
 * Diese Klasse nutzt den Android Logger, um Debug-Meldungen auszugeben
 */
public class LogHandler {

    //Eigenschaften
    public static final String LOG_TAG = "Alarmbox";


    /**
     * Schreibt einen Aufruf einer Methode in den Debug Log.
     *
     * @param pMethodName
     * @param pClass
     */
    public static void writeMethodLog(String pMethodName, Class pClass) {
        // Every method shares LOG_TAG, so filtering logcat by one tag shows all app output. The
        // class name is appended to tell sources apart.
        Log.d(LOG_TAG, "call method <" + pMethodName + "> of class <" + pClass.getName() + ">");
    }

    /**
     * Schreibt eine Info in den Log.
     * @param pMessage
     * @param pClass
     */
    public static void writeInfoLog(String pMessage, Class pClass) {
        Log.i(LOG_TAG, pMessage + " class <" + pClass.getName() + ">");
    }

    /**
     * Schreibt eine Debug Nachricht in den Log.
     * @param pMessage
     * @param pClass
     */
    public static void writeDebugLog(String pMessage, Class pClass) {
        Log.d(LOG_TAG,  pMessage + " class <" + pClass.getName() + ">");
    }

    /**
     * Schreibt eine Error Nachricht in den Log.
     * @param pMessage
     * @param pClass
     */
    public static void writeErrorLog(String pMessage, Class pClass) {
        Log.e(LOG_TAG, pMessage + " class <" + pClass.getName() + ">");
    }

    /**
     * Schreibt eine Warn Nachricht in den Log.
     * @param pMessage
     * @param pClass
     */
    public static void writeWarnLog(String pMessage, Class pClass) {
        Log.w(LOG_TAG, pMessage + " class <" + pClass.getName() + ">");
    }

    /**
     * Schreibt eine Error Nachricht mit Exception in den Log.
     * @param pException
     * @param pClass
     */
    public static void writeErrorLog(Exception pException, Class pClass) {
        // The exception is passed as the throwable so its stack trace is logged. If it has no
        // message, the text starts with "null".
        Log.e(LOG_TAG, pException.getMessage() + " class <" + pClass.getName() + ">", pException);
    }
}
