package com.peldavik.framework.utils.codec;

/**
 * <p>Thrown when a Encoder has encountered a failure condition during a encoding.</p>
 *
 */
public class EncoderException extends Exception {

    /**
     * Fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 639276068312354225L;

    /**
     * <p>Constructs a new <code>EncoderException</code> with the specified
     * detail message.</p>
     *
     * @param pMessage The error message.
     */
    public EncoderException(String pMessage) {
        super(pMessage);
    }
}
