package app.xml;

import android.util.Xml;

import app.http.client.Result;
import app.xmlmodel.XmlNode;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads XML text into a tree of XmlElements. An element's value is its text with surrounding
 * whitespace removed, or null when it holds no text.
 */
public class XmlParser {

    /**
     * Malformed or empty text marks the result failed, with the parser's message as reason, and
     * gives a document without a root.
     */
    public XmlDocument parse(String text, Result result) {
        XmlDocument document = new XmlDocument();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            Deque<XmlElement> open = new ArrayDeque<XmlElement>();
            StringBuilder content = new StringBuilder();
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    XmlElement element = new XmlElement(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    if (open.isEmpty()) {
                        document.rootNode = element;
                    } else {
                        open.peek().addChild(element);
                    }
                    open.push(element);
                    content.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    content.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    XmlNode element = open.pop();
                    String value = content.toString().trim();
                    if (!value.isEmpty()) {
                        element.setValue(value);
                    }
                    content.setLength(0);
                }
            }
            if (document.rootNode == null) {
                result.setFailure();
                result.reason = "XML content has no root element";
            } else {
                result.setSuccess();
            }
        } catch (Exception e) {
            result.setFailure();
            result.setException(e);
        }
        return document;
    }
}
