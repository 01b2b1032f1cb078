/*
 * Wraps one proximity wake lock shared by the whole app. initialize must run before turnOn or
 * turnOff, because both use the lock it creates; later initialize calls keep the first lock and
 * its tag.
 */
package com.milatro.widget.common;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the proximity wake lock that turns the screen off while a voice call is held to the ear.
 */
public class MilatroSensorManagerUtils {

    private static MilatroSensorManagerUtils instance;

    private final PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private MilatroSensorManagerUtils(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public static synchronized MilatroSensorManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MilatroSensorManagerUtils(context.getApplicationContext());
        }
        return instance;
    }

    public MilatroSensorManagerUtils initialize(String tag) {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, tag);
            // Not reference counted, so one release frees the lock however many times turnOn
            // acquired it.
            wakeLock.setReferenceCounted(false);
        }
        return this;
    }

    public void turnOn() {
        wakeLock.acquire();
    }

    public void turnOff() {
        // Only a held lock is released, so turnOff can be called at any time after initialize.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void releaseSensor() {
        turnOff();
    }
}
