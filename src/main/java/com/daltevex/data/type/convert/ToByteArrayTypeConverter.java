/*
 * Recognizes columns whose text values decode through TypeHelper.parseBase64CompressedBinary and
 * turns them into byte arrays. isConvertable accepts only when every non-blank string decodes and
 * every other non-null value is already a byte array. convert then replaces each string in place
 * with its decoded bytes, and writes null for blanks and failed decodes.
 */
package com.daltevex.data.type.convert;

import com.daltevex.data.type.TypeHelper;
import com.daltevex.type.convert.TypeConverter;

import java.util.zip.DataFormatException;

/**
 * Converter to byte[] from common input.
 *
 */
public class ToByteArrayTypeConverter implements TypeConverter {

    @Override
    public boolean isConvertable(Input input) {
        try {
            // A column already typed byte[] is reported as not convertable.
            if (input.getType() == byte[].class) {
                return false;
            }
            // Stays true while only nulls and blank strings are seen, so a column with nothing to
            // decode is rejected at the end.
            boolean allNulls = true;
            for (int i = 0; i < input.size(); i++) {
                Object object = input.get(i);
                if (object == null) {
                    continue;
                } else if (object instanceof String) {
                    String s = (String) object;

                    // remove leading and trailing white spaces
                    s = s.trim();

                    if (!s.equals("")) {
                        allNulls = false;
                        boolean success = false;
                        try {
                            // Only DataFormatException counts as a failed decode here; any other
                            // exception reaches the outer catch, which also answers false after
                            // printing the trace.
                            TypeHelper.parseBase64CompressedBinary(s);
                            success = true;
                        } catch (DataFormatException e) {
                            success = false;
                        }
                        if (!success) {
                            return false;
                        }
                    }
                } else if (!(object instanceof byte[])) {
                    return false;
                }
            }
            return !allNulls;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Class convert(Input from, Output to) {
        // Output indexes match input indexes; null entries and existing byte arrays are not
        // written, and any other non-string value becomes null.
        for (int i = 0; i < from.size(); i++) {
            Object object = from.get(i);
            if (object == null) {
                continue;
            } else if (object instanceof String) {
                String s = (String) object;

                // remove leading and trailing white spaces
                s = s.trim();

                if (!s.equals("")) {
                    boolean success = false;
                    try {
                        to.set(i, TypeHelper.parseBase64CompressedBinary(s));
                        success = true;
                    } catch (DataFormatException e) {
                        success = false;
                    }
                    if (!success) {
                        to.set(i, null);
                    }
                } else {
                    // A blank string becomes null rather than an empty array.
                    to.set(i, null);
                }
            } else if (!(object instanceof byte[])) {
                to.set(i, null);
            }
        }

        return byte[].class;
    }

    @Override
    public Class getType() {
        return byte[].class;
    }
}
