/*
 * Runs one call at a time over a line-based text protocol with the call server. The status moves
 * from CALLING or INCOMING through RINGING and STARTING to STARTED, and ends as ENDED or BUSY. All
 * outgoing lines go through send on the single writer thread, so lines never interleave and the
 * login line always goes first. finishCall is the one teardown path for a local end, a remote end,
 * a busy peer and a lost connection.
 */
package com.milatro.widget.call;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.milatro.common.MilatroAudioManager;
import com.milatro.stubs.media.MediaStub;
import com.milatro.stubs.media.VideoRendererView;
import com.milatro.widget.common.MilatroCommon;
import com.milatro.widget.common.MilatroConstant;
import com.milatro.widget.common.MilatroNotificationService;
import com.milatro.widget.common.MilatroNotify;
import com.milatro.widget.common.MilatroUtils;
import com.milatro.widget.common.event.EventReceiver;
import com.milatro.widget.common.event.MilatroEventManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the one call of the app and its connection to the call server. Lines from the server
 * are read on their own thread and handled on the main thread, writes go through one executor,
 * and media and the timer tick on a scheduler. Every listener call is posted to the main thread.
 */
public class MilatroCallWrapper implements EventReceiver {

    /**
     * Process-wide singleton; getInstance creates it with the application context.
     */
    private static MilatroCallWrapper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final MediaStub.Microphone microphone = new MediaStub.Microphone();
    /**
     * The reader thread adds the character count of each MEDIA line from the current peer; tick
     * reads it and resets it to zero every second.
     */
    private final AtomicLong receivedBytes = new AtomicLong();

    /**
     * Set only after the streams are ready. send treats null as not connected, and
     * onConnectionLost compares against this field so that a stale reader or a failed write on an
     * old socket changes nothing.
     */
    private volatile Socket socket;
    private Writer out;
    private String userName;

    /**
     * Volatile because the reader thread reads it to match MEDIA lines while the main thread may
     * replace it.
     */
    private volatile String peerId;
    private String name;
    private boolean isVideoCall;
    private boolean isIncomingCall;
    private CallConfig callConfig;
    /**
     * Starts as ENDED, so before any call isCallOver is true and onLine drops lines from peers.
     */
    private volatile CallStatus callStatus = CallStatus.ENDED;
    private volatile boolean isMicOn;
    /**
     * Set when a phone call paused the camera; enableVideo and resumeVideo clear it.
     */
    private boolean isNeedResumeVideo;
    private boolean hasRemoteStream;
    private OnCallListener listener;

    private MilatroAudioManager audioManager;
    private volatile MediaStub.Camera camera;
    private volatile VideoRendererView localView;
    private volatile VideoRendererView remoteView;
    private volatile boolean isLocalRendered;
    private volatile boolean isRemoteRendered;
    /**
     * The newest decoded remote frame, kept so renderRemoteView can draw it as soon as the view is
     * attached.
     */
    private byte[] lastRemoteFrame;
    /**
     * Handles that finishCall uses to cancel the fixed-rate tasks; each new call replaces them.
     */
    private ScheduledFuture<?> mediaTask;
    private ScheduledFuture<?> secondTask;
    private int seconds;

    /**
     * Lets notifyListener defer a callback until it runs on the main thread with the listener that
     * is current at that moment.
     */
    private interface ListenerCall {
        void call(OnCallListener listener);
    }

    private MilatroCallWrapper(Context context) {
        this.context = context;
    }

    public static synchronized MilatroCallWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new MilatroCallWrapper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Connects to the call server and logs in as userId; name goes with this user's calls.
     */
    public void connect(String host, int port, String userId, String name) {
        // Sent as the caller's name in every CALL line that makeCall sends.
        userName = name;
        writer.execute(() -> {
            try {
                // Runs on the writer thread, so any send queued after connect waits until the
                // login line has gone out.
                Socket newSocket = new Socket(host, port);
                out = new OutputStreamWriter(newSocket.getOutputStream(), StandardCharsets.UTF_8);
                // Published only after out is assigned, so any send that sees a non-null socket
                // can write.
                socket = newSocket;
                write("LOGIN " + userId);
                // Each connection gets its own reader bound to its own socket, which lets
                // onConnectionLost tell an old socket's end from the current one's.
                Thread reader = new Thread(() -> read(newSocket), "milatro-call-reader");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException ex) {
                // On failure the new socket is never published.
                MilatroUtils.reportException(MilatroCallWrapper.class, ex);
            }
        });
    }

    /**
     * Sets up an outgoing call and opens the call screen, which places it.
     */
    public void startCall(String userId, String name, boolean isVideoCall, CallConfig callConfig) {
        setUpCall(userId, name, isVideoCall, false, callConfig, CallStatus.CALLING);
        // The stored context is the application context, and starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; the CALL line is sent later, from makeCall.
        context.startActivity(new Intent(context, MilatroCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void setUpCall(String peerId, String name, boolean isVideoCall, boolean isIncomingCall, CallConfig callConfig, CallStatus callStatus) {
        // Clearing the listener first means callbacks still queued for the previous call's screen
        // reach no one until the new screen registers.
        listener = null;
        this.peerId = peerId;
        this.name = name;
        this.isVideoCall = isVideoCall;
        this.isIncomingCall = isIncomingCall;
        this.callConfig = callConfig;
        this.callStatus = callStatus;
        isMicOn = true;
        isNeedResumeVideo = false;
        hasRemoteStream = false;
        // Camera and views are cleared so that startLocalMedia, getLocalView and getRemoteView
        // create fresh ones for the new call.
        camera = null;
        localView = null;
        remoteView = null;
        isLocalRendered = false;
        isRemoteRendered = false;
        lastRemoteFrame = null;
        // Marks the app as busy: until finishCall clears this flag, onIncomingCall answers BUSY to
        // every other caller.
        MilatroCommon.isInCall = true;
    }

    public void registerEvent(OnCallListener listener) {
        this.listener = listener;
    }

    public void makeCall() {
        // Line format: CALL, the peer, 1 for video or 0 for voice, then the name. The receiver
        // splits into at most four parts, so the name may contain spaces.
        send("CALL " + peerId + " " + (isVideoCall ? 1 : 0) + " " + userName);
        // Media is captured from now on but not sent until the peer's ANSWER arrives in onLine.
        startLocalMedia();
    }

    public void answer() {
        // Only a call still waiting at INCOMING can be answered; a second answer finds STARTING
        // and does nothing.
        if (callStatus != CallStatus.INCOMING) {
            return;
        }
        send("ANSWER " + peerId);
        MilatroNotificationService.getInstance(context).cancelNotification(MilatroNotificationService.INCOMING_CALL_NOTIFICATION_ID);
        setCallStatus(CallStatus.STARTING);
        startLocalMedia();
        // The answering side sends media at once; the caller starts sending when the ANSWER line
        // arrives.
        startSendingMedia();
    }

    /**
     * Ends the call: END when isEnd, else REJECT goes to the peer.
     */
    public void endCall(boolean isEnd, String reason) {
        Log.i(MilatroConstant.TAG, "End call: " + reason);
        // A call that is already ENDED or BUSY sends no second line, so ending again, or ending
        // after the peer hung up, does nothing.
        if (isCallOver()) {
            return;
        }
        send((isEnd ? "END " : "REJECT ") + peerId);
        finishCall(CallStatus.ENDED);
    }

    public void mute() {
        // sendMedia reads this flag on the scheduler thread, which is why the field is volatile.
        isMicOn = !isMicOn;
        // Copied so the posted callback reports the value from this toggle even if another toggle
        // runs before it.
        boolean isOn = isMicOn;
        notifyListener(listener -> listener.onMicChange(isOn));
    }

    public void changeSpeaker() {
        if (audioManager != null) {
            // This only flips the user's choice; while a headset is connected, the audio manager
            // keeps the headset route and reports that route.
            audioManager.selectAudioDevice(audioManager.getSelectedAudioDevice() == MilatroAudioManager.AudioDevice.SPEAKER_PHONE
                    ? MilatroAudioManager.AudioDevice.EARPIECE : MilatroAudioManager.AudioDevice.SPEAKER_PHONE);
        }
    }

    public void enableVideo() {
        if (camera == null) {
            return;
        }
        // A camera paused by a phone call counts as on here, so this press turns video off and
        // drops the pending resume.
        if (camera.isRunning() || isNeedResumeVideo) {
            camera.stop();
            isNeedResumeVideo = false;
        } else {
            camera.start();
        }
        boolean isOn = camera.isRunning();
        notifyListener(listener -> listener.onVideoChange(isOn));
    }

    public void switchCamera() {
        if (camera != null) {
            camera.switchCamera();
            // Draws one frame at once so the view shows the new camera before the next media tick.
            renderLocalView();
        }
    }

    public boolean isVideoEnable() {
        return camera != null && camera.isRunning();
    }

    public boolean isNeedResumeVideo() {
        return isNeedResumeVideo;
    }

    public void resumeVideo() {
        // Clearing the flag first means a later enableVideo treats the camera as plainly running.
        isNeedResumeVideo = false;
        if (camera != null) {
            camera.start();
            renderLocalView();
        }
    }

    public View getLocalView() {
        if (localView == null) {
            localView = new VideoRendererView(context);
        }
        return localView;
    }

    public void renderLocalView() {
        // Once this has run on an existing view, sendMedia draws every captured frame; before
        // that, frames are sent but not drawn locally.
        isLocalRendered = localView != null;
        if (isLocalRendered && isVideoEnable()) {
            localView.renderFrame(camera.captureFrame());
        }
    }

    public View getRemoteView() {
        if (remoteView == null) {
            remoteView = new VideoRendererView(context);
        }
        return remoteView;
    }

    public void renderRemoteView() {
        // Marks the remote view as live so onMedia draws each new frame, and draws the latest
        // frame now so a view attached late is not blank.
        isRemoteRendered = remoteView != null;
        if (isRemoteRendered && lastRemoteFrame != null) {
            remoteView.renderFrame(lastRemoteFrame);
        }
    }

    /**
     * A phone call during a video call pauses the local video until the call screen resumes it.
     */
    @Override
    public void onReceive(Intent intent) {
        String state = intent.getStringExtra(MilatroConstant.PARAM_TELEPHONY_STATE);
        // Only RINGING and OFFHOOK pause video, and only when it is running; IDLE is ignored.
        if ((TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) && isVideoEnable()) {
            camera.stop();
            isNeedResumeVideo = true;
        }
    }

    public String getName() {
        return name;
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    public boolean isIncomingCall() {
        return isIncomingCall;
    }

    public CallConfig getCallConfig() {
        return callConfig;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    private boolean isCallOver() {
        // BUSY also counts as over, so lines from a peer that was busy are dropped.
        return callStatus == CallStatus.ENDED || callStatus == CallStatus.BUSY;
    }

    private void startLocalMedia() {
        // A new audio manager for each call; finishCall stops it.
        audioManager = new MilatroAudioManager(context);
        // Video calls default to the speakerphone and voice calls to the earpiece; every route
        // change is passed on to the listener.
        audioManager.start(isVideoCall ? MilatroAudioManager.AudioDevice.SPEAKER_PHONE : MilatroAudioManager.AudioDevice.EARPIECE,
                device -> notifyListener(listener -> listener.onSpeakerChange(device)));
        if (isVideoCall) {
            // Phone state events matter only when there is a camera to pause; finishCall
            // unregisters them.
            MilatroEventManager.getInstance().registerEvent(this, MilatroNotify.TELEPHONY_STATE_CHANGE.getValue());
            // BACK is the only facing that passes false; a null config, which every incoming call
            // has, passes true.
            camera = new MediaStub.Camera(callConfig == null || callConfig.getCameraFacing() != CallConfig.CameraFacing.BACK);
            camera.start();
            notifyListener(OnCallListener::onReceiveLocalStream);
        }
    }

    private void startSendingMedia() {
        // The first run is immediate; finishCall's cancel(false) lets a frame that is already
        // being sent finish.
        mediaTask = scheduler.scheduleAtFixedRate(this::sendMedia, 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Every 100 ms: an audio line (empty while muted) and, while the camera runs, a video line.
     */
    private void sendMedia() {
        // A muted mic still sends a line, with empty data; any MEDIA line, audio or video, is what
        // moves the peer from STARTING to STARTED.
        send("MEDIA " + peerId + " a " + (isMicOn ? MediaStub.encode(microphone.captureFrame()) : ""));
        // Read once into a local, because the main thread may replace or clear camera between the
        // check and the capture.
        MediaStub.Camera runningCamera = camera;
        if (runningCamera != null && runningCamera.isRunning()) {
            byte[] frame = runningCamera.captureFrame();
            // Only renderLocalView sets isLocalRendered, and only for a non-null view.
            if (isLocalRendered) {
                localView.renderFrame(frame);
            }
            send("MEDIA " + peerId + " v " + MediaStub.encode(frame));
        }
    }

    /**
     * Once a second while STARTED: the call time and the bits per second received from the peer.
     */
    private void tick() {
        // Runs on the scheduler thread; onMedia resets seconds before it schedules this task.
        seconds++;
        // e.g. 75 seconds gives 01:15; past 99 minutes the minutes field grows to three digits.
        String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        // Characters counted in the last second times 8; e.g. 1250 gives 10000. getAndSet clears
        // the count so each tick covers one interval.
        long bandwidth = receivedBytes.getAndSet(0) * 8;
        notifyListener(listener -> {
            listener.onTimer(time);
            listener.onCallBandwidth(bandwidth);
        });
    }

    private void read(Socket readSocket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(readSocket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // peerId is read for each line, so matching follows the current call; lines from
                // anyone else are not counted.
                if (line.startsWith("MEDIA " + peerId + " ")) {
                    receivedBytes.addAndGet(line.length());
                }
                String received = line;
                // The loop reassigns line, so the posted lambda needs an effectively final copy.
                mainHandler.post(() -> onLine(received));
            }
        } catch (IOException ex) {
            MilatroUtils.reportException(MilatroCallWrapper.class, ex);
        }
        // Reached at end of stream and after an error alike, so every reader reports its socket
        // once it stops.
        mainHandler.post(() -> onConnectionLost(readSocket));
    }

    private void onLine(String line) {
        // A limit of 4 keeps spaces in the last field; e.g. 'CALL p1 1 first last' splits into
        // CALL, p1, 1 and 'first last'.
        String[] parts = line.split(" ", 4);
        if (parts.length < 2) {
            return;
        }
        String from = parts[1];
        if (parts[0].equals("CALL")) {
            // A missing video flag means voice, and a missing name falls back to the caller's id.
            onIncomingCall(from, parts.length > 2 && parts[2].equals("1"), parts.length > 3 ? parts[3] : from);
            return;
        }
        // Every other line must come from the current peer of a live call; lines about earlier
        // calls are dropped here.
        if (!from.equals(peerId) || isCallOver()) {
            return;
        }
        switch (parts[0]) {
            case "RINGING":
                // Only moves forward from CALLING, so a late RINGING after ANSWER does not step
                // back.
                if (callStatus == CallStatus.CALLING) {
                    setCallStatus(CallStatus.RINGING);
                }
                break;
            case "ANSWER":
                // Only the caller acts on ANSWER; the answering side already moved to STARTING in
                // answer().
                if (!isIncomingCall && (callStatus == CallStatus.CALLING || callStatus == CallStatus.RINGING)) {
                    setCallStatus(CallStatus.STARTING);
                    startSendingMedia();
                }
                break;
            case "BUSY":
                finishCall(CallStatus.BUSY);
                break;
            case "END":
            case "REJECT":
                finishCall(CallStatus.ENDED);
                break;
            case "MEDIA":
                // Missing fields become empty strings; e.g. 'MEDIA p1 v' gives kind v with empty
                // data.
                onMedia(parts.length > 2 ? parts[2] : "", parts.length > 3 ? parts[3] : "");
                break;
            default:
                break;
        }
    }

    private void onIncomingCall(String from, boolean isVideoCall, String name) {
        // The flag is set for any call in progress, including one still ringing, so a second
        // caller gets BUSY and the current call is left as it is.
        if (MilatroCommon.isInCall) {
            send("BUSY " + from);
            return;
        }
        // With a null config, startLocalMedia takes the default camera branch if this call is
        // answered.
        setUpCall(from, name, isVideoCall, true, null, CallStatus.INCOMING);
        // Tells the caller that this side is ringing, which moves the caller from CALLING to
        // RINGING.
        send("RINGING " + from);
        MilatroNotificationService.getInstance(context).showIncomingCallNotification(name, isVideoCall);
    }

    private void onMedia(String kind, String data) {
        // Only the first MEDIA line after STARTING runs this block: it marks the call started,
        // zeroes the timer and the byte count, and starts the one-second tick.
        if (!hasRemoteStream && callStatus == CallStatus.STARTING) {
            hasRemoteStream = true;
            setCallStatus(CallStatus.STARTED);
            seconds = 0;
            receivedBytes.set(0);
            // The first tick comes after one second, so the timer starts at 00:01.
            secondTask = scheduler.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
            notifyListener(OnCallListener::onReceiveRemoteStream);
        }
        // Audio data is not used here; only video frames are decoded and kept.
        if (kind.equals("v") && hasRemoteStream) {
            lastRemoteFrame = MediaStub.decode(data);
            if (isRemoteRendered) {
                remoteView.renderFrame(lastRemoteFrame);
            }
        }
    }

    private void onConnectionLost(Socket lostSocket) {
        // Ends of a replaced socket are ignored, so an old reader cannot tear down a newer
        // connection.
        if (socket != lostSocket) {
            return;
        }
        socket = null;
        if (!isCallOver()) {
            // Posted before finishCall's status change, and main-thread posts run in order, so the
            // listener sees the error first.
            notifyListener(listener -> listener.onError("Connection to the call server lost"));
            finishCall(CallStatus.ENDED);
        }
    }

    private void finishCall(CallStatus status) {
        // Each teardown step checks for null, so finishing a call that never started media skips
        // those steps.
        if (mediaTask != null) {
            mediaTask.cancel(false);
        }
        if (secondTask != null) {
            secondTask.cancel(false);
        }
        if (camera != null) {
            camera.stop();
        }
        if (audioManager != null) {
            audioManager.stop();
        }
        MilatroEventManager.getInstance().unregisterEvent(this);
        MilatroNotificationService.getInstance(context).cancelNotification(MilatroNotificationService.INCOMING_CALL_NOTIFICATION_ID);
        // Frees the app for the next incoming call before the final status is reported.
        MilatroCommon.isInCall = false;
        setCallStatus(status);
    }

    private void setCallStatus(CallStatus status) {
        callStatus = status;
        // The field changes at once; the listener hears about it later, on the main thread.
        notifyListener(listener -> listener.onCallStatus(status));
    }

    private void notifyListener(ListenerCall call) {
        mainHandler.post(() -> {
            // The listener is read when the post runs, not when it is queued, so a cleared
            // listener gets nothing.
            if (listener != null) {
                call.call(listener);
            }
        });
    }

    private void send(String line) {
        writer.execute(() -> {
            // Captured before writing so that a failure is reported against the socket that was
            // actually used.
            Socket connected = socket;
            try {
                if (connected == null) {
                    // Handled like a failed write, so sending while disconnected ends a live call.
                    throw new IOException("Not connected to the call server");
                }
                write(line);
            } catch (IOException ex) {
                mainHandler.post(() -> onConnectionLost(connected));
            }
        });
    }

    private void write(String line) throws IOException {
        // A newline ends each line to match readLine on the other side; flush sends it at once.
        out.write(line + "\n");
        out.flush();
    }
}
