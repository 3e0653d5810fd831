package com.mitetia.sdk.replay.storage;

/**
 * General exception wrapper for local storage operations
 */
public class StorageException extends Exception {

    /**
     * Creates new exception, wrapping an underlying exception
     * @param message      Custom exception message
     * @param exception    Underlying exception
     */
    public StorageException(String message, Throwable exception){
        // Keeps the underlying exception as the cause, so its stack trace is preserved.
        super(message, exception);
    }
}
