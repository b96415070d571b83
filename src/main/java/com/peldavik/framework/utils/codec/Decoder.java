package com.peldavik.framework.utils.codec;

/**
 * <p>Provides the highest level of abstraction for Decoders.</p>
 * <p/>
 * <p>This is the sister interface of {@link Encoder}. All Decoders implement this
 * common generic interface. Allows a user to pass a generic Object to any Decoder
 * implementation in the codec package.</p>
 *
 */
public interface Decoder {

    /**
     * <p>Decodes an "encoded" Object and returns a "decoded" Object. Note that the
     * implementation of this interface will try to cast the Object parameter
     * to the specific type expected by a particular Decoder implementation.
     * If a {@link ClassCastException} occurs this decode method will throw a
     * DecoderException.</p>
     *
     * @param pObject An object to decode
     * @return A 'decoded" object
     * @throws DecoderException A decoder exception is thrown if a Decoder encounters a
     *                          failure condition during the decode process. This may include situations such as an
     *                          inappropriate choice of Decoder for decoding a specific type of object.
     */
    Object decode(Object pObject) throws DecoderException;
}
