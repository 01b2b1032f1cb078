/*
 * Callback that MilatroEventManager invokes with each Intent sent under an action this receiver
 * registered for.
 */
package com.milatro.widget.common.event;

import android.content.Intent;

public interface EventReceiver {
    void onReceive(Intent intent);
}
