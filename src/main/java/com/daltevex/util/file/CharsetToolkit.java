package com.daltevex.util.file;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Guesses the encoding of a text from its first bytes: a byte order mark, else UTF-8 if the bytes are valid UTF-8,
 * else a default charset: CP-1252, the encoding of the library's other text, unless the caller gives another.
 */
public class CharsetToolkit {
    private static final int SAMPLE = 8192;
    private static final Charset CP1252 = Charset.forName("Cp1252");

    private final BufferedInputStream inputStream;
    private final Charset defaultCharset;

    /**
     * @param inputStream a stream that supports mark and reset
     */
    public CharsetToolkit(InputStream inputStream) {
        this(inputStream, CP1252);
    }

    public CharsetToolkit(File file) throws IOException {
        this(file, CP1252);
    }

    public CharsetToolkit(File file, Charset defaultCharset) throws IOException {
        this(new FileInputStream(file), defaultCharset);
    }

    private CharsetToolkit(InputStream inputStream, Charset defaultCharset) {
        this.inputStream = inputStream instanceof BufferedInputStream ? (BufferedInputStream) inputStream : new BufferedInputStream(inputStream);
        this.defaultCharset = defaultCharset;
    }

    /**
     * @return a reader over the stream in the guessed encoding, past any byte order mark
     */
    public Reader getReader() throws IOException {
        inputStream.mark(SAMPLE);
        byte[] sample = inputStream.readNBytes(SAMPLE);
        inputStream.reset();
        int bom = 0;
        Charset charset;
        if (sample.length >= 3 && (sample[0] & 0xff) == 0xef && (sample[1] & 0xff) == 0xbb && (sample[2] & 0xff) == 0xbf) {
            charset = StandardCharsets.UTF_8;
            bom = 3;
        } else if (sample.length >= 2 && (sample[0] & 0xff) == 0xfe && (sample[1] & 0xff) == 0xff) {
            charset = StandardCharsets.UTF_16BE;
            bom = 2;
        } else if (sample.length >= 2 && (sample[0] & 0xff) == 0xff && (sample[1] & 0xff) == 0xfe) {
            charset = StandardCharsets.UTF_16LE;
            bom = 2;
        } else {
            charset = isUTF8(sample) ? StandardCharsets.UTF_8 : defaultCharset;
        }
        inputStream.skipNBytes(bom);
        return new InputStreamReader(inputStream, charset);
    }

    private static boolean isUTF8(byte[] sample) {
        int length = sample.length;
        // do not judge a multi-byte character cut at the end of the sample
        while (length > 0 && length > sample.length - 4 && (sample[length - 1] & 0xc0) == 0x80) {
            length--;
        }
        if (length > 0 && (sample[length - 1] & 0x80) != 0) {
            length--;
        }
        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(sample, 0, length));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }
}
