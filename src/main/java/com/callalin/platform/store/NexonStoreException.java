package com.callalin.platform.store;

/**
 * Unchecked exception thrown by the Nexon Store SDK.
 */
public class NexonStoreException extends RuntimeException {
    public NexonStoreException(String message) {
        super(message);
    }
}
