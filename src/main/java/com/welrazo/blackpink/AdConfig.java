package com.welrazo.blackpink;

/** Ad network keys; placeholders like the app's other keys. */
public final class AdConfig {
    /**
     * This is a compile-time constant, so classes that read it hold their own copy of the text and
     * must be rebuilt after a change.
     */
    public static final String adlibKey = "YOUR_ADLIB_KEY";
}
