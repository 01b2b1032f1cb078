/*
 * Callbacks the call wrapper uses to report status, errors, stream arrival, audio route, mic and
 * camera state, elapsed time and bandwidth to a screen.
 */
package com.milatro.widget.call;

import com.milatro.common.MilatroAudioManager;

public interface OnCallListener {

    void onCallStatus(CallStatus callStatus);

    void onError(String message);

    void onReceiveLocalStream();

    void onReceiveRemoteStream();

    void onSpeakerChange(MilatroAudioManager.AudioDevice audioDevice);

    void onMicChange(boolean isOn);

    void onVideoChange(boolean isOn);

    void onTimer(String time);

    void onCallBandwidth(long bandwidth);
}
