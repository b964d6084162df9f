/*
 * Parses a TreeML document with XOM and flattens its tree into rows, one for each branch or leaf
 * element, in document order. The constructor builds the XOM document and hands its root to visit.
 * visit calls startElement before an element's children and popPath after them, so currentPath
 * always holds the steps of the branches enclosing the element being read. Declarations create
 * typed columns, each branch or leaf appends a row of null cells and records its path, and
 * attribute elements then fill cells of the newest row. The table shows the path as column 0,
 * followed by the declared columns.
 */
package com.daltevex.data.table;

import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.column.MutableColumnModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.ParsingException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Reads a TreeML file and returns a table model that stores the information in a flat structure with one row
 * for each branch or leaf.
 */
public class TreeMLTableModel extends AbstractTableModel {

    /**
     * Element, attribute and type names matched against the XML. Element and attribute names are
     * compared case-sensitively, while type names are first normalized by getTypeClass.
     */
    public static interface Tokens {
        public static final String TREE = "tree";
        public static final String BRANCH = "branch";
        public static final String LEAF = "leaf";
        public static final String ATTR = "attribute";
        public static final String NAME = "name";
        public static final String VALUE = "value";
        public static final String TYPE = "type";
        public static final String DECLS = "declarations";
        public static final String DECL = "attributeDecl";
        public static final String INT = "Int";
        public static final String INTEGER = "Integer";
        public static final String LONG = "Long";
        public static final String FLOAT = "Float";
        public static final String REAL = "Real";
        public static final String STRING = "String";
        public static final String DATE = "Date";
        public static final String CATEGORY = "Category";
        public static final String BOOLEAN = "Boolean";
        public static final String DOUBLE = "Double";
    }

    /**
     * Declared columns in declaration order; table column k maps to entry k-1 here.
     */
    private final List<ColumnModel> columns;
    /**
     * One path array per row, indexed by row number.
     */
    private final List<String[]> paths;
    /**
     * For each row, the last step of currentPath when the row was made, or null when no branch
     * enclosed it.
     */
    private final List<String> names;
    /**
     * Lookup by declared name for attribute elements. A repeated declaration name adds a second
     * entry to columns, but the map then points only at the newer column, so only that one gets
     * cells for new rows.
     */
    private final Map<String,MutableColumnModel> columnsByName;
    /**
     * Number of rows made so far; while parsing, rowCount-1 is the row that attribute elements
     * write to.
     */
    private int rowCount = 0;

    @SuppressWarnings("unchecked")
    Class getTypeClass(String typeString) {
        // Capitalizes the first letter and lowercases the rest so the match ignores case:
        // "INTEGER" becomes "Integer" and "real" becomes "Real". An empty type string throws
        // StringIndexOutOfBoundsException at charAt(0).
        String upperCaseType = Character.toUpperCase(typeString.charAt(0)) + typeString.substring(1).toLowerCase();
        if (upperCaseType.equals(Tokens.INT) || upperCaseType.equals(Tokens.INTEGER))
            return Integer.class;
        if (upperCaseType.equals(Tokens.LONG))
            return Long.class;
        if (upperCaseType.equals(Tokens.FLOAT))
            return Float.class;
        if (upperCaseType.equals(Tokens.DOUBLE) || upperCaseType.equals(Tokens.REAL))
            return Double.class;
        if (upperCaseType.equals(Tokens.BOOLEAN))
            return Boolean.class;
        if (upperCaseType.equals(Tokens.STRING) || upperCaseType.equals(Tokens.CATEGORY))
            return String.class;
        if (upperCaseType.equals(Tokens.DATE))
            return Date.class;
        // Nothing between here and the constructor catches this, so an unknown type name ends
        // construction.
        throw new RuntimeException("Unrecognized data type: " + upperCaseType);
    }

    /**
     * Stack of path steps for the branches currently open; startElement pushes onto it and popPath
     * pops from it.
     */
    private final List<String> currentPath = new ArrayList<String>();
    void popPath(String namespaceURI, String localName, String qName) {
        // Pop final step off path
        if (qName.equals(Tokens.BRANCH)) {
            // Only branches push a step, so only branches pop one; leaves leave the stack
            // unchanged.
            currentPath.remove(currentPath.size()-1);
        }
    }
    @SuppressWarnings("unchecked")
    void startElement(String namespaceURI, String localName, String qName, Element element) {
        // A declaration becomes a new typed column and is registered by name so readAttribute can
        // find it.
        if (qName.equals(Tokens.DECL)) {
            String name = element.getAttribute("name").getValue();
            String type = element.getAttribute("type").getValue();

            Class typeClass = getTypeClass(type);
            MutableColumnModel<?> column = new MutableColumnModel<Object>(typeClass, name);
            columns.add(column);
            columnsByName.put(name, column);
        } else if (qName.equals(Tokens.BRANCH)||qName.equals(Tokens.LEAF)) {
            // Add space for new row
            for (MutableColumnModel<?> column : columnsByName.values()) {
                // Every mapped column grows by one null cell before any attribute is read, so a
                // column the element never sets stays null for this row.
                column.addObject(null);
            }

            // Get path element name
            String pathElement = null;
            // Scans direct children for attribute elements. The loop breaks as soon as pathElement
            // is set, so pathElement is still null at every check, and the first attribute element
            // carrying both a name and a value supplies the step, whatever its name.
            for (int i = 0, N = element.getChildCount(); i < N; i++) {
                Node node = element.getChild(i);
                if (node instanceof Element) {
                    Element childElement = (Element)node;
                    if (childElement.getQualifiedName().equals(Tokens.ATTR)) {
                        String name = null;
                        String value = null;
                        for (int j = 0, A = childElement.getAttributeCount(); j < A; j++) {
                            Attribute attribute = childElement.getAttribute(j);
                            String attributeQualifiedName = attribute.getQualifiedName();
                            if (attributeQualifiedName.equals(Tokens.NAME)) {
                                name = attribute.getValue();
                            } else if (attributeQualifiedName.equals(Tokens.VALUE)) {
                                value = attribute.getValue();
                            }
                        }
                        if (name != null) {
                            if (name.equals(Tokens.NAME) || pathElement == null) {
                                if (value != null) {
                                    pathElement = value;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Path
            if (!qName.equals(Tokens.LEAF)) {
                // Only branches extend the path. A branch with no usable attribute is named by its
                // own row index, which rowCount still holds because it is incremented below. A
                // leaf reuses its enclosing branch's path: for a branch with value "A" containing
                // a leaf, row 0 and row 1 both get [A].
                if (pathElement != null) {
                    currentPath.add(pathElement);
                } else {
                    currentPath.add(Integer.toString(rowCount));
                }
            }
            // Copies the stack into a new array so later pushes and pops do not alter paths
            // already stored.
            String[] path = new String[currentPath.size()];
            for (int i = 0; i < currentPath.size(); i++) {
                path[i] = currentPath.get(i);
            }
            paths.add(path);

            // For a leaf this is the enclosing branch's step, not the leaf's own value.
            names.add(currentPath.isEmpty() ? null : currentPath.get(currentPath.size()-1));

            // Next row
            rowCount++;
        } else if (qName.equals(Tokens.ATTR)) {
            // visit reaches a branch's or leaf's attribute children after that element's row
            // exists, so the value lands in that row.
            readAttribute(element);
        }
    }

    void readAttribute(Element element) {
        String name = null;
        String value = null;
        // Only the name and value attributes are read; any others are ignored.
        for (int i = 0, N = element.getAttributeCount(); i < N; i++) {
            Attribute attribute = element.getAttribute(i);
            String qualifiedName = attribute.getQualifiedName();
            if (qualifiedName.equals(Tokens.NAME))
                name = attribute.getValue();
            else if (qualifiedName.equals(Tokens.VALUE))
                value = attribute.getValue();
        }
        if (name != null && value != null) {
            try {
                // A name with no declared column makes get return null, and setObject then throws
                // NullPointerException. That exception, or a value that fails to parse, is
                // rethrown as RuntimeException and ends construction.
                MutableColumnModel column = columnsByName.get(name);
                column.setObject(rowCount-1, parseValue(value, column.getMembership()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // An attribute lacking a name or a value is reported on stderr and skipped, leaving
            // the cell null.
            System.err.println("Attribute under-specified");
        }
    }

    private Object parseValue(String value, Class membership) {
        // String columns keep the text as is; other classes are parsed. "3" in an Integer column
        // becomes 3. In a Boolean column, "TRUE" gives true and any other text gives false. Date
        // columns use the deprecated Date.parse. Bad numbers throw NumberFormatException.
        if (!membership.isAssignableFrom(value.getClass())) {
            if (membership == Integer.class) {
                return Integer.parseInt(value);
            } else if (membership == Double.class) {
                return Double.parseDouble(value);
            } else if (membership == Float.class) {
                return Float.parseFloat(value);
            } else if (membership == Long.class) {
                return Long.parseLong(value);
            } else if (membership == Boolean.class) {
                return Boolean.parseBoolean(value);
            } else if (membership == Date.class) {
                return new Date(Date.parse(value));
            }
        } else {
            return value;
        }
        return null;
    }

    /**
     * IOException from the stream propagates. SAX and XOM parse errors are only printed, leaving a
     * model with no rows and only the Path column.
     */
    public TreeMLTableModel(InputStream in) throws IOException {
        columns = new ArrayList<ColumnModel>();
        paths = new ArrayList<String[]>();
        names = new ArrayList<String>();
        columnsByName = new HashMap<String,MutableColumnModel>();
        try {
            XMLReader reader = XMLReaderFactory.createXMLReader();
            // the Builder turns external entities on in the reader it is given, so they are turned off after it
            Builder builder = new Builder(reader);
            try {
                // All three features share one try, so an unsupported feature also skips the
                // features set after it.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (SAXException e) {
                // Parser does not support this feature
            }

            // Wraps any resolver already installed and asks it first. Only if it returns nothing
            // does a system id ending in treeml.dtd get the treeml.dtd resource loaded beside this
            // class. Otherwise null is returned, which leaves the parser's default handling in
            // place.
            final EntityResolver resolver = reader.getEntityResolver();
            reader.setEntityResolver(new EntityResolver() {

                public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                    InputSource inputSource = null;
                    if (resolver != null) {
                        inputSource = resolver.resolveEntity(publicId, systemId);
                    }
                    if (inputSource == null && systemId.endsWith("treeml.dtd")) {
                        inputSource = new InputSource(TreeMLTableModel.class.getResourceAsStream("treeml.dtd"));
                    }
                    return inputSource;
                }
            });

            Document document = builder.build(in);

            // The walk runs once after the whole document is built. An attribute element can only
            // name columns whose declarations were visited earlier in document order.
            visit(document.getRootElement(), 0);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParsingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first walk: startElement runs before the children and popPath after them, which keeps
     * currentPath balanced. Recursion depth equals the XML nesting depth.
     */
    void visit(Node node, int level) {
        if (node instanceof Element) {
            Element element = (Element) node;
            startElement(null, element.getLocalName(), element.getQualifiedName(), element);
        }

        for (int j = 0, N = node.getChildCount(); j < N; j++) {
            visit(node.getChild(j), level + 1);
        }

        if (node instanceof Element) {
            Element element = (Element) node;
            popPath(null, element.getLocalName(), element.getQualifiedName());
        }
    }


    @Override
    public Class getColumnClass(int column) {
        // Column 0 holds the String[] path; higher indexes shift down by one into columns.
        switch (column) {
            case 0:
                return String[].class;
            default:
                return columns.get(column-1).getMembership();
        }
    }

    public int getColumnCount() {
        // One extra column for the path.
        return columns.size()+1;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Path";
            default:
                return columns.get(column-1).getName().toString();
        }
    }

    public int getRowCount() {
        // Counts branch and leaf elements seen during parsing.
        return rowCount;
    }

    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                return paths.get(row);
            default:
                return columns.get(column-1).getObject(row);
        }
    }
}
