/*
 * Parses TreeML documents that have a DOCTYPE and typed attribute declarations into
 * TreeMLTableModel, one row per branch or leaf in document order. Column 0 holds the path of
 * branch names above the row. The declared attributes follow as typed columns: Date is parsed and
 * Category reads as String. The second test checks that neither a missing external DTD nor a
 * parameter entity naming a local file is fetched during parsing.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * A TreeML file, with its DTD, as one row for each branch or leaf.
 */
class TreeMLTableModelTest {

    @Test
    void readsDeclaredTypes() throws Exception {
        // The document has a branch "root" with one leaf "a", and a leaf "b" directly under tree,
        // so the rows are root, a and b.
        final String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE tree SYSTEM \"treeml.dtd\">\n<tree><declarations>"
                + "<attributeDecl name=\"name\" type=\"String\"/><attributeDecl name=\"when\" type=\"Date\"/>"
                + "<attributeDecl name=\"kind\" type=\"Category\"/></declarations>"
                + "<branch><attribute name=\"name\" value=\"root\"/>"
                + "<leaf><attribute name=\"name\" value=\"a\"/><attribute name=\"when\" value=\"Jan 2, 2010\"/>"
                + "<attribute name=\"kind\" value=\"fruit\"/></leaf></branch>"
                + "<leaf><attribute name=\"name\" value=\"b\"/></leaf></tree>";
        final TreeMLTableModel table = new TreeMLTableModel(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(3, table.getRowCount());
        // The path of leaf a is the name of its branch, root.
        assertArrayEquals(new String[]{"root"}, (String[]) table.getValueAt(1, 0));
        assertEquals("a", table.getValueAt(1, 1));
        // Branch root has no when attribute, so its Date cell is null.
        assertNull(table.getValueAt(0, 2));
        assertEquals(Date.class, table.getColumnClass(2));
        // The expected value is built with Date.parse on the same text.
        assertEquals(new Date(Date.parse("Jan 2, 2010")), table.getValueAt(1, 2));
        assertEquals(String.class, table.getColumnClass(3));
        assertEquals("fruit", table.getValueAt(1, 3));
        // A leaf directly under the tree has an empty path
        assertEquals(0, ((String[]) table.getValueAt(2, 0)).length);
        assertEquals("b", table.getValueAt(2, 1));
    }

    @Test
    void anExternalDtdIsNotLoaded() throws Exception {
        // The DTD points at a file that does not exist, yet the parse must succeed and give the
        // one leaf.
        final String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE tree SYSTEM \"file:///nowhere/tree.dtd\">\n"
                + "<tree><declarations><attributeDecl name=\"name\" type=\"String\"/></declarations>"
                + "<leaf><attribute name=\"name\" value=\"a\"/></leaf></tree>";
        final TreeMLTableModel table = new TreeMLTableModel(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, table.getRowCount());
        assertEquals("a", table.getValueAt(0, 1));

        // a parameter entity of the internal subset that names a file is not read either
        final Path entities = Files.writeString(Files.createTempFile("entities", ".ent"), "<!ENTITY more \"b\">");
        final String declared = "<?xml version=\"1.0\"?>\n<!DOCTYPE tree [ <!ENTITY % file SYSTEM \"" + entities.toUri() + "\"> %file; ]>\n"
                + "<tree><declarations><attributeDecl name=\"name\" type=\"String\"/></declarations>"
                + "<leaf><attribute name=\"name\" value=\"a&more;\"/></leaf></tree>";
        // "a&more;" reads as "a", which shows the definition of more in the entity file was not
        // used.
        assertEquals("a", new TreeMLTableModel(new ByteArrayInputStream(declared.getBytes(StandardCharsets.UTF_8))).getValueAt(0, 1));
        // The temporary file is deleted only when the assertion above has passed.
        Files.delete(entities);
    }
}
