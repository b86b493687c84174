package com.telmerex.wrapper.exceptions;

import com.telmerex.EmbeddingException;

/**
 * An exception that covers all errors related to wrapping the DAOs.
 */
public class WrapperHandlingException extends EmbeddingException {

    /**
     * Fixed so that serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 3048322221730264809L;

    /**
     * Constructor.
     */
    public WrapperHandlingException() {
    }

    /**
     * Constructor.
     * 
     * @param message
     *            - The exception message
     */
    public WrapperHandlingException(String message) {
        // Each constructor only forwards to the matching EmbeddingException constructor, so
        // message and cause handling follow the superclass.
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
    public WrapperHandlingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor.
     * 
     * @param cause
     *            - The exception cause
     */
    public WrapperHandlingException(Throwable cause) {
        super(cause);
    }

}
