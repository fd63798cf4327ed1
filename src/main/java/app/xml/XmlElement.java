package app.xml;

import app.xmlmodel.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed document: its tag, its text, its attributes and its child elements in
 * document order.
 */
public class XmlElement implements XmlNode {
    public String key;
    public String value = null;
    public Map<String, String> attributes = new HashMap<String, String>();
    public List<XmlNode> children = new ArrayList<XmlNode>();

    public XmlElement(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getAttribute(String key) {
        return attributes.get(key);
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The first child with the given tag, or null.
     */
    @Override
    public XmlNode getChild(String key) {
        for (XmlNode child : children) {
            if (child.getKey().equals(key)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void addChild(XmlNode m) {
        children.add(m);
    }

    /**
     * Every child with the given tag, in document order; empty when there is none.
     */
    @Override
    public List<XmlNode> findChildren(String key) {
        List<XmlNode> found = new ArrayList<XmlNode>();
        for (XmlNode child : children) {
            if (child.getKey().equals(key)) {
                found.add(child);
            }
        }
        return found;
    }
}
