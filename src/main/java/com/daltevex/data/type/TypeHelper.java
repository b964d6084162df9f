package com.daltevex.data.type;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Conversions of cell values.
 */
public class TypeHelper {

    /**
     * Parses binary data written as Base64 text of zlib-compressed bytes.
     *
     * @param text the Base64 text
     * @return the uncompressed bytes
     * @throws DataFormatException if the text is no Base64 or the bytes are not compressed
     */
    public static byte[] parseBase64CompressedBinary(String text) throws DataFormatException {
        byte[] compressed;
        try {
            compressed = Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            throw new DataFormatException(e.getMessage());
        }
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new DataFormatException("Truncated compressed data");
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toByteArray();
    }
}
