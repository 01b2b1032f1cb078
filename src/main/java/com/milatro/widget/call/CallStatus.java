/*
 * Lists the call states the call screen reacts to, from an incoming call or outgoing dial through
 * to busy or ended.
 */
package com.milatro.widget.call;

public enum CallStatus {
    INCOMING,
    CALLING,
    RINGING,
    STARTING,
    STARTED,
    BUSY,
    ENDED
}
