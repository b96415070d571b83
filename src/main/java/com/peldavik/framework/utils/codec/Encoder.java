package com.peldavik.framework.utils.codec;

/**
 * <p>Provides the highest level of abstraction for Encoders.</p>
 * <p/>
 * <p>This is the sister interface of {@link Decoder}. Every implementation of
 * {@link Encoder} provides this generic interface which can be used
 * to provide generic encoding services to an end user.</p>
 *
 */
public interface Encoder {

    /**
     * <p>Encodes an "Object" and returns the encoded content
     * as an Object. The Object is either a String,
     * or an Object specified by one of the following interfaces:
     * {@link BinaryEncoder} or {@link StringEncoder}.</p>
     * <p/>
     * <p>An <code>EncoderException</code> is thrown if the Object param cannot be encoded.
     *
     * @param pObject An object to encode
     * @return An "encoded" Object
     * @throws EncoderException An encoder exception is thrown
     *                          if the encoder experiences a failure condition during the encoding process.
     */
    Object encode(Object pObject) throws EncoderException;
}
