/*
 * Turns a JSON reply into a ServiceData that carries a filled DataMap. accepts screens the text
 * first. handleResponse then builds an element tree from the parsed object and passes it to
 * FieldMapResponseHandler.fillFields along with the group's documents, children and page sources.
 * setResponseMap and setHost must be called before handleResponse, because it reads mapping and
 * passes context on.
 */
package app.http.client;

import app.api.AppHost;
import app.api.Manager;
import app.api.Request;
import app.xml.XmlElement;
import app.xmlmodel.XmlNode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Maps a JSON object reply onto a DataMap with the response field map in mapping, by the same
 * rules as FieldMapResponseHandler: a member is read as a child element of its name, a nested
 * object as a nested element, and each entry of an array as one more element named after it.
 */
public class JsonTransformer implements Manager {
    public AppHost context = null;
    public FieldRef mapping = null;

    @Override
    public boolean accepts(String rs) {
        // Leading whitespace is ignored, so "  {" is accepted, but a top-level array starting with
        // '[' is not.
        return rs.trim().startsWith("{");
    }

    @Override
    public Request handleResponse(String rs, Result r) {
        // With no response map there is nothing to fill, so the result fails before any parsing.
        if (mapping == null || mapping.group == null) {
            r.setFailure();
            r.reason = "Fieldmap not set";
            return null;
        }
        try {
            XmlElement root = new XmlElement(mapping.group.getName());
            addMembers(root, new JSONObject(rs));

            FieldMapResponseHandler filler = new FieldMapResponseHandler();
            filler.setHost(context);
            DataMap fieldMap = new DataMap();
            filler.fillFields(root, mapping.group.getPdfDocuments(), mapping.group.getDocuments(),
                    mapping.group.getChildren(), mapping.group.getPageSources(), fieldMap);

            ServiceData request = new ServiceData();
            request.fieldMapSpec = fieldMap;
            return request;
        } catch (Exception e) {
            r.setFailure();
            r.setException(e);
            return null;
        }
    }

    public static void addMembers(XmlNode parent, JSONObject object) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // For {"a":[1,2]}, two sibling a elements are added, with the values 1 and 2.
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    addValue(parent, key, array.opt(i));
                }
            } else {
                addValue(parent, key, value);
            }
        }
    }

    public static void addValue(XmlNode parent, String key, Object value) {
        XmlElement child = new XmlElement(key);
        if (value instanceof JSONObject) {
            addMembers(child, (JSONObject) value);
        } else if (value != null && value != JSONObject.NULL) {
            child.setValue(String.valueOf(value));
        }
        parent.addChild(child);
    }

    @Override
    public void setResponseMap(FieldRef fr) {
        mapping = fr;
    }

    @Override
    public void setAlternateMap(FieldRef fr) {
    }

    @Override
    public void setHost(AppHost ac) {
        context = ac;
    }
}
