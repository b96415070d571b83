package com.peldavik.framework.utils.codec;

/**
 * <p>Thrown when a Decoder has encountered a failure condition during a decode.</p>
 *
 */
public class DecoderException extends Exception {

    /**
     * Fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -8524444543640582985L;

    /**
     * <p>Constructs a new <code>DecoderException</code> with the specified
     * detail message.</p>
     *
     * @param pMessage The error message.
     */
    public DecoderException(String pMessage) {
        super(pMessage);
    }
}
