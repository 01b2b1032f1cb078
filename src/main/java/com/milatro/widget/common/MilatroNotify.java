/*
 * Pairs each notification constant with a fixed string, which getValue returns unchanged.
 */
package com.milatro.widget.common;

public enum MilatroNotify {
    TELEPHONY_STATE_CHANGE("com.milatro.telephony.state.change");

    private final String value;

    MilatroNotify(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
