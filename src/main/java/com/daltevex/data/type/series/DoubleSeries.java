/*
 * Keeps a growing list of doubles and tracks the smallest and largest as each value is added.
 * Values arrive through addValue from direct calls, a semicolon-separated string or serialized
 * input, so the minimum and maximum stay current on every path. Serialization writes a version
 * int, the item count, then each double in order, and readExternal reads them back in that same
 * order.
 */
package com.daltevex.data.type.series;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class DoubleSeries extends SimpleSeries<Double> implements NumericalSeries<Double>, Externalizable {

    private static final long serialVersionUID = 451381591833689419L;

    private Double minValue;
    private Double maxValue;

    public DoubleSeries() {
        super(Double.class);
    }

    public DoubleSeries(String s) {
        super(Double.class);
        // Splits on ';', the separator SimpleSeries.toString writes, so "1.5;2;0.5" gives three
        // values with minimum 0.5 and maximum 2; a token that is not a number makes parseDouble
        // throw NumberFormatException.
        final StrTokenizer tokenizer = new StrTokenizer(s, StrMatcher.charMatcher(';'));
        while (tokenizer.hasNext()) {
            addValue(Double.parseDouble(tokenizer.nextToken()));
        }
    }

    @Override
    public void addValue(Double value) {
        super.addValue(value);

        if ((minValue == null) || (value.doubleValue() < minValue)) {
            minValue = value;
        }

        if ((maxValue == null) || (value.doubleValue() > maxValue)) {
            maxValue = value;
        }
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeInt(10000); // Version
        objectOutput.writeInt(getItemCount());

        for (int i = 0; i < getItemCount(); i++) {
            objectOutput.writeDouble(getValue(i));
        }
    }

    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        final int version = objectInput.readInt();
        final int count = objectInput.readInt();
        for (int i = 0; i < count; i++) {
            addValue(objectInput.readDouble());
        }
    }
}
