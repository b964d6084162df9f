/*
 * Checks that DefaultTypemapModel turns type names into builders that parse cell text into values.
 * A name may carry bracketed arguments such as a format, a range or a delimiter. The model must
 * also map classes back to type names. The failure cases are an unknown type name, text that does
 * not fit its type, and binary cells that are not compressed Base64. Some builders return null
 * instead of throwing when given text they cannot use.
 */
package com.daltevex.data.typemap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.array.SimpleArrayModel;
import com.daltevex.data.type.HighLowDouble;
import com.daltevex.data.type.ScaledDouble;
import com.daltevex.data.type.StringDouble;
import com.daltevex.hierarchy.Hierarchy;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Type names, with their arguments, build the values of their columns.
 */
class DefaultTypemapModelTest {

    private final TypemapModel typemap = new DefaultTypemapModel();

    /**
     * Looks up the builder for the type, which throws ClassNotFoundException when there is none,
     * and builds a value from the text.
     */
    private Object create(String type, String value) throws Exception {
        return typemap.getBuilder(type).create(value);
    }

    @Test
    void typeNamesWithArgumentsBuildValues() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            // The grouping comma and decimal point of "#,##0.0" depend on the locale, so US is set
            // here and the old locale is restored in finally.
            Locale.setDefault(Locale.US);
            assertEquals(1234.5, create("Double[#,##0.0]", "1,234.5"));
        } finally {
            Locale.setDefault(locale);
        }
        // The lower-case name "date" is accepted as well, and 2020-02-29 is a leap day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-02-29"), create("date[yyyy-MM-dd]", "2020-02-29"));
        ScaledDouble scaled = (ScaledDouble) create("ScaledDouble[0,10]", "2.5");
        assertEquals(2.5, scaled.doubleValue());
        assertArrayEquals(new String[] {"a", "b", "c"}, (String[]) create("StringPath[delimiter=/]", "a/b/c"));
        // The class of a type name ignores its arguments: StringPath with a delimiter is still
        // String[].
        assertEquals(String[].class, typemap.getClass("StringPath[delimiter=/]"));

        Color color = (Color) create("Color", "#ff8000");
        // Comparing through getRGB checks only the colour, whatever Color subclass comes back;
        // #ff8000 is 255, 128, 0.
        assertEquals(new Color(255, 128, 0), new Color(color.getRGB()));
        assertEquals("#ff8000", color.toString());
        StringDouble number = (StringDouble) create("StringDouble", "1e3");
        assertEquals(1000.0, number.doubleValue());
        // StringDouble keeps the text as written, "1e3", while its number is 1000.
        assertEquals("1e3", number.toString());
        assertTrue(create("HighLowDouble", "5;3;8") instanceof HighLowDouble);
        assertTrue(create("Hierarchy", "a/b") instanceof Hierarchy);
        assertEquals(3, ((SimpleArrayModel) create("Vector", "1,2,3")).getObjectCount());
        // A fully qualified class name also works as a type, and this value is beyond the range of
        // a long.
        assertEquals(new BigInteger("12345678901234567890"), create("java.math.BigInteger", "12345678901234567890"));
        assertEquals(2, create("Integer", "2"));
    }

    @Test
    void binaryCellsAreCompressedBase64() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bytes are Deflate-compressed and then Base64-encoded, which is the form a byte[]
        // cell must have.
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write("binary data".getBytes("UTF-8"));
        }
        assertArrayEquals("binary data".getBytes("UTF-8"), (byte[]) create("byte[]", Base64.getEncoder().encodeToString(bytes.toByteArray())));
        assertThrows(InvalidValueException.class, () -> create("byte[]", "not base64!"));
        // Valid Base64 of uncompressed bytes is rejected too, because it does not inflate.
        assertThrows(InvalidValueException.class, () -> create("byte[]", Base64.getEncoder().encodeToString("plain".getBytes("UTF-8"))));
    }

    @Test
    void unknownTypesAndInvalidValues() throws Exception {
        assertThrows(ClassNotFoundException.class, () -> typemap.getBuilder("NoSuchType"));
        // findBuilder returns null in the same case where getBuilder throws.
        assertNull(typemap.findBuilder("NoSuchType"));
        assertThrows(InvalidValueException.class, () -> create("Date[yyyy-MM-dd]", "29.02.2020"));
        // A type name that yields a builder still fails on text that builder cannot read.
        assertThrows(InvalidValueException.class, () -> create("com.daltevex.GenericOScope.date.DotDateModel", "2020-02-29"));
        assertThrows(InvalidValueException.class, () -> create("Image", "no-such-image.png"));
        // The ignoreerrors argument turns the failure for a missing image into a null value.
        assertNull(create("Image[ignoreerrors]", "no-such-image.png"));
        // Double text that cannot be parsed gives null, not an exception.
        assertNull(create("Double", "n.a."));
    }

    @Test
    void classesGiveTheirTypeNames() {
        assertEquals("Double", typemap.getType(Double.class));
        // Timestamp, a subclass of Date, gets the name Date, while Object, which has no short
        // name, gets its full class name.
        assertEquals("Date", typemap.getType(java.sql.Timestamp.class));
        assertEquals("StringPath", typemap.getType(String[].class));
        assertEquals("java.lang.Object", typemap.getType(Object.class));
    }
}
