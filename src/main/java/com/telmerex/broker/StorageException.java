package com.telmerex.broker;

/**
 * Signals that the storage layer could not carry out a request.
 */
public class StorageException extends Exception {

    /**
     * Fixed so that serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 6810378342017496211L;

    /**
     * Constructor.
     * 
     * @param message
     *            - The exception message
     */
    public StorageException(String message) {
        // No constructor takes a cause, so the message must carry the whole detail.
        super(message);
    }

}
