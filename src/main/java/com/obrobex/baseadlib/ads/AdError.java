package com.obrobex.baseadlib.ads;

/**
 * Why an ad request failed, as text.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // toString is the only way to read the message.
        return message;
    }
}
