package app.xml;

import app.xmlmodel.XmlNode;

/**
 * A parsed XML document: its root element, or null when the text held none.
 */
public class XmlDocument {
    public XmlNode rootNode = null;
}
