/*
 * Keeps a parsed XML subtree as an ordered list of children, each paired with its pull parser
 * token type, and writes it back through a serializer. parse turns each start tag into an element
 * from createElement and hands the parser to it, and stores every other token that has text as a
 * string. writeChildren replays the list in the same order. Only addChild fills the two vectors,
 * so index i in one always matches index i in the other.
 */
package app.xml.node;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Node holding typed children: an element is stored with type START_TAG, text and the other tokens
 * as strings with their pull parser token type.
 */
public class XmlNode {
    /**
     * Both vectors stay null until the first addChild; getChildCount treats null as zero children.
     */
    protected Vector<Object> children;
    protected Vector<Integer> types;

    public XmlElement createElement(String namespace, String name) {
        XmlElement element = new XmlElement();
        // A null namespace is stored as "", so findChild's equals comparison works for elements
        // made here that have no namespace.
        element.namespace = namespace == null ? "" : namespace;
        element.name = name;
        return element;
    }

    // Reads children until the end tag (or the end of the document) and leaves the parser on it.
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // A start tag does not advance the parser in this loop, so the loop depends on child.parse
        // moving the parser on.
        while (parser.getEventType() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                XmlElement child = createElement(parser.getNamespace(), parser.getName());
                addChild(XmlPullParser.START_TAG, child);
                child.setParent(this);
                child.parse(parser);
            } else {
                // An entity reference is kept as the text it stands for.
                int type = parser.getEventType() == XmlPullParser.ENTITY_REF ? XmlPullParser.TEXT : parser.getEventType();
                // Tokens whose text is null, such as the start of the document, are dropped.
                // Because nextToken is used rather than next, comments, CDATA sections, whitespace
                // and similar tokens each become their own child.
                if (parser.getText() != null) {addChild(type, parser.getText());}
                parser.nextToken();
            }
        }
    }

    public void addChild(int type, Object child) {
        if (children == null) {children = new Vector<Object>(); types = new Vector<Integer>();}
        children.addElement(child);
        types.addElement(type);
    }

    public int getChildCount() {return children == null ? 0 : children.size();}

    public XmlElement findChild(String namespace, String name) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only element entries are checked, in order and one level deep; the first match wins,
            // and null comes back when none matches.
            if (types.elementAt(i) == XmlPullParser.START_TAG) {
                XmlElement e = (XmlElement) children.elementAt(i);
                if (e.getNamespace().equals(namespace) && e.getName().equals(name)) {return e;}
            }
        }
        return null;
    }

    public void writeChildren(XmlSerializer serializer) throws IOException {
        for (int i = 0; i < getChildCount(); i++) {
            Object child = children.elementAt(i);
            // ENTITY_REF never gets here because parse stores it as TEXT. serializer.text escapes
            // the text again, so "&amp;" read as "&" is written back as "&amp;". Types not listed
            // here are skipped.
            switch (types.elementAt(i)) {
                case XmlPullParser.START_TAG: ((XmlElement) child).write(serializer); break;
                case XmlPullParser.TEXT: serializer.text((String) child); break;
                case XmlPullParser.IGNORABLE_WHITESPACE: serializer.ignorableWhitespace((String) child); break;
                case XmlPullParser.CDSECT: serializer.cdsect((String) child); break;
                case XmlPullParser.COMMENT: serializer.comment((String) child); break;
                case XmlPullParser.PROCESSING_INSTRUCTION: serializer.processingInstruction((String) child); break;
                case XmlPullParser.DOCDECL: serializer.docdecl((String) child); break;
            }
        }
    }

    /**
     * On a plain node only the children are written, with no tag around them.
     */
    public void write(XmlSerializer serializer) throws IOException {
        writeChildren(serializer);
    }
}
