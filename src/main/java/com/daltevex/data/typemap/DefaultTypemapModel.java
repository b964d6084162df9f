/*
 * Turns text values into typed Java objects, chosen by a type name given as a string. At class
 * load, a fixed array of builder factories, one per supported type, is copied into a
 * case-insensitive name map and an exact-class map. getBuilder splits an optional bracketed
 * argument off the type name and looks the factory up by name. If no factory matches, it falls
 * back to a reflection factory that calls the named class's public single-String constructor. Each
 * factory makes a fresh Builder set up by that argument (a number or date pattern, a delimiter, a
 * scale range, an error flag), and the builder's create method turns one string into one value.
 */
package com.daltevex.data.typemap;

import com.daltevex.data.array.ArrayModel;
import com.daltevex.data.array.SimpleArrayModel;
import com.daltevex.data.reader.FileLoader;
import com.daltevex.data.type.DataFile;
import com.daltevex.data.type.DataURL;
import com.daltevex.data.type.HierarchyElement;
import com.daltevex.data.type.HighLowDouble;
import com.daltevex.data.type.HtmlString;
import com.daltevex.data.type.ScaledDouble;
import com.daltevex.data.type.StringColor;
import com.daltevex.data.type.StringDouble;
import com.daltevex.data.type.TypeHelper;
import com.daltevex.data.type.series.DoubleSeries;
import com.daltevex.hierarchy.Hierarchy;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.DataFormatException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class DefaultTypemapModel implements TypemapModel {

  /**
   * Static fields start in the order they are written, so this instance exists before the maps
   * below are filled. That only works because the default constructor reads no static state.
   */
  private static DefaultTypemapModel instance = new DefaultTypemapModel();

  /**
   * The CASE_INSENSITIVE_ORDER comparator lets "double", "DOUBLE" and "Double" all find the same
   * factory. Iteration runs in alphabetical order ignoring case, not in array order, and
   * getType(Class) depends on that order.
   */
  private static final Map<String, BuilderFactory> factoriesByName = new TreeMap<String, BuilderFactory>(String.CASE_INSENSITIVE_ORDER);
  /**
   * Keys are exact Class objects, so a lookup with a subclass of a registered type finds nothing
   * here. A few factories register a class other than the one their values have: Image registers
   * BufferedImage, Vector registers Vector, and Hierarchy registers Hierarchy.
   */
  private static final Map<Class, BuilderFactory> factoriesByType = new HashMap<Class, BuilderFactory>();
  /**
   * Array order is the public index order used by getType(int) and getTypeCount. A factory stays
   * in this array even when the static block below leaves it out of both maps.
   */
  private static final BuilderFactory[] factories = new BuilderFactory[] {
      new DoubleBuilderFactory(),
      new FloatBuilderFactory(),
      new LongBuilderFactory(),
      new IntegerBuilderFactory(),
      new ShortBuilderFactory(),
      new ByteBuilderFactory(),
      new BigDecimalBuilderFactory(),
      new BooleanBuilderFactory(),
      new StringBuilderFactory(),
      new StringBufferBuilderFactory(),
      new DateBuilderFactory(),
      new VectorBuilderFactory(),
      new ColorBuilderFactory(),
      new HtmlStringBuilderFactory(),
      new IconBuilderFactory(),
      new ImageBuilderFactory(),
      new DoubleSeriesBuilderFactory(),
      new HierarchyBuilderFactory(),
      new HighLowDoubleBuilderFactory(),
      new URLBuilderFactory(),
      new FileBuilderFactory(),
      new DataURLBuilderFactory(),
      new DataFileBuilderFactory(),
      new StringArrayBuilderFactory(),
      new StringDoubleBuilderFactory(),
      new ScaledDoubleBuilderFactory(),
      new ByteArrayBuilderFactory(),
      new GeometryBuilderFactory(),
  };

  static {
    // Both getters are called before either put, so a factory that throws NoClassDefFoundError
    // ends up in neither map rather than in only one. The loop then goes on with the next factory.
    for (int i = 0; i < factories.length; i++) {
      BuilderFactory factory = null;
      try {
        factory = factories[i];

        String name = factory.getName();
        Class type = factory.getType();

        factoriesByName.put(name, factory);
        factoriesByType.put(type, factory);
      } catch (NoClassDefFoundError ex) {
        // optional library missing: skip this factory
      }
    }
  }

  public static DefaultTypemapModel getInstance() {
    return instance;
  }

  /**
   * Splits a name like "Double[#,##0.00]": "[" is at index 6, so typeArgs is everything from index
   * 7 up to, but not including, the last character ("#,##0.00"), and type becomes "Double". The
   * last character is dropped whatever it is, so the closing bracket must end the string. Names
   * that contain "[]", such as "byte[]", are never split and are looked up whole.
   */
  public Builder getBuilder(String type) throws Exception {
    String typeArgs = null;
    if (type != null && type.indexOf("[]") == -1 && type.indexOf("[")  != -1) {
      typeArgs = type.substring(type.indexOf("[") + 1, type.length() - 1);
      type = type.substring(0, type.indexOf("["));
    }
    
    // Registered names win over class names. "String" always gives the plain String builder, never
    // a reflected java.lang.String.
    BuilderFactory factory = factoriesByName.get(type);
    if (factory != null) {
      return factory.create(typeArgs);
    } else {
      // Names that no factory claims, such as "StringBuilder" or "java.math.BigInteger", go to a
      // new reflection factory on each call, with no caching. A ClassNotFoundException or
      // NoSuchMethodException from it passes out through the declared Exception.
      return new ReflectionBuilderFactory(type).create(typeArgs);
    }
  }

  /**
   * Uses the exact-class map with no type arguments, so numbers get no pattern and Image gets no
   * ignoreerrors flag. Only the Class keys the factories registered are found, for example
   * BufferedImage.class for images.
   */
  public Builder getBuilder(Class type) {
    return factoriesByType.get(type).create(null);
  }

  /**
   * Same lookup as getBuilder(String), but any exception gives null instead. That covers unknown
   * classes, classes without a String constructor, and runtime errors raised while a builder is
   * made, such as a bad DecimalFormat pattern.
   */
  public Builder findBuilder(String type) {
    try {
      return getBuilder(type);
    } catch (Exception ex) {
      return null;
    }
  }

  public void addMapping(String type, Class classType) {
    System.err.println("Unsupported operation");
  }

  /**
   * Builds a whole builder just to read its type. For a name handled by reflection this loads and
   * starts the class. For "Image" it returns BufferedImage.class.
   */
  public Class getClass(String type) throws Exception {
    return getBuilder(type).getType();
  }

  /**
   * The first pass looks for an exact class match so that a registered type always maps to its own
   * name. Only then does the second pass accept a supertype, taking the first match in
   * case-insensitive alphabetical name order. Example: StringColor has no exact entry, but
   * Color.class.isAssignableFrom(StringColor.class) holds, so the result is "Color". ImageIcon
   * maps to "Icon" the same way.
   */
  public String getType(Class classType) {
    for (Map.Entry<String, BuilderFactory> entry : factoriesByName.entrySet()) {
      if (entry.getValue().getType().equals(classType)) {
        return entry.getValue().getName();
      }
    }

    for (Map.Entry<String, BuilderFactory> entry : factoriesByName.entrySet()) {
      if (entry.getValue().getType().isAssignableFrom(classType)) {
        return entry.getValue().getName();
      }
    }

    // An unregistered class gives its fully qualified name, which getBuilder(String) can turn back
    // into a reflection builder if the class has a public String constructor.
    return classType.getName();
  }

  /**
   * Indexes the declaration array, not the maps, so index 0 is "Double" and 27 is "Geometry". A
   * factory that was skipped at load still takes its place. Valid indexes run from 0 to
   * getTypeCount() - 1.
   */
  public String getType(int index) {
    return factories[index].getName();
  }

  /**
   * Counts all 28 declared factories, including any whose types failed to load.
   */
  public int getTypeCount() {
    return factories.length;
  }

  private static class DoubleBuilderFactory implements BuilderFactory<Double> {

    public Builder<Double> create(String typeArgs) {
      return new DoubleBuilder(typeArgs);
    }

    public String getName() {
      return "Double";
    }

    public Class getType() {
      return Double.class;
    }

    private static class DoubleBuilder implements Builder {

      /**
       * Stays null unless a pattern was given. Each builder owns its own DecimalFormat, which is
       * not synchronized, so builders from separate getBuilder calls do not share parsing state.
       */
      NumberFormat numberFormat;

      private DoubleBuilder(String typeArgs) {
        if (typeArgs != null) {
          // A malformed pattern makes the DecimalFormat constructor throw IllegalArgumentException
          // while getBuilder is still running, before any value is parsed.
          numberFormat = new DecimalFormat(typeArgs);
        }
      }

      public Double parse(String value) throws InvalidValueException {
        if (value != null) {
          value = value.trim();
        }

        // Leading and trailing blanks are trimmed first, so " n.a. " also counts as a missing
        // value and gives null rather than a number.
        if (value == null || value.equals("") || value.equals("n.a.") || value.equals("k.A.")) {
          return null;
        } else if (numberFormat != null) {
          try {
            // The pattern uses the default locale's symbols, so "#,##0.00" reads "1,234.5" as
            // 1234.5 only where the comma is the grouping mark. NumberFormat.parse stops at the
            // first character it cannot use, so "12abc" gives 12.0. Text it cannot start on at all
            // throws ParseException, which is wrapped here.
            return numberFormat.parse(value).doubleValue();
          } catch (java.text.ParseException e) {
            throw new InvalidValueException("Invalid double value " + value, e);
          }
        } else {
          // Without a pattern, bad text such as "abc" throws the unchecked NumberFormatException,
          // not InvalidValueException, so callers must catch both.
          return Double.parseDouble(value);
        }
      }

      public String getName() {
        return "Double";
      }

      public Class getType() {
        return Double.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class FloatBuilderFactory implements BuilderFactory<Float>{

    public Builder<Float> create(String typeArgs) {
      return new FloatBuilder(typeArgs);
    }

    public String getName() {
      return "Float";       
    }

    public Class getType() {
      return Float.class;
    }

    private static class FloatBuilder implements Builder {

      NumberFormat numberFormat;

      private FloatBuilder(String typeArgs) {
        if (typeArgs != null) {
          numberFormat = new DecimalFormat(typeArgs);
        }
      }

      /**
       * Same missing-value rules as the Double builder. A value outside float range becomes
       * infinity on the pattern path and with Float.parseFloat alike.
       */
      public Float parse(String value) throws InvalidValueException {
        if (value != null) {
          value = value.trim();
        }

        if (value == null || value.equals("") || value.equals("n.a.") || value.equals("k.A.")) {
          return null;
        } else if (numberFormat != null) {
          try {
            return numberFormat.parse(value).floatValue();
          } catch (java.text.ParseException e) {
            throw new InvalidValueException("Invalid float value " + value, e);
          }
        } else {
          return Float.parseFloat(value);
        }
      }

      public String getName() {
        return "Float";
      }

      public Class getType() {
        return Float.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class LongBuilderFactory implements BuilderFactory<Long> {

    public Builder<Long> create(String typeArgs) {
      return new LongBuilder(typeArgs);
    }

    public String getName() {
      return "Long";
    }

    public Class getType() {
      return Long.class;
    }

    private static class LongBuilder implements Builder {

      NumberFormat numberFormat;

      private LongBuilder(String typeArgs) {
        if (typeArgs != null) {
          numberFormat = new DecimalFormat(typeArgs);
        }
      }

      public Long parse(String value) throws InvalidValueException {
        if (value != null) {
          value = value.trim();
        }

        if (value == null || value.equals("") || value.equals("n.a.") || value.equals("k.A.")) {
          return null;
        } else if (numberFormat != null) {
          try {
            // The parsed number may have a fraction, and longValue drops it, so "12.7" with any
            // pattern gives 12.
            return numberFormat.parse(value).longValue();
          } catch (java.text.ParseException e) {
            throw new InvalidValueException("Invalid long value " + value, e);
          }
        } else {
          // Without a pattern any dot or exponent fails: Long.parseLong("12.7") throws
          // NumberFormatException.
          return Long.parseLong(value);
        }
      }

      public String getName() {
        return "Long";
      }

      public Class getType() {
        return Long.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class IntegerBuilderFactory implements BuilderFactory<Integer> {

    public Builder<Integer> create(String typeArgs) {
      return new IntegerBuilder(typeArgs);
    }

    public String getName() {
      return "Integer";
    }

    public Class getType() {
      return Integer.class;
    }

    private static class IntegerBuilder implements Builder {

		NumberFormat numberFormat;

		private IntegerBuilder(String typeArgs) {
			if (typeArgs != null) {
				numberFormat = new DecimalFormat(typeArgs);
			}
		}

		public Integer parse(String value) throws InvalidValueException {
			if (value != null) {
				value = value.trim();
			}

			if (value == null || value.equals("") || value.equals("n.a.") || value.equals("k.A.")) {
				return null;
			} else if (numberFormat != null) {
				try {
					return numberFormat.parse(value).intValue();
				} catch (java.text.ParseException e) {
					throw new InvalidValueException("Invalid integer value " + value, e);
				}
			} else {
				// Without a pattern the text is cut at its first dot, so the value is truncated,
				// not rounded: "12.9" gives "12" and then 12, and "-0.5" gives "-0" and then 0.
				// ".5" becomes "" and makes parseInt throw NumberFormatException. Text with more
				// than one dot is also cut at the first one.
				if (value != null && value.contains(".")) {
					value = value.substring(0, value.indexOf("."));
				}

				return Integer.parseInt(value);
			}
		}

		public String getName() {
			return "Integer";
		}

		public Class getType() {
			return Integer.class;
		}

		public Object create(String value) throws InvalidValueException {
			return parse(value);
		}
    }
  }

  private static class ShortBuilderFactory implements BuilderFactory<Short> {

    public Builder<Short> create(String typeArgs) {
      return new ShortBuilder(typeArgs);
    }

    public String getName() {
      return "Short";
    }

    public Class getType() {
      return Short.class;
    }

    private static class ShortBuilder implements Builder {

      NumberFormat numberFormat;

      private ShortBuilder(String typeArgs) {
        if (typeArgs != null) {
          numberFormat = new DecimalFormat(typeArgs);
        }
      }

      public Short parse(String value) throws InvalidValueException {
        if (value != null) {
          value = value.trim();
        }

        // Unlike the builders above, this one does not map empty or placeholder text to null.
        // Without a pattern, "" or "n.a." reaches Short.parseShort and throws
        // NumberFormatException.
        if (numberFormat != null) {
          try {
            // shortValue keeps only the low 16 bits, so with a pattern "40000" gives 40000 - 65536
            // = -25536. Without a pattern Short.parseShort rejects "40000" instead.
            return numberFormat.parse(value).shortValue();
          } catch (java.text.ParseException e) {
            throw new InvalidValueException("Invalid short value " + value, e);
          }
        } else {
          return Short.parseShort(value);
        }
      }

      public String getName() {
        return "Short";
      }

      public Class getType() {
        return Short.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class ByteBuilderFactory implements BuilderFactory<Byte> {
    public Builder<Byte> create(String typeArgs) {
      return new ByteBuilder(typeArgs);
    }

    public String getName() {
      return "Byte";
    }

    public Class getType() {
      return Byte.class;
    }

    private static class ByteBuilder implements Builder {

      NumberFormat numberFormat;

      private ByteBuilder(String typeArgs) {
        if (typeArgs != null) {
          numberFormat = new DecimalFormat(typeArgs);
        }
      }

      public Byte parse(String value) throws InvalidValueException {
        if (value != null) {
          value = value.trim();
        }

        if (numberFormat != null) {
          try {
            // byteValue keeps only the low 8 bits, so with a pattern "200" gives 200 - 256 = -56.
            // Byte.parseByte below rejects "200" instead.
            return numberFormat.parse(value).byteValue();
          } catch (java.text.ParseException e) {
            throw new InvalidValueException("Invalid byte value " + value, e);
          }
        } else {
          return Byte.parseByte(value);
        }
      }

      public String getName() {
        return "Byte";
      }

      public Class getType() {
        return Byte.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class BigDecimalBuilderFactory implements BuilderFactory<BigDecimal> {
    public Builder<BigDecimal> create(String typeArgs) {
      return new BigDecimalBuilder(typeArgs);
    }

    public String getName() {
      return "BigDecimal";
    }

    public Class getType() {
      return BigDecimal.class;
    }

    private static class BigDecimalBuilder implements Builder {
      private BigDecimalBuilder(String typeArgs) {
      }

      public BigDecimal parse(String value) throws InvalidValueException {
        if (value != null) {
          value = value.trim();
        }

        // Only null maps to null. "" and "n.a." reach the BigDecimal constructor and throw
        // NumberFormatException. The text's scale is kept, so "0.10" has scale 2 and is not
        // equal() to "0.1".
        return value != null ? new BigDecimal(value) : null;
      }

      public String getName() {
        return "BigDecimal";
      }

      public Class getType() {
        return BigDecimal.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class BooleanBuilderFactory implements BuilderFactory<Boolean> {
    public Builder<Boolean> create(String typeArgs) {
      return new BooleanBuilder(typeArgs);
    }

    public String getName() {
      return "Boolean";
    }

    public Class getType() {
      return Boolean.class;
    }

    private static class BooleanBuilder implements Builder {
      private BooleanBuilder(String typeArgs) {
      }

      public Boolean parse(String value) throws InvalidValueException {
        if (value != null) {
          value = value.trim();
        }

        // Never returns null. Only "true" in any letter case gives true; null, "", "yes" and "1"
        // all give false.
        return Boolean.parseBoolean(value);
      }

      public String getName() {
        return "Boolean";
      }

      public Class getType() {
        return Boolean.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }


  private static class StringBuilderFactory implements BuilderFactory<String> {

    public Builder<String> create(String typeArgs) {
      return new StringBuilder(typeArgs);
    }

    public String getName() {
      return "String";
    }

    public Class getType() {
      return String.class;
    }

    private static class StringBuilder implements Builder {
      private StringBuilder(String typeArgs) {
      }

      public String parse(String value) throws InvalidValueException {
        // Only the exact text "n.a." becomes null. Nothing is trimmed, so " n.a." and "k.A." come
        // back unchanged.
        return value != null && value.equals("n.a.") ? null : value;
      }

      public String getName() {
        return "String";
      }

      public Class getType() {
        return String.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class StringBufferBuilderFactory implements BuilderFactory<StringBuffer> {

    public Builder<StringBuffer> create(String typeArgs) {
      return new StringBufferBuilder(typeArgs);
    }

    public String getName() {
      return "StringBuffer";
    }

    public Class getType() {
      return StringBuffer.class;
    }

    private static class StringBufferBuilder implements Builder {
      private StringBufferBuilder(String typeArgs) {
      }

      public StringBuffer parse(String value) throws InvalidValueException {
        // Wraps the raw, untrimmed text in a new mutable buffer for every call.
        return new StringBuffer(value);
      }

      public String getName() {
        return "StringBuffer";
      }

      public Class getType() {
        return StringBuffer.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class DateBuilderFactory implements BuilderFactory {

    public Builder create(String typeArgs) {
      return new DateBuilder(typeArgs);
    }

    public String getName() {
      return "Date";
    }

    public Class getType() {
      return Date.class;
    }

    private static class DateBuilder implements Builder {

      DateFormat dateFormat;

      /**
       * The argument is a SimpleDateFormat pattern. Without one, the no-argument SimpleDateFormat
       * uses the default locale's short date and time style.
       */
      private DateBuilder(String typeArgs) {
        if (typeArgs != null) {
          dateFormat = new SimpleDateFormat(typeArgs);
        } else {
          dateFormat = new SimpleDateFormat();
        }
      }

      public Object create(String value) throws InvalidValueException {
        if (value != null) {
          value = value.trim();
        }

        try {
          // SimpleDateFormat is lenient by default, so an out-of-range field rolls over into the
          // next unit instead of failing. Text it cannot start on throws ParseException, wrapped
          // here, and trailing text after a valid date is ignored. Unlike the number builders,
          // this one has no parse method and does not map "n.a." to null.
          return dateFormat.parse(value);
        } catch (java.text.ParseException e) {
          throw new InvalidValueException("Invalid date value " + value, e);
        }
      }

      public String getName() {
        return "Date";
      }

      public Class getType() {
        return Date.class;
      }
    }
  }

  private static class VectorBuilderFactory implements BuilderFactory<ArrayModel> {

    public Builder<ArrayModel> create(String typeArgs) {
      return new VectorBuilder(typeArgs);
    }

    public String getName() {
      return "Vector";
    }

    public Class getType() {
      return Vector.class;
    }

    private static class VectorBuilder implements Builder {

      private VectorBuilder(String typeArgs) {
      }

      public ArrayModel parse(String value) throws InvalidValueException {
        // Only the exact text "n.a." gives null. Every other value, null included, goes to
        // SimpleArrayModel as it is.
        return value != null && value.equals("n.a.") ? null : new SimpleArrayModel(value);
      }

      public String getName() {
        return "Vector";
      }

      public Class getType() {
        return Vector.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class ColorBuilderFactory implements BuilderFactory<Color> {

    public Builder<Color> create(String typeArgs) {
      return new ColorBuilder(typeArgs);
    }

    public String getName() {
      return "Color";
    }

    public Class getType() {
      return Color.class;
    }

    private static class ColorBuilder implements Builder {

      private ColorBuilder(String typeArgs) {
      }

      public Color parse(String value) throws InvalidValueException {
        // The value is a StringColor, which getType(Class) maps back to "Color" through the
        // assignability pass.
        return new StringColor(value);
      }

      public String getName() {
        return "Color";
      }

      public Class getType() {
        return Color.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class HtmlStringBuilderFactory implements BuilderFactory<HtmlString> {

    public Builder<HtmlString> create(String typeArgs) {
      return new HtmlStringBuilder(typeArgs);
    }

    public String getName() {
      return "HtmlString";
    }

    public Class getType() {
      return HtmlString.class;
    }

    private static class HtmlStringBuilder implements Builder {

      private HtmlStringBuilder(String typeArgs) {
      }

      public HtmlString parse(String value) throws InvalidValueException {
        return new HtmlString(value);
      }

      public String getName() {
        return "HtmlString";
      }

      public Class getType() {
        return HtmlString.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class IconBuilderFactory implements BuilderFactory<Icon> {

    public Builder<Icon> create(String typeArgs) {
      return new IconBuilder(typeArgs);
    }

    public String getName() {
      return "Icon";
    }

    public Class getType() {
      return Icon.class;
    }

    private static class IconBuilder implements Builder {

      private IconBuilder(String typeArgs) {
      }

      public Icon parse(String value) throws InvalidValueException {
        // ImageIcon treats the text as a file name and does not throw when the file is missing.
        // The icon's load status then reports an error and its width is -1.
        return new ImageIcon(value);
      }

      public String getName() {
        return "Icon";
      }

      public Class getType() {
        return Icon.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  /**
   * Public, unlike most factories here, so callers can reach ImageBuilder and call setFileLoader
   * on it.
   */
  public static class ImageBuilderFactory implements BuilderFactory<Image> {

    public Builder<Image> create(String typeArgs) {
      return new ImageBuilder(typeArgs);
    }

    public String getName() {
      return "Image";
    }

    /**
     * Registers BufferedImage.class, so getBuilder(BufferedImage.class) and
     * getType(BufferedImage.class) both resolve to "Image".
     */
    public Class getType() {
      return BufferedImage.class;
    }

    public static class ImageBuilder implements Builder<Image> {

      private final boolean ignoreErrors;

      private ImageBuilder(String typeArgs) {
        // The check is case-sensitive even though the type name is not: "Image[ignoreerrors]" sets
        // the flag, but "Image[IgnoreErrors]" does not.
        ignoreErrors = typeArgs != null && typeArgs.startsWith("ignoreerrors");
      }

      /**
       * Starts as null for every new builder. getBuilder never sets it, so it must be set on the
       * returned builder before create, or the loader step is skipped.
       */
      private FileLoader fileLoader = null;

      /**
       * @param fileLoader the fileLoader to set
       */
      public void setFileLoader(FileLoader fileLoader) {
        this.fileLoader = fileLoader;
      }

      /**
       * Tries up to three sources in turn: the file loader if one is set, then a local File, then
       * a URL. Each later source is tried only if the earlier one threw. When all fail, only the
       * last exception (from the URL) is reported as the cause, or null is returned if errors are
       * being ignored. A null value returns null without trying anything.
       */
      public Image create(String value) throws InvalidValueException {
        BufferedImage bufferedImage = null;
        if (value != null) {

          if (fileLoader != null) {
            try {
              // ImageIO.read returns null, without throwing, when the data is readable but no
              // registered reader supports its format. In that case the File and URL fallbacks are
              // not tried and null is returned.
              bufferedImage = ImageIO.read(fileLoader.load(value));
            } catch (Exception ex) {
              try {
                // ImageIO.read(File) throws for a file that does not exist, which moves on to the
                // URL attempt.
                bufferedImage = ImageIO.read(new File(value));
              } catch (Exception ex2) {
                try {
                  // A plain path like "img/a.png" is not a valid URL, so new URL throws
                  // MalformedURLException. This is the usual final failure for a missing file.
                  bufferedImage = ImageIO.read(new URL(value));
                } catch (Exception ex3) {
                  if (!ignoreErrors) {
                    throw new InvalidValueException("Invalid image value " + value, ex3);
                  }
                }
              }
            }
          } else {
            try {
              bufferedImage = ImageIO.read(new File(value));
            } catch (Exception ex2) {
              try {
                bufferedImage = ImageIO.read(new URL(value));
              } catch (Exception ex3) {
                if (!ignoreErrors) {
                  throw new InvalidValueException("Invalid image value " + value, ex3);
                }
              }
            }
          }
        }

        return bufferedImage;
      }

      public String getName() {
        return "Image";
      }

      public Class getType() {
        return BufferedImage.class;
      }
    }
  }

  private static class DoubleSeriesBuilderFactory implements BuilderFactory<DoubleSeries> {

    public Builder<DoubleSeries> create(String typeArgs) {
      return new DoubleSeriesBuilder(typeArgs);
    }

    public String getName() {
      return "DoubleSeries";
    }

    public Class getType() {
      return DoubleSeries.class;
    }

    private static class DoubleSeriesBuilder implements Builder {

      private DoubleSeriesBuilder(String typeArgs) {
      }

      public DoubleSeries parse(String value) throws InvalidValueException {
        return new DoubleSeries(value);
      }

      public String getName() {
        return "DoubleSeries";
      }

      public Class getType() {
        return DoubleSeries.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class HierarchyBuilderFactory implements BuilderFactory<HierarchyElement> {

    public Builder<HierarchyElement> create(String typeArgs) {
      return new HierarchyBuilder(typeArgs);
    }

    public String getName() {
      return "Hierarchy";
    }

    /**
     * Registers Hierarchy.class while create returns HierarchyElement values, so
     * getBuilder(Hierarchy.class) finds this builder.
     */
    public Class getType() {
      return Hierarchy.class;
    }

    private static class HierarchyBuilder implements Builder {

      private HierarchyBuilder(String typeArgs) {
      }

      public HierarchyElement parse(String value) throws InvalidValueException {
        return new HierarchyElement(value);
      }

      public String getName() {
        return "Hierarchy";
      }

      public Class getType() {
        return Hierarchy.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class HighLowDoubleBuilderFactory implements BuilderFactory<HighLowDouble> {

    public Builder<HighLowDouble> create(String typeArgs) {
      return new HighLowDoubleBuilder(typeArgs);
    }

    public String getName() {
      return "HighLowDouble";
    }

    public Class getType() {
      return HighLowDouble.class;
    }

    private static class HighLowDoubleBuilder implements Builder {

      private HighLowDoubleBuilder(String typeArgs) {
      }

      public HighLowDouble parse(String value) throws InvalidValueException {
        return new HighLowDouble(value);
      }

      public String getName() {
        return "HighLowDouble";
      }

      public Class getType() {
        return HighLowDouble.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class URLBuilderFactory implements BuilderFactory<URL> {

    public Builder<URL> create(String typeArgs) {
      return new URLBuilder(typeArgs);
    }

    public String getName() {
      return "URL";
    }

    public Class getType() {
      return URL.class;
    }

    private static class URLBuilder implements Builder {

      private URLBuilder(String typeArgs) {
      }

      /**
       * Only the URL's syntax is checked. Nothing is opened or fetched, so a well-formed link to a
       * missing resource still succeeds.
       */
      public URL parse(String value) throws InvalidValueException {
        try {
          return new URL(value);
        } catch (MalformedURLException e) {
          throw new InvalidValueException("Invalid URL value " + value, e);
        }
      }

      public String getName() {
        return "URL";
      }

      public Class getType() {
        return URL.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class FileBuilderFactory implements BuilderFactory<File> {

    public Builder<File> create(String typeArgs) {
      return new FileBuilder(typeArgs);
    }

    public String getName() {
      return "File";
    }

    public Class getType() {
      return File.class;
    }

    private static class FileBuilder implements Builder {

      private FileBuilder(String typeArgs) {
      }

      /**
       * No existence check is made. Relative paths stay relative and are resolved against the
       * working directory only when the File is used.
       */
      public File parse(String value) throws InvalidValueException {
        return new File(value);
      }

      public String getName() {
        return "File";
      }

      public Class getType() {
        return File.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class DataURLBuilderFactory implements BuilderFactory<DataURL> {

    public Builder<DataURL> create(String typeArgs) {
      return new DataURLBuilder(typeArgs);
    }

    public String getName() {
      return "DataURL";
    }

    public Class getType() {
      return DataURL.class;
    }

    private static class DataURLBuilder implements Builder {

      private DataURLBuilder(String typeArgs) {
      }

      public DataURL parse(String value) throws InvalidValueException {
        try {
          // The text must be an absolute URL. A bare file path fails here and becomes
          // InvalidValueException.
          return new DataURL(new URL(value));
        } catch (MalformedURLException e) {
          throw new InvalidValueException("Invalid url value " + value, e);
        }
      }

      public String getName() {
        return "DataURL";
      }

      public Class getType() {
        return DataURL.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class DataFileBuilderFactory implements BuilderFactory<DataFile> {

    public Builder<DataFile> create(String typeArgs) {
      return new DataFileBuilder(typeArgs);
    }

    public String getName() {
      return "DataFile";
    }

    public Class getType() {
      return DataFile.class;
    }

    private static class DataFileBuilder implements Builder {

      private DataFileBuilder(String typeArgs) {
      }

      public DataFile parse(String value) throws InvalidValueException {
        // As with the File builder, no check is made that the path exists.
        return new DataFile(new File(value));
      }

      public String getName() {
        return "DataFile";
      }

      public Class getType() {
        return DataFile.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class StringArrayBuilderFactory implements BuilderFactory<String[]> {

    public Builder<String[]> create(String typeArgs) {
      return new StringArrayBuilder(typeArgs);
    }

    /**
     * The registered name is "StringPath", not "String[]". A custom delimiter is passed as
     * "StringPath[delimiter=;]".
     */
    public String getName() {
      return "StringPath";
    }

    public Class getType() {
      return String[].class;
    }

    private static class StringArrayBuilder implements Builder {

      private char delimiter = ',';

      private StringArrayBuilder(String typeArgs) {
        if (typeArgs != null) {
          String delimiterTag = "delimiter=";
          if (typeArgs.contains(delimiterTag)) {
            // The tag is searched anywhere in the arguments, and only the single character after
            // it is used. "delimiter=;" gives ';', "x,delimiter=|" gives '|', and "delimiter=::"
            // gives ':'. A tag at the very end leaves the comma.
            int index = typeArgs.indexOf("delimiter=") + delimiterTag.length();

            if (index < typeArgs.length()) {
              delimiter = typeArgs.charAt(index);
            }
          }
        }
      }

      public String[] parse(String value) throws InvalidValueException {
        if (value != null) {
          // StrTokenizer ignores empty tokens by default, so "a,,b" gives ["a", "b"]. No quoting
          // or trimming is set, so spaces around the delimiters stay in the tokens.
          return new StrTokenizer(value, StrMatcher.charMatcher(delimiter)).getTokenArray();
        } else {
          // A null value gives an empty array rather than null, so callers can loop over the
          // result without a null check.
          return new String[0];
        }
      }

      public String getName() {
        return "StringPath";
      }

      public Class getType() {
        return String[].class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class StringDoubleBuilderFactory implements BuilderFactory<StringDouble> {
    public Builder<StringDouble> create(String typeArgs) {
      return new StringDoubleBuilder(typeArgs);
    }

    public String getName() {
      return "StringDouble";
    }

    public Class getType() {
      return StringDouble.class;
    }

    private static class StringDoubleBuilder implements Builder {
      private StringDoubleBuilder(String typeArgs) {
      }

      public StringDouble parse(String value) throws InvalidValueException {
        return new StringDouble(value);
      }

      public String getName() {
        return "StringDouble";
      }

      public Class getType() {
        return StringDouble.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class ScaledDoubleBuilderFactory implements BuilderFactory<ScaledDouble> {
    public Builder<ScaledDouble> create(String typeArgs) {
      return new ScaledDoubleBuilder(typeArgs);
    }

    public String getName() {
      return "ScaledDouble";
    }

    public Class getType() {
      return ScaledDouble.class;
    }

    private static class ScaledDoubleBuilder implements Builder {
      private Double min;
      private Double max;

      private ScaledDoubleBuilder(String typeArgs) {
        if (typeArgs != null) {
          // Arguments must be "min,max", e.g. "ScaledDouble[0,100]" gives min 0.0 and max 100.0.
          // Fewer than two tokens throws ArrayIndexOutOfBoundsException, and non-numeric tokens
          // throw NumberFormatException, both during getBuilder.
          String[] values = new StrTokenizer(typeArgs, StrMatcher.charMatcher(',')).getTokenArray();
          min = Double.parseDouble(values[0]);
          max = Double.parseDouble(values[1]);
        } else {
          // Without arguments, null bounds are handed to every ScaledDouble this builder creates.
          min = null;
          max = null;
        }
      }

      public ScaledDouble parse(String value) throws InvalidValueException {
        if (value != null && !value.equals("")) {
          // Only null and "" give null. Double.parseDouble itself ignores surrounding blanks, so "
          // 5 " works, but "n.a." or "   " throws NumberFormatException.
          return new ScaledDouble(Double.parseDouble(value), min, max);
        } else {
          return null;
        }
      }

      public String getName() {
        return "ScaledDouble";
      }

      public Class getType() {
        return ScaledDouble.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class ByteArrayBuilderFactory implements BuilderFactory<byte[]> {
    public Builder<byte[]> create(String typeArgs) {
      return new ByteArrayBuilder(typeArgs);
    }

    public String getName() {
      // The name contains "[]", so getBuilder looks it up whole and never treats the brackets as
      // arguments.
      return "byte[]";
    }

    public Class getType() {
      return byte[].class;
    }

    private static class ByteArrayBuilder implements Builder {
      private ByteArrayBuilder(String typeArgs) {
      }

      public byte[] parse(String value) throws InvalidValueException {
        try {
          // Decoding is left to TypeHelper. Its DataFormatException is wrapped, with the input
          // left out of the message.
          return TypeHelper.parseBase64CompressedBinary(value);
        } catch (DataFormatException e) {
          throw new InvalidValueException("Invalid byte array format", e);
        }
      }

      public String getName() {
        return "byte[]";
      }

      public Class getType() {
        return byte[].class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class GeometryBuilderFactory implements BuilderFactory<Geometry> {
    /**
     * Returns the concrete builder type. create below wraps it to meet the BuilderFactory
     * interface.
     */
    public GeometryBuilder createBuilder(String typeArgs) {
      return new GeometryBuilder(typeArgs);
    }

    public String getName() {
      return "Geometry";
    }

    public Class getType() {
      return Geometry.class;
    }

    public Builder create(String typeArgs) {
      return createBuilder(typeArgs);
    }

    private static class GeometryBuilder implements Builder {
      private GeometryBuilder(String typeArgs) {
      }

      public Geometry parse(String value) throws InvalidValueException {
        Geometry geometry = null;
        try {
          // Expects Well-Known Text such as "POINT (1 2)". A new WKTReader is made for each value,
          // so builders share no reader state.
          geometry = new WKTReader().read(value);
        } catch (ParseException e) {
          throw new InvalidValueException("Invalid geometry format", e);
        }

        return geometry;
      }

      public String getName() {
        return "Geometry";
      }

      public Class getType() {
        return Geometry.class;
      }

      public Object create(String value) throws InvalidValueException {
        return parse(value);
      }
    }
  }

  private static class ReflectionBuilderFactory implements BuilderFactory<Object> {

    private Constructor constructor = null;
    private Class type;

    /**
     * The name is tried as given first, then with "java.lang." in front. "StringBuilder" therefore
     * resolves to java.lang.StringBuilder. If both lookups fail, the first failure is the cause.
     */
    private ReflectionBuilderFactory(String type) throws Exception {
      try {
        this.type = Class.forName(type);
      } catch (ClassNotFoundException ex) {
        try {
          this.type = Class.forName("java.lang." + type);
        } catch (ClassNotFoundException ex2) {
          throw new ClassNotFoundException("Invalid class " + type, ex);
        }
      }

      if (this.type != null) {
        // Needs a public constructor that takes one String. "java.lang.Object", for example,
        // throws NoSuchMethodException here, which getBuilder passes on and findBuilder turns into
        // null.
        constructor = this.type.getConstructor(String.class);
      }
    }

    /**
     * The looked-up constructor is shared by every builder this factory makes, and the arguments
     * are ignored.
     */
    public Builder<Object> create(String typeArgs) {
      return new ReflectionBuilder(constructor, type, typeArgs);
    }

    /**
     * The factory reports "Reflection" while its builders report the class's simple name, such as
     * "BigInteger".
     */
    public String getName() {
      return "Reflection";
    }

    public Class getType() {
      return type;
    }

    private static class ReflectionBuilder implements Builder<Object> {

      private Constructor constructor;
      private Class type;

      private ReflectionBuilder(Constructor constructor, Class type, String typeArgs) {
        this.constructor = constructor;
        this.type = type;
      }

      public Object create(String value) throws InvalidValueException {
        Object[] args = new Object[] { value };
        try {
          // The raw, untrimmed text goes straight to the constructor. Nothing maps "n.a." or null
          // to null here.
          return constructor.newInstance(args);
        } catch (InstantiationException e) {
          throw new InvalidValueException("Invalid " + type.getName() + " value " + value, e);
        } catch (IllegalAccessException e) {
          throw new InvalidValueException("Invalid " + type.getName() + " value " + value, e);
        } catch (InvocationTargetException e) {
          // Errors thrown inside the constructor arrive wrapped. For example,
          // "java.math.BigInteger" with "abc" throws NumberFormatException inside it, which is
          // reported as "Invalid java.math.BigInteger value abc".
          throw new InvalidValueException("Invalid " + type.getName() + " value " + value, e);
        }
      }

      public String getName() {
        return type.getSimpleName();
      }

      public Class getType() {
        return type;
      }
    }
  }
}
