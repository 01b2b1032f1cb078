/*
 * Keeps one process-wide map from action string to receivers and hands each sent Intent to the
 * receivers registered under its action; registration, removal and sending may come from any
 * thread.
 */
package com.milatro.widget.common.event;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each event to the receivers registered under its action.
 */
public class MilatroEventManager implements EventSubject {

    private static MilatroEventManager instance;

    private final Map<String, List<EventReceiver>> receivers = new HashMap<>();

    /**
     * Creates the single instance lazily under the class lock; it lives until the static field is
     * cleared.
     */
    public static synchronized MilatroEventManager getInstance() {
        if (instance == null) {
            instance = new MilatroEventManager();
        }
        return instance;
    }

    @Override
    public synchronized void registerEvent(EventReceiver eventReceiver, String type) {
        List<EventReceiver> typeReceivers = receivers.get(type);
        if (typeReceivers == null) {
            typeReceivers = new ArrayList<>();
            receivers.put(type, typeReceivers);
        }
        // A receiver is listed at most once per action, though it may be registered under several
        // actions.
        if (!typeReceivers.contains(eventReceiver)) {
            typeReceivers.add(eventReceiver);
        }
    }

    @Override
    public synchronized void unregisterEvent(EventReceiver eventReceiver) {
        for (List<EventReceiver> typeReceivers : receivers.values()) {
            // Removes the receiver from every action; lists emptied this way stay in the map.
            typeReceivers.remove(eventReceiver);
        }
    }

    @Override
    public void sendEvent(Intent intent) {
        List<EventReceiver> targets;
        // Only the snapshot is taken under the lock: receivers run unlocked on the sender's
        // thread, may register or unregister during delivery without disturbing the loop, and one
        // removed mid-delivery still gets this Intent.
        synchronized (this) {
            List<EventReceiver> typeReceivers = receivers.get(intent.getAction());
            targets = typeReceivers == null ? new ArrayList<>() : new ArrayList<>(typeReceivers);
        }
        for (EventReceiver receiver : targets) {
            receiver.onReceive(intent);
        }
    }
}
