/*
 * Externalizable type that writes no data and, when reading, consumes a known layout of values
 * without keeping any of them.
 */
package com.daltevex.data.source;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GisModel implements Externalizable {

    private static final long serialVersionUID = 3680107684690505752L;

    /**
     * Default constructor for serialization
     */
    public GisModel() {
        super();
    }

    /**
     * Writes nothing, so this type's own output holds no fields to read back.
     */
    public void writeExternal(final ObjectOutput out) throws IOException {
    }

    // Reads and discards the serialized state.
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {

        // Only the layout tagged 10000 is consumed: two booleans, seven objects, then, if bytes
        // remain, two ints and a boolean. Any other version reads nothing past the int.
        final int version = in.readInt();
        if (version == 10000) {

            in.readBoolean();
            in.readBoolean();
            in.readObject();
            in.readObject();
            in.readObject();
            in.readObject();
            in.readObject();
            in.readObject();
            in.readObject();

            // Trailing values may be absent
            if (in.available() > 0) {
                in.readInt();
                in.readInt();
                in.readBoolean();
            }
        }
    }
}
