/*
 * String constants for the log tag, preference keys and parameter names. Each key is a shared
 * prefix plus a suffix, so editing a prefix changes every key built on it.
 */
package com.milatro.widget.common;

public class MilatroConstant {
    public final static String TAG = "Milatro";

    //Preference keys
    public static final String PREF_BASE = "com.milatro.widget.";
    public static final String PREF_CALL_CHANNEL_ID_INDEX = PREF_BASE + "call.channel.id.index";

    //Params name
    public static final String PARAM_BASE = "com.milatro.widget.param.";
    public static final String PARAM_ANSWER = PARAM_BASE + "answer";
    public static final String PARAM_TELEPHONY_STATE = PARAM_BASE + "telephony_state";
}
