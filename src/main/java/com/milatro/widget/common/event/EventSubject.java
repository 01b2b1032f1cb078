/*
 * Contract for registering receivers under a type string, removing them, and sending intents.
 */
package com.milatro.widget.common.event;

import android.content.Intent;

public interface EventSubject {
    void registerEvent(EventReceiver eventReceiver, String type);

    void unregisterEvent(EventReceiver eventReceiver);

    void sendEvent(Intent intent);
}
