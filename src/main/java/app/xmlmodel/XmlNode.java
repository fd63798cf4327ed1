/*
 * Declares the read and write operations of a tree node that has a key, a text value, attributes
 * and child nodes reachable by key.
 */
package app.xmlmodel;

import java.util.List;

public interface XmlNode {
	public abstract String getKey();

	public abstract String getValue();

	public abstract String getAttribute(String key);

	public abstract void setValue(String value);

	public abstract XmlNode getChild( String key );

	public abstract void addChild(XmlNode m);

	public abstract List<XmlNode> findChildren(String key);
}
