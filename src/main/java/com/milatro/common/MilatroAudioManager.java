/*
 * Picks the audio route for a call, applies it and reports each pick. start saves the current
 * audio mode and speakerphone state, switches to communication mode and registers for
 * wired-headset and Bluetooth SCO broadcasts. Each broadcast, each selectAudioDevice call and
 * start itself end in updateAudioDevice, which works out the route again from the two connection
 * flags and the user's choice. stop must come after start: it unregisters the receiver and puts
 * back the saved mode and speakerphone state.
 */
package com.milatro.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Routes a call's audio: a connected Bluetooth headset first, then a wired headset, else the
 * device the user chose (speakerphone or earpiece). Every change is reported.
 */
public class MilatroAudioManager {

    /**
     * NONE is the starting value of both selection fields; if NONE is passed as the user's choice
     * and no headset is connected, updateAudioDevice reports NONE and turns the speakerphone off.
     */
    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents audioManagerEvents;
    /**
     * The route used when neither kind of headset is connected; only start and selectAudioDevice
     * set it.
     */
    private AudioDevice userSelectedAudioDevice = AudioDevice.NONE;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    /**
     * Only the receiver sets these flags, each from the latest broadcast; they start false, so the
     * user's choice decides until a broadcast arrives.
     */
    private boolean hasWiredHeadset;
    private boolean isBluetoothConnected;
    /**
     * Saved by start and restored by stop, so the device goes back to the state it was in before
     * the call.
     */
    private int savedAudioMode;
    private boolean savedIsSpeakerPhoneOn;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A plugged headset sends state 1; any other value, or a missing extra (default
                // 0), counts as unplugged.
                hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            } else {
                // Every SCO state except CONNECTED, including one still connecting, counts as
                // disconnected; a missing extra defaults to DISCONNECTED.
                isBluetoothConnected = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                        AudioManager.SCO_AUDIO_STATE_DISCONNECTED) == AudioManager.SCO_AUDIO_STATE_CONNECTED;
            }
            updateAudioDevice();
        }
    };

    public MilatroAudioManager(Context context) {
        // The receiver is registered and unregistered through this application context, so both
        // calls match even when the caller passes an activity.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(AudioDevice defaultAudioDevice, AudioManagerEvents audioManagerEvents) {
        this.audioManagerEvents = audioManagerEvents;
        // Must be read before setMode below, or stop would restore communication mode instead of
        // the earlier mode.
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        userSelectedAudioDevice = defaultAudioDevice;
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(receiver, filter);
        updateAudioDevice();
    }

    public void stop() {
        // A null events object marks the manager as not started; clearing it below makes a second
        // stop do nothing, so the receiver is never unregistered twice.
        if (audioManagerEvents == null) {
            return;
        }
        audioManagerEvents = null;
        context.unregisterReceiver(receiver);
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMode(savedAudioMode);
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public void selectAudioDevice(AudioDevice audioDevice) {
        userSelectedAudioDevice = audioDevice;
        updateAudioDevice();
    }

    private void updateAudioDevice() {
        // Bluetooth beats a wired headset, which beats the user's choice; e.g. with a wired
        // headset plugged in and SPEAKER_PHONE chosen, WIRED_HEADSET is selected and the
        // speakerphone goes off.
        selectedAudioDevice = isBluetoothConnected ? AudioDevice.BLUETOOTH
                : hasWiredHeadset ? AudioDevice.WIRED_HEADSET : userSelectedAudioDevice;
        audioManager.setSpeakerphoneOn(selectedAudioDevice == AudioDevice.SPEAKER_PHONE);
        if (audioManagerEvents != null) {
            // Reports on every update, even when the device has not changed.
            audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice);
        }
    }
}
