package com.callalin.platform.store.internal;

import java.util.UUID;

public final class Utility {
    /**
     * Returns a new random UUID string on each call.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
