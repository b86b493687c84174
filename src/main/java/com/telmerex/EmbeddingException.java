package com.telmerex;

/**
 * The base of the checked exceptions raised while embedding the storage layer.
 */
public class EmbeddingException extends Exception {

    /**
     * Fixed so that serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = -4290135770816128533L;

    /**
     * Constructor.
     */
    public EmbeddingException() {
    }

    /**
     * Constructor.
     * 
     * @param message
     *            - The exception message
     */
    public EmbeddingException(String message) {
        // Leaves the cause null until initCause sets it.
        super(message);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            - The exception message
     * @param cause
     *            - The exception cause
     */
    public EmbeddingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor.
     * 
     * @param cause
     *            - The exception cause
     */
    public EmbeddingException(Throwable cause) {
        // With a non-null cause, the message becomes cause.toString().
        super(cause);
    }

}
