package com.peldavik.framework.utils.codec;

/**
 * <p>Defines common decoding methods for byte array decoders.</p>
 *
 */
public interface BinaryDecoder extends Decoder {

    /**
     * <p>Decodes a byte array and returns the results as a byte array.</p>
     *
     * @param pArray A byte array which has been encoded.
     * @return The decoded bytes.
     * @throws DecoderException A decoder exception is thrown
     *                          if a Decoder encounters a failure condition during
     *                          the decode process. This may include situations
     *                          such as illegal chunk len during Base64 decoding or
     *                          unknown escape during URL-safe decoding.
     */
    public byte[] decode(byte[] pArray) throws DecoderException;
}
