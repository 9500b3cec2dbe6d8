/*
 * Holds one XML element (its namespace, name, attribute triples and namespace declarations) and
 * reads or writes it through the XmlPull API. parse starts with the parser on the element's start
 * tag. It copies the declarations and attributes, runs the onStart hook, hands the content to the
 * inherited child parsing, and leaves the parser just past the matching end tag. write reverses
 * this: it registers prefixes, emits the start tag and attributes, then writes the children and
 * the end tag.
 */
package app.xml.node;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlElement extends XmlNode {
    protected String namespace,name;
    /**
     * Each attribute is a {namespace, name, value} array and each declaration is a {prefix, uri}
     * array; both vectors stay null until the first add.
     */
    protected Vector<String[]> attributes,namespaces;
    protected XmlNode parent;

    @Override
    public XmlElement findChild(String namespace, String name) {
        // When a parent is set, the search goes to the parent instead of running over this
        // element's own children.
        return parent == null ? super.findChild(namespace, name) : parent.findChild(namespace, name);
    }
    
    public int getAttributeCount() {return attributes == null ? 0 : attributes.size();}
    public String getAttributeNamespace(int i) {return attributes.elementAt(i)[0];}
    public String getAttributeName(int i) {return attributes.elementAt(i)[1];}
    public String getAttributeValue(int i) {return attributes.elementAt(i)[2];}
    public String getName() {return name;}
    public String getNamespace() {return namespace;}
    public String getNamespacePrefix(int i) {return namespaces.elementAt(i)[0];}
    public String getNamespaceUri(int i) {return namespaces.elementAt(i)[1];}
    
    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The declarations new at this element are those counted at its depth minus those counted
        // at the depth above; counts of 2 and 5, for example, add indices 2, 3 and 4.
        for(int i = parser.getNamespaceCount(parser.getDepth()-1);
        i < parser.getNamespaceCount(parser.getDepth()); i++) {
        	this.addNamespace(parser.getNamespacePrefix(i), parser.getNamespaceUri(i));
        }
        for (int i = 0; i < parser.getAttributeCount(); i++) {
        	this.addAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        this.onStart();
        if(parser.isEmptyElementTag()) {
        	parser.nextToken();
        }
        else {
        	parser.nextToken();
        	super.parse(parser);
            // A non-self-closing element with no content gets one empty ignorable-whitespace
            // child, so such an element keeps a nonzero child count after parsing.
            if (getChildCount() == 0) {addChild(XmlPullParser.IGNORABLE_WHITESPACE, "");}
        } 
        // Throws XmlPullParserException unless the child parsing stopped on this element's own end
        // tag.
        parser.require(XmlPullParser.END_TAG, getNamespace(), getName());
        parser.nextToken();
    }
    
    public void addAttribute(String namespace, String name, String value){
        if (attributes == null) {attributes = new Vector<String[]>();}
        // A null namespace is stored as the empty string so the equals lookup below never meets
        // null. An existing namespace/name pair is updated in place, or removed when value is
        // null. A pair that is not found is appended, even with a null value.
        if (namespace == null) {namespace = "";}
        for (int i = attributes.size() - 1; i >= 0; i--) {
        	String[] cur = attributes.elementAt(i);
			if (cur[0].equals(namespace) && cur[1].equals(name)) {
                if (value == null) {attributes.removeElementAt(i);}
                else {cur[2] = value;}
                return;
            }
		}
        attributes.addElement(new String[]{namespace, name, value});
    }
    
    public void addNamespace(String prefix, String namespace){
        if (namespaces == null) {namespaces = new Vector<String[]>();}
        namespaces.addElement(new String[]{prefix, namespace});
    }
    protected void setParent(XmlNode parent) {
        this.parent = parent;
    }
    
    @Override
    public void write(XmlSerializer serializer) throws IOException {
    	// Prefixes must be set before startTag so the serializer emits their declarations on this
    	// element.
    	if(namespaces != null) {
	    	for (int i = 0; i < namespaces.size(); i++) {
	            serializer.setPrefix(getNamespacePrefix(i), getNamespaceUri(i));
	        }
	    }
        serializer.startTag(getNamespace(), getName());
        for (int i = 0, n = getAttributeCount(); i < n; i++) {
        	serializer.attribute(getAttributeNamespace(i), getAttributeName(i), getAttributeValue(i));
        }
        writeChildren(serializer);
        serializer.endTag(getNamespace(), getName());
    }

	// Hook called after namespaces and attributes have been read.
	public void onStart() {
	}
}
