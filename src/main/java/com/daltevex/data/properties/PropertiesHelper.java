/*
 * Converts between a properties model and a three-column text table of key, class name and value,
 * in both directions. convertToDataModel writes one row per map entry, turning colors into
 * "red,green,blue" text and other values into their toString text. load reads such rows back,
 * resolves each class name, rebuilds each value from its text, and hands all good rows to the
 * model in a single setValues call. Rows written by convertToDataModel carry full class names such
 * as java.lang.Integer, which load resolves through Class.forName.
 */
package com.daltevex.data.properties;

import com.daltevex.color.RGBColorModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Helper class for {@code PropertiesModel}.
 *
 */
public class PropertiesHelper
{
    /**
     * Returns null when the properties model is null; otherwise a table with one row per entry, in
     * the map's iteration order. Every column is typed String, so a value's real type survives
     * only as its class name text.
     */
    public static DataModel convertToDataModel(PropertiesModel propertiesModel)
    {
        RowMajorDataModel dataModel = null;

        if (propertiesModel != null)
        {
            final Class[] columnTypes = new Class[]{String.class, String.class, String.class};
            String[] columnNames = new String[]{"Key", "Class", "Value"};
            dataModel = new RowMajorDataModel(columnNames, columnTypes);


            for (Object object : propertiesModel.getMap().entrySet())
            {
                Map.Entry entry = (Map.Entry) object;
                Class valueClass = entry.getValue().getClass();
                String value;
                // Only an exact Color class matches; a subclass falls through to toString. Red
                // 255, green 128 and blue 0 are written as "255,128,0".
                if (Color.class.equals(valueClass))
                {
                    Color color = (Color) entry.getValue();
                    value = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
                }
                else
                {
                    value = entry.getValue().toString();
                }

                Object[] rowObjects = new Object[]{entry.getKey(), valueClass.getName(), value};
                SimpleRowModel rowModel = new SimpleRowModel(rowObjects, columnTypes, columnNames);
                dataModel.addRowModel(rowModel);
            }
        }
        return dataModel;
    }

    /**
     * Loads the properties from a data model (i.e., read from a text file).
     *
     * @param propertiesModel The properties model to load the data into.
     * @param dataModel the first column holds the key, the second a {@code Class} name, and the third column carries the value
     */
    public static void load(PropertiesModel propertiesModel, DataModel dataModel)
    {
        // A null data model leaves the properties model untouched.
        if (dataModel != null)
        {
            final Hashtable map = new Hashtable();

            // now load the properties
            for (int i = 0; i < dataModel.getRowCount(); i++)
            {
                try
                {
                    final String key = (String) dataModel.getValueAt(i, 0);
                    final Object className = dataModel.getValueAt(i, 1).toString();

                    Class clazz;
                    // Short names for the common wrapper types, String, StringBuffer and Color are
                    // matched first. Any other name goes to Class.forName, and if that fails, to
                    // "java.lang." plus the name, so "Character" resolves to java.lang.Character.
                    // A name that resolves neither way throws, and the row is skipped.
                    if ("Double".equals(className))
                    {
                        clazz = Double.class;
                    }
                    else if ("Float".equals(className))
                    {
                        clazz = Float.class;
                    }
                    else if ("Long".equals(className))
                    {
                        clazz = Long.class;
                    }
                    else if ("Integer".equals(className))
                    {
                        clazz = Integer.class;
                    }
                    else if ("Short".equals(className))
                    {
                        clazz = Short.class;
                    }
                    else if ("Byte".equals(className))
                    {
                        clazz = Byte.class;
                    }
                    else if ("Boolean".equals(className))
                    {
                        clazz = Boolean.class;
                    }
                    else if ("String".equals(className))
                    {
                        clazz = String.class;
                    }
                    else if ("StringBuffer".equals(className))
                    {
                        clazz = StringBuffer.class;
                    }
                    else if ("Color".equals(className))
                    {
                        clazz = Color.class;
                    }
                    else
                    {
                        try
                        {
                            clazz = Class.forName(className.toString());
                        }
                        catch (ClassNotFoundException e)
                        {
                            clazz = Class.forName("java.lang." + className.toString());
                        }
                    }

                    // The value text is trimmed. A cell that is not a String throws a
                    // ClassCastException, which the catch below turns into a skipped row.
                    String valueString = ((String) dataModel.getValueAt(i, 2)).trim();

                    Object value;

                    if (clazz == Color.class)
                    {
                        // Color text, such as the form convertToDataModel writes, is handed to
                        // RGBColorModel rather than to a constructor.
                        RGBColorModel rgbColorModel = new RGBColorModel(valueString);
                        value = rgbColorModel.getColor();
                    }
                    else
                    {
                        // The String constructor is looked up before the field check. A class
                        // without one throws NoSuchMethodException and loses the row, even when
                        // the text names a static field.
                        Constructor constructor = clazz.getConstructor(new Class[]{String.class});
                        try
                        {
                            // Text that names a public static field yields that field's value, so
                            // "MAX_VALUE" with Integer gives Integer.MAX_VALUE. Otherwise the text
                            // goes to the constructor, so "12" gives new Integer("12").
                            Field field = clazz.getField(valueString);
                            value = field.get(null);
                        }
                        catch (NoSuchFieldException e)
                        {
                            try
                            {
                                value = constructor.newInstance(new Object[]{valueString});
                            }
                            catch (InvocationTargetException e1)
                            {
                                // When the constructor rejects the text, the value is left null,
                                // so the row is dropped below.
                                value = null;
                                System.err.println("Invalid value for " + clazz.getName() + ":" + valueString);
                                e.printStackTrace();
                            }
                        }
                    }

                    // Rows without a key or a value never reach the map.
                    if (key != null && value != null)
                    {
                        map.put(key, value);
                    }
                }
                catch (Exception e)
                {
                    // A failure in one row is logged with its index, and only that row is lost;
                    // later rows still load.
                    e.printStackTrace();
                    System.err.println("Error in row " + i);
                }
            }

            // The collected map is passed once, after all rows have been read, not once per row.
            propertiesModel.setValues(map);
        }
    }
}
