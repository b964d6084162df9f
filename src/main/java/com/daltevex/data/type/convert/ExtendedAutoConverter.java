/*
 * Picks one target type for a whole column of values by asking a fixed chain of converters in
 * priority order, and the first converter that accepts every value rewrites the output and reports
 * its type. Each call builds fresh converter instances, so state a converter keeps between its
 * isConvertable and convert calls stays within one call, as the date converter does with its
 * matched format. The common-type check runs on its own before the chain and only sets the output
 * type.
 */
package com.daltevex.data.type.convert;

import com.daltevex.type.convert.AutoConverter;
import com.daltevex.type.convert.ToBooleanTypeConverter;
import com.daltevex.type.convert.ToCommonTypeConverter;
import com.daltevex.type.convert.ToIntegerTypeConverter;
import com.daltevex.type.convert.TypeConverter;

/**
 * An automatic type converter for common input with string representation.
 *
 */
public class ExtendedAutoConverter implements AutoConverter {

    public ExtendedAutoConverter() {
    }

    /**
     * Returns true only when a branch of the chain converted; the common-type step alone leaves
     * the result false.
     */
    @Override
    public boolean convert(TypeConverter.Input input, TypeConverter.Output output) {
        boolean converted = false;

        ToCommonTypeConverter toCommonTypeConverter = new ToCommonTypeConverter();
        ToDoubleFormatTypeConverter toDoubleTypeConverter = new ToDoubleFormatTypeConverter();
        ToIntegerTypeConverter toIntegerTypeConverter = new ToIntegerTypeConverter();
        ToDateTypeConverter toDateTypeConverter = new ToDateTypeConverter();
        ToBooleanTypeConverter toBooleanTypeConverter = new ToBooleanTypeConverter();
        ToURLTypeConverter toURLTypeConverter = new ToURLTypeConverter();
        ToGeometryTypeConverter toGeometryTypeConverter = new ToGeometryTypeConverter();
        ToByteArrayTypeConverter toByteArrayTypeConverter = new ToByteArrayTypeConverter();
        ToColorTypeConverter toHTMLColorTypeConverter = new ToColorTypeConverter();

        // A later branch that matches replaces this type with its own.
        if (toCommonTypeConverter.isConvertable(input)) {
            output.setType(toCommonTypeConverter.getCommon());  // convert to common type immediately
        }

        // Numbers are tried first, and when the integer converter also accepts the input it takes
        // precedence over Double.
        if (toDoubleTypeConverter.isConvertable(input)) {
            if (toIntegerTypeConverter.isConvertable(input)) {
                output.setType(toIntegerTypeConverter.convert(input, output));
            } else {
                output.setType(toDoubleTypeConverter.convert(input, output));
            }
            converted = true;
        } else if (toBooleanTypeConverter.isConvertable(input)) {
            output.setType(toBooleanTypeConverter.convert(input, output));
            converted = true;
        } else if (toDateTypeConverter.isConvertable(input)) {
            output.setType(toDateTypeConverter.convert(input, output));
            converted = true;
        } else if (toURLTypeConverter.isConvertable(input)) {
            output.setType(toURLTypeConverter.convert(input, output));
            converted = true;
        } else if (toGeometryTypeConverter.isConvertable(input)) {
            output.setType(toGeometryTypeConverter.convert(input, output));
            converted = true;
        } else if (toByteArrayTypeConverter.isConvertable(input)) {
            output.setType(toByteArrayTypeConverter.convert(input, output));
            converted = true;
        } else if (toHTMLColorTypeConverter.isConvertable(input)) {
            output.setType(toHTMLColorTypeConverter.convert(input, output));
            converted = true;
        }

        return converted;
    }
}
