/*
 * Full-screen call screen that runs one voice or video call through the shared call wrapper. In
 * onCreate it wakes the device, inflates the voice or video layout, and needs call permission
 * before it calls initCall, either at once or from onRequestPermissionsResult. initCall registers
 * one listener whose callbacks each run on the UI thread and redraw status, controls, streams and
 * the signal icon. Button taps go back to the wrapper through onClick. updateCallStatus calls
 * dismiss on BUSY or ENDED, and so does an error callback; dismiss frees the sensor, clears the
 * wake flags and finishes.
 */
package com.milatro.widget.call;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.milatro.common.MilatroAudioManager;
import com.milatro.widget.R;
import com.milatro.widget.common.MilatroCommon;
import com.milatro.widget.common.MilatroConstant;
import com.milatro.widget.common.MilatroPermissionsUtils;
import com.milatro.widget.common.MilatroSensorManagerUtils;
import com.milatro.widget.common.MilatroUtils;
import com.milatro.widget.common.custom_view.scanner_view.ScanViewConfig;
import com.milatro.widget.databinding.MilatroActivityVideoCallBinding;
import com.milatro.widget.databinding.MilatroActivityVoiceCallBinding;
import com.milatro.widget.databinding.MilatroButtonEndCallBinding;
import com.milatro.widget.databinding.MilatroLayoutCallControlBinding;
import com.milatro.widget.databinding.MilatroLayoutCallStatusBinding;
import com.milatro.widget.databinding.MilatroLayoutIncomingCallBinding;

import java.util.Random;

/**
 * Handles clicks for every button and tap area itself, so each view registers this activity as its
 * listener and onClick tells them apart by view id.
 */
public class MilatroCallActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Only one of the two root bindings is inflated, chosen by isVideoCall, and the other stays
     * null, so every use of videoCallBinding or voiceCallBinding is guarded by that check.
     */
    private MilatroActivityVideoCallBinding videoCallBinding;
    private MilatroActivityVoiceCallBinding voiceCallBinding;
    /**
     * These four sub-bindings point into whichever root layout was inflated, which lets the rest
     * of the class update the incoming panel, status bar, controls and end button without knowing
     * the call type.
     */
    private MilatroLayoutIncomingCallBinding incomingCallBinding;
    private MilatroLayoutCallStatusBinding callStatusBinding;
    private MilatroLayoutCallControlBinding callControlBinding;
    private MilatroButtonEndCallBinding endCallBinding;

    private MilatroCallWrapper callWrapper;
    private MilatroSensorManagerUtils sensorManagerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags must be set before content is shown so the screen turns on and shows over the
        // lock screen for an incoming call; onPause and dismiss clear them again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // From API 27 the activity methods setShowWhenLocked and setTurnScreenOn are used
        // alongside the window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        callWrapper = MilatroCallWrapper.getInstance(this);
        // The call type is read once here; the layout cannot change afterwards, so a wrapper that
        // switched type mid-call would leave this screen showing the wrong layout.
        if (callWrapper.isVideoCall()) {
            videoCallBinding = MilatroActivityVideoCallBinding.inflate(getLayoutInflater());
            incomingCallBinding = videoCallBinding.vIncomingCall;
            callStatusBinding = videoCallBinding.vCallStatus;
            callControlBinding = videoCallBinding.vCallControl;
            endCallBinding = videoCallBinding.vBtnEndCall;
            setContentView(videoCallBinding.getRoot());
        } else {
            voiceCallBinding = MilatroActivityVoiceCallBinding.inflate(getLayoutInflater());
            incomingCallBinding = voiceCallBinding.vIncomingCall;
            callStatusBinding = voiceCallBinding.vCallStatus;
            callControlBinding = voiceCallBinding.vCallControl;
            endCallBinding = voiceCallBinding.vBtnEndCall;
            setContentView(voiceCallBinding.getRoot());
        }
        // The callback is enabled from the start and does nothing, so the back gesture cannot
        // close the screen; the call ends only through the end or reject buttons or a status
        // change.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back press is ignored while the call screen is shown
            }
        });
        sensorManagerUtils = MilatroSensorManagerUtils.getInstance(this).initialize(getLocalClassName());
        // The view is filled in before the permission check so the caller name and status show
        // even while the permission dialog is open.
        updateView();
        // Without permission the call is not started here; initCall runs later from
        // onRequestPermissionsResult only if the user grants it.
        if (!MilatroPermissionsUtils.getInstance().isCallPermissionGranted(this, callWrapper.isVideoCall())) {
            MilatroPermissionsUtils.getInstance().requestCallPermission(this, callWrapper.isVideoCall());
            return;
        }

        // The sensor helper is switched on only for voice calls; video calls never turn it on
        // here.
        if (!callWrapper.isVideoCall()) {
            sensorManagerUtils.turnOn();
        }
        initCall();
    }

    /**
     * Fills in static content and click listeners from the wrapper's current state, then applies
     * that state through updateCallStatus.
     */
    private void updateView() {
        // A new random seed is drawn on every call, so the same bitmap is reused for the incoming
        // panel and the voice avatar within one pass, but a later call could produce a different
        // picture for the same name.
        Bitmap avatar = MilatroUtils.getAvatar(this, callWrapper.getName(), new Random().nextInt(Integer.MAX_VALUE));

        // Answer and reject listeners are attached only when the call is still incoming; an
        // outgoing call never needs them.
        if (callWrapper.getCallStatus() == CallStatus.INCOMING) {
            incomingCallBinding.btnAnswer.setOnClickListener(this);
            incomingCallBinding.btnReject.setOnClickListener(this);
            incomingCallBinding.tvFrom.setText(callWrapper.getName());
            incomingCallBinding.ivAvatarIncoming.setImageBitmap(avatar);
        }
        callStatusBinding.tvName.setText(callWrapper.getName());
        // Switch-camera and camera-toggle buttons are shown only for video, and the speaker button
        // only for voice.
        callControlBinding.vBtnSwitch.setVisibility(callWrapper.isVideoCall() ? View.VISIBLE : View.GONE);
        callControlBinding.vBtnCamera.setVisibility(callWrapper.isVideoCall() ? View.VISIBLE : View.GONE);
        callControlBinding.vBtnSpeaker.setVisibility(callWrapper.isVideoCall() ? View.GONE : View.VISIBLE);

        callControlBinding.btnCamera.setOnClickListener(this);
        callControlBinding.btnSwitch.setOnClickListener(this);
        callControlBinding.btnMute.setOnClickListener(this);
        callControlBinding.btnSpeaker.setOnClickListener(this);
        endCallBinding.btnEnd.setOnClickListener(this);

        if (callWrapper.isVideoCall()) {
            // With no call config the scanner overlay stays hidden and the switch button keeps the
            // visibility set above.
            if (callWrapper.getCallConfig() != null) {
                // Every scanner setting is copied from the config before the overlay is made
                // visible, so it is never drawn with default styling.
                if (callWrapper.getCallConfig().isUseScannerView()) {
                    ScanViewConfig scanViewConfig = callWrapper.getCallConfig().getScannerViewOption();
                    videoCallBinding.vScanner.setColor(scanViewConfig.getColor());
                    videoCallBinding.vScanner.setRadius(scanViewConfig.getRadius());
                    videoCallBinding.vScanner.setWidthRatio(scanViewConfig.getWidthRatio());
                    videoCallBinding.vScanner.setAspectRatio(scanViewConfig.getAspectRatio());
                    videoCallBinding.vScanner.setBorderStrokeWidth(scanViewConfig.getBorderStrokeWidth());
                    videoCallBinding.vScanner.setBorderStrokeColor(scanViewConfig.getBorderStrokeColor());
                    videoCallBinding.vScanner.setBorderType(scanViewConfig.getBorderType());
                    videoCallBinding.vScanner.setDashLength(scanViewConfig.getDashLength());
                    videoCallBinding.vScanner.setVisibility(View.VISIBLE);
                } else {
                    videoCallBinding.vScanner.setVisibility(View.GONE);
                }

                // Switching cameras only makes sense when both are allowed; with a single allowed
                // facing, the switch button is hidden even for video.
                if (callWrapper.getCallConfig().getCameraFacing() != CallConfig.CameraFacing.BOTH) {
                    callControlBinding.vBtnSwitch.setVisibility(View.GONE);
                }
            } else {
                videoCallBinding.vScanner.setVisibility(View.GONE);
            }
        } else {
            voiceCallBinding.ivAvatar.setImageBitmap(avatar);
        }
        updateCallStatus(callWrapper.getCallStatus());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // verifyPermissions looks at all grant results together, so one denied permission sends
        // the request down the denied branch.
        boolean isGranted = MilatroPermissionsUtils.getInstance().verifyPermissions(grantResults);
        switch (requestCode) {
            // call permission request
            case MilatroPermissionsUtils.REQUEST_CALL_PERMISSION:
                // On denial the screen closes and the shared in-call flag is reset, so the rest of
                // the app no longer treats a call as running.
                if (!isGranted) {
                    MilatroUtils.reportMessage(this, R.string.milatro_recording_required);
                    this.finish();
                    MilatroCommon.isInCall = false;
                } else {
                    // The granted path does the same thing as the end of onCreate: sensor on for
                    // voice, then start the call.
                    if (!callWrapper.isVideoCall()) {
                        sensorManagerUtils.turnOn();
                    }
                    initCall();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        runOnUiThread(() -> {
            // Only a live or dialing call (STARTED, CALLING, RINGING) drops the wake and
            // lock-screen flags when the screen leaves the foreground; INCOMING and STARTING keep
            // them.
            if (callWrapper.getCallStatus() == CallStatus.STARTED || callWrapper.getCallStatus() == CallStatus.CALLING || callWrapper.getCallStatus() == CallStatus.RINGING) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                // The sensor helper is fetched again before use, so the field always holds the
                // instance tied to this activity's name.
                sensorManagerUtils = MilatroSensorManagerUtils.getInstance(this).initialize(getLocalClassName());
                if (!callWrapper.isVideoCall()) {
                    sensorManagerUtils.turnOff();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(false);
                    setTurnScreenOn(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        runOnUiThread(() -> {
            // This mirrors onPause for the same three states: flags are restored, the voice sensor
            // comes back on, and a video call resumes its video if the wrapper says it is needed.
            if (callWrapper.getCallStatus() == CallStatus.STARTED || callWrapper.getCallStatus() == CallStatus.CALLING || callWrapper.getCallStatus() == CallStatus.RINGING) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                sensorManagerUtils = MilatroSensorManagerUtils.getInstance(this).initialize(getLocalClassName());
                if (!callWrapper.isVideoCall()) {
                    sensorManagerUtils.turnOn();
                } else {
                    if (callWrapper.isNeedResumeVideo()) {
                        callWrapper.resumeVideo();
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(true);
                    setTurnScreenOn(true);
                }
            }
        });
    }

    private void initCall() {
        // Each callback hands its work to runOnUiThread, which runs it at once when already on the
        // UI thread and posts it otherwise, so views are only touched on the UI thread.
        callWrapper.registerEvent(new OnCallListener() {
            @Override
            public void onCallStatus(CallStatus callStatus) {
                // The redraw reads the wrapper's current status rather than the passed value, so a
                // burst of callbacks all show whatever state is latest when each one runs.
                runOnUiThread(() -> updateCallStatus(callWrapper.getCallStatus()));
            }

            @Override
            public void onError(String message) {
                // Any error message closes the screen without showing it.
                runOnUiThread(() -> dismiss());
            }

            @Override
            public void onReceiveLocalStream() {
                // Attaches the camera preview view to the local container; nothing happens for
                // voice calls.
                runOnUiThread(() -> {
                    try {
                        if (callWrapper.isVideoCall()) {
                            if (callWrapper.getCallConfig() != null) {
                                if (callWrapper.getCallConfig().isUseScannerView()) {
                                    // The scanner overlay follows whether video is on at the
                                    // moment the stream arrives.
                                    videoCallBinding.vScanner.setVisibility(callWrapper.isVideoEnable() ? View.VISIBLE : View.GONE);
                                }
                            }
                            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            childParams.gravity = Gravity.CENTER;
                            // Clearing the container first keeps repeated callbacks from stacking
                            // previews; adding a view that still has a parent would also throw
                            // IllegalStateException.
                            videoCallBinding.vLocal.removeAllViews();
                            videoCallBinding.vLocal.addView(callWrapper.getLocalView(), childParams);
                            callWrapper.renderLocalView();
                        }
                    } catch (Exception ex) {
                        MilatroUtils.reportException(MilatroCallActivity.class, ex);
                    }
                });
            }

            @Override
            public void onReceiveRemoteStream() {
                // When the remote stream arrives, the local preview shrinks from the centre to a
                // draggable corner tile, and the remote video fills its container.
                runOnUiThread(() -> {
                    try {
                        if (callWrapper.isVideoCall()) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoCallBinding.dflLocal.getLayoutParams();
                            // The tile is 100 by 150 dp with 20 dp margins, placed at the start
                            // edge below the status bar.
                            params.width = MilatroUtils.dpToPx(MilatroCallActivity.this, 100);
                            params.height = MilatroUtils.dpToPx(MilatroCallActivity.this, 150);
                            params.setMargins(MilatroUtils.dpToPx(MilatroCallActivity.this, 20), MilatroUtils.dpToPx(MilatroCallActivity.this, 20), MilatroUtils.dpToPx(MilatroCallActivity.this, 20), MilatroUtils.dpToPx(MilatroCallActivity.this, 20));
                            // CENTER_IN_PARENT has to be removed, or it would override the new
                            // start and below rules and keep the tile centred.
                            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_START);
                            params.addRule(RelativeLayout.BELOW, R.id.v_call_status);
                            videoCallBinding.dflLocal.setAllowDrag(true);
                            videoCallBinding.dflLocal.setLayoutParams(params);
                            // From now on, tapping the call area or the remote video toggles the
                            // controls through onClick.
                            videoCallBinding.vInCall.setOnClickListener(MilatroCallActivity.this);

                            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            childParams.gravity = Gravity.CENTER;
                            videoCallBinding.vRemote.removeAllViews();
                            videoCallBinding.vRemote.addView(callWrapper.getRemoteView(), childParams);
                            callWrapper.renderRemoteView();
                            videoCallBinding.vRemote.setOnClickListener(MilatroCallActivity.this);
                        }
                    } catch (Exception ex) {
                        MilatroUtils.reportException(MilatroCallActivity.class, ex);
                    }
                });
            }

            @Override
            public void onSpeakerChange(MilatroAudioManager.AudioDevice selectedAudioDevice) {
                runOnUiThread(() -> {
                    // Wired headset and Bluetooth take over the audio route, so the speaker button
                    // shows the selected style and cannot be tapped; earpiece and speakerphone
                    // make it tappable again, with speakerphone shown as the active state.
                    switch (selectedAudioDevice) {
                        case WIRED_HEADSET:
                        case BLUETOOTH:
                            callControlBinding.btnSpeaker.setBackgroundResource(R.drawable.milatro_btn_circle_selected_selector);
                            callControlBinding.btnSpeaker.setImageResource(selectedAudioDevice == MilatroAudioManager.AudioDevice.BLUETOOTH ? R.drawable.milatro_ic_bluetooth : R.drawable.milatro_ic_speaker_off_white);
                            callControlBinding.btnSpeaker.setClickable(false);
                            break;
                        case EARPIECE:
                        case SPEAKER_PHONE:
                            callControlBinding.btnSpeaker.setBackgroundResource(selectedAudioDevice == MilatroAudioManager.AudioDevice.SPEAKER_PHONE ? R.drawable.milatro_btn_circle_selector : R.drawable.milatro_btn_circle_selected_selector);
                            callControlBinding.btnSpeaker.setImageResource(selectedAudioDevice == MilatroAudioManager.AudioDevice.SPEAKER_PHONE ? R.drawable.milatro_ic_speaker_on_black : R.drawable.milatro_ic_speaker_off_white);
                            callControlBinding.btnSpeaker.setClickable(true);
                            break;
                        // Any other device value leaves the button as it is.
                        default:
                            break;
                    }
                });
            }

            @Override
            public void onMicChange(boolean isOn) {
                runOnUiThread(() -> {
                    // The muted state (isOn false) shows the plain circle with a black mic-off
                    // icon, and the open mic shows the selected circle with a white mic-on icon.
                    callControlBinding.btnMute.setBackgroundResource(!isOn ? R.drawable.milatro_btn_circle_selector : R.drawable.milatro_btn_circle_selected_selector);
                    callControlBinding.btnMute.setImageResource(!isOn ? R.drawable.milatro_ic_mic_off_black : R.drawable.milatro_ic_mic_on_white);
                });
            }

            @Override
            public void onVideoChange(boolean isOn) {
                runOnUiThread(() -> {
                    // The camera button follows the same pattern with the states reversed: video
                    // on shows the selected circle and white icon.
                    callControlBinding.btnCamera.setBackgroundResource(isOn ? R.drawable.milatro_btn_circle_selected_selector : R.drawable.milatro_btn_circle_selector);
                    callControlBinding.btnCamera.setImageResource(isOn ? R.drawable.milatro_ic_cam_on_white : R.drawable.milatro_ic_cam_off_black);
                });
            }

            @Override
            public void onTimer(String time) {
                // The time text is shown as given; it is only visible while STARTED, set in
                // updateCallStatus.
                runOnUiThread(() -> callStatusBinding.tvTime.setText(time));
            }

            @Override
            public void onCallBandwidth(long value) {
                runOnUiThread(() -> {
                    // The branches are checked in order: 0 or less gives no connection, under
                    // 15000 poor, 35000 or more excellent, up to 25000 average, and anything else
                    // good. For example, 20000 gives average, 30000 gives good, 15000 and 25000
                    // both give average, and 35000 gives excellent.
                    if (value <= 0) {
                        callStatusBinding.imNetwork.setImageResource(R.drawable.milatro_signal_no_connect);
                    } else if (value < 15000) {
                        callStatusBinding.imNetwork.setImageResource(R.drawable.milatro_signal_poor);
                    } else if (value >= 35000) {
                        callStatusBinding.imNetwork.setImageResource(R.drawable.milatro_signal_excellent);
                    } else if (value <= 25000) {
                        callStatusBinding.imNetwork.setImageResource(R.drawable.milatro_signal_average);
                    } else {
                        callStatusBinding.imNetwork.setImageResource(R.drawable.milatro_signal_good);
                    }
                });
            }
        });

        // An outgoing call dials right away; an incoming one is answered only when the intent
        // carries the answer extra (for example, answered from a notification), and otherwise it
        // waits for the answer button.
        if (!callWrapper.isIncomingCall()) {
            callWrapper.makeCall();
        } else {
            boolean isAnswerFromPush = getIntent().getBooleanExtra(MilatroConstant.PARAM_ANSWER, false);
            if (isAnswerFromPush) {
                callWrapper.answer();
            }
        }
    }

    /**
     * Applies one status to the screen: which panel is shown, which buttons respond, the status
     * text, and closing on BUSY or ENDED.
     */
    private void updateCallStatus(CallStatus callStatus) {
        // INCOMING shows the answer/reject panel in place of the in-call area; every other state
        // except BUSY and ENDED does the opposite, and those two leave the panels as they were
        // while the screen closes.
        if (callStatus == CallStatus.INCOMING) {
            incomingCallBinding.getRoot().setVisibility(View.VISIBLE);
            if (callWrapper.isVideoCall()) {
                videoCallBinding.vInCall.setVisibility(View.GONE);
            } else {
                voiceCallBinding.vInCall.setVisibility(View.GONE);
            }
        } else if (callStatus != CallStatus.ENDED && callStatus != CallStatus.BUSY) {
            incomingCallBinding.getRoot().setVisibility(View.GONE);
            if (callWrapper.isVideoCall()) {
                videoCallBinding.vInCall.setVisibility(View.VISIBLE);
            } else {
                voiceCallBinding.vInCall.setVisibility(View.VISIBLE);
            }
        }
        // In BUSY and ENDED every button is made unclickable, so no tap can reach the wrapper
        // while the screen is closing.
        incomingCallBinding.btnAnswer.setClickable(callStatus != CallStatus.ENDED && callStatus != CallStatus.BUSY);
        incomingCallBinding.btnReject.setClickable(callStatus != CallStatus.ENDED && callStatus != CallStatus.BUSY);
        if (callWrapper.isVideoCall()) {
            // Dragging the local tile depends on the wrapper's live status, not on the argument,
            // so it is allowed only while the call is actually STARTED.
            videoCallBinding.dflLocal.setAllowDrag(callWrapper.getCallStatus() == CallStatus.STARTED);
        }
        callControlBinding.btnCamera.setClickable(callStatus != CallStatus.ENDED && callStatus != CallStatus.BUSY);
        callControlBinding.btnMute.setClickable(callStatus != CallStatus.ENDED && callStatus != CallStatus.BUSY);
        callControlBinding.btnSpeaker.setClickable(callStatus != CallStatus.ENDED && callStatus != CallStatus.BUSY);
        callControlBinding.btnSwitch.setClickable(callStatus != CallStatus.ENDED && callStatus != CallStatus.BUSY);
        endCallBinding.btnEnd.setClickable(callStatus != CallStatus.ENDED && callStatus != CallStatus.BUSY);
        // The signal icon and timer appear only in STARTED.
        callStatusBinding.imNetwork.setVisibility(callStatus == CallStatus.STARTED ? View.VISIBLE : View.GONE);
        callStatusBinding.vTime.setVisibility(callStatus == CallStatus.STARTED ? View.VISIBLE : View.GONE);

        switch (callStatus) {
            case INCOMING:
                callStatusBinding.tvStatus.setText(R.string.milatro_incoming);
                break;
            case CALLING:
                callStatusBinding.tvStatus.setText(R.string.milatro_calling);
                break;
            case RINGING:
                callStatusBinding.tvStatus.setText(R.string.milatro_ringing);
                break;
            case STARTING:
                callStatusBinding.tvStatus.setText(R.string.milatro_starting);
                break;
            case STARTED:
                callStatusBinding.tvStatus.setText(R.string.milatro_started);
                break;
            case BUSY:
                callStatusBinding.tvStatus.setText(R.string.milatro_busy);
                // Both final states set their text and then close the screen at once through
                // dismiss.
                dismiss();
                break;
            case ENDED:
                callStatusBinding.tvStatus.setText(R.string.milatro_ended);
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.btn_answer) {
            callWrapper.answer();
        } else if (vId == R.id.btn_reject) {
            // Reject and end both go through endCall and differ only in the boolean passed and the
            // reason text.
            callWrapper.endCall(false, "Click on reject button");
        } else if (vId == R.id.btn_end) {
            callWrapper.endCall(true, "Click on end button");
        } else if (vId == R.id.btn_mute) {
            callWrapper.mute();
        } else if (vId == R.id.btn_speaker) {
            callWrapper.changeSpeaker();
        } else if (vId == R.id.btn_camera) {
            callWrapper.enableVideo();
        } else if (vId == R.id.btn_switch) {
            callWrapper.switchCamera();
        } else if (vId == R.id.v_in_call || vId == R.id.v_remote) {
            // The control row and the end button are flipped separately, each based on its own
            // current visibility; they stay in step because they are always toggled together here.
            boolean isControlVisible = callControlBinding.getRoot().getVisibility() == View.VISIBLE;
            callControlBinding.getRoot().setVisibility(isControlVisible ? View.GONE : View.VISIBLE);
            boolean isEndCallVisible = endCallBinding.getRoot().getVisibility() == View.VISIBLE;
            endCallBinding.getRoot().setVisibility(isEndCallVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shared exit path for errors, busy and ended calls: it releases the sensor and removes every
     * wake and lock-screen flag before finishing, so the device goes back to normal screen
     * behaviour.
     */
    private void dismiss() {
        sensorManagerUtils.releaseSensor();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        finish();
    }
}
