/*
 * Round-trips one document through XmlNode. The document holds namespaces, attributes, an entity
 * reference, a comment and both forms of empty element. The test parses it, checks the tree, then
 * writes it and expects the exact input string back.
 */
package app.xml.node;

import static org.junit.Assert.assertEquals;

import android.util.Xml;
import java.io.StringReader;
import java.io.StringWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/** An element tree read from a pull parser and written back the same. */
@RunWith(RobolectricTestRunner.class)
public class XmlElementTest {

    @Test
    public void parsesAnElementTreeAndWritesItBackTheSame() throws Exception {
        String xml = "<r:root a=\"1\" r:b=\"two\" xmlns:r=\"urn:r\" xmlns=\"urn:d\">"
                + "<item x:id=\"x\" xmlns:x=\"urn:x\">fish &amp; chips</item><!--note--><empty /><pair></pair>tail</r:root>";
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Moves from the start of the document onto the root's start tag before parsing.
        parser.nextToken();
        XmlNode document = new XmlNode();
        document.parse(parser);

        XmlElement root = document.findChild("urn:r", "root");
        // Declarations are kept in document order, the prefixed one first and then the default
        // one. The attribute count of 2 shows they are not counted as attributes.
        assertEquals(2, root.namespaces.size());
        assertEquals("r", root.getNamespacePrefix(0));
        assertEquals("urn:d", root.getNamespaceUri(1));
        assertEquals(2, root.getAttributeCount());
        assertEquals("a", root.getAttributeName(0));
        assertEquals("1", root.getAttributeValue(0));
        assertEquals("urn:r", root.getAttributeNamespace(1));
        assertEquals("two", root.getAttributeValue(1));
        // item, the comment, empty, pair and the tail text
        assertEquals(5, root.getChildCount());
        XmlElement item = (XmlElement) root.children.elementAt(0);
        // item has no prefix, so it takes the default namespace declared on its parent.
        assertEquals("urn:d", item.getNamespace());
        assertEquals("urn:x", item.getAttributeNamespace(0));
        assertEquals("x", item.getAttributeValue(0));
        assertEquals(1, item.namespaces.size());
        assertEquals("x", item.getNamespacePrefix(0));
        StringBuilder text = new StringBuilder();
        // The entity reference arrives as separate TEXT pieces, so the pieces are joined before
        // the text is compared.
        for (int i = 0; i < item.getChildCount(); i++) {
            assertEquals(XmlPullParser.TEXT, (int) item.types.elementAt(i));
            text.append(item.children.elementAt(i));
        }
        assertEquals("fish & chips", text.toString());
        assertEquals(XmlPullParser.COMMENT, (int) root.types.elementAt(1));
        // <empty /> and <pair></pair> both have no content in the source, yet they hold 0 and 1
        // children; the final check needs each written back in its own form.
        assertEquals(0, ((XmlElement) root.children.elementAt(2)).getChildCount());
        assertEquals(1, ((XmlElement) root.children.elementAt(3)).getChildCount());
        assertEquals("tail", root.children.elementAt(4));

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter out = new StringWriter();
        serializer.setOutput(out);
        document.write(serializer);
        serializer.flush();
        // The match must be exact: attribute and declaration order, the entity and both
        // empty-element forms all have to come back unchanged.
        assertEquals(xml, out.toString());
    }
}
