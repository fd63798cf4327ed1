/*
 * Mutable PageGroup backed by four string-keyed hash maps: documents, PDF documents, child groups
 * and page sources. Each add method stores its entry under the given key, replacing any entry
 * already stored under that key. The getters return new ArrayList copies of the map values, so
 * callers may change the returned list without affecting the group. Order follows HashMap
 * iteration and is unspecified.
 */
package app.http.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ReportGroup implements app.api.PageGroup {

    public String name = null;
    public String code = null;

    /**
     * Keys are the caller-chosen strings passed to the matching add method, and the interface
     * getters expose only the values.
     */
    public Map<String, app.api.PdfDocument> pdfDocuments = null;
    public Map<String, app.api.Document> documents = null;
    public Map<String, app.api.PageGroup> children = null;
    public Map<String, app.api.PageSource> pageSources = null;

    /**
     * All four maps are created here, so the getters and add methods find them non-null unless a
     * caller reassigns these public fields.
     */
    public ReportGroup() {
        pdfDocuments = new HashMap<String, app.api.PdfDocument>();
        documents = new HashMap<String, app.api.Document>();
        children = new HashMap<String, app.api.PageGroup>();
        pageSources = new HashMap<String, app.api.PageSource>();
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Collection<app.api.PageGroup> getChildren() {
        // Copies the values; for example, children added under keys "a" and "b" give a two-element
        // list in hash order.
        return new ArrayList<app.api.PageGroup>(children.values());
    }

    @Override
    public Collection<app.api.Document> getDocuments() {
        return new ArrayList<app.api.Document>(documents.values());
    }

    @Override
    public Collection<app.api.PageSource> getPageSources() {
        return new ArrayList<app.api.PageSource>(pageSources.values());
    }

    @Override
    public Collection<app.api.PdfDocument> getPdfDocuments() {
        return new ArrayList<app.api.PdfDocument>(pdfDocuments.values());
    }

    public void addPageSource(String key, app.api.PageSource pageSource) {
        // A null key is ignored, though HashMap itself would accept one; a null value is still
        // stored under a non-null key.
        if (key == null) {
            return;
        }
        pageSources.put(key, pageSource);
    }

    public void addPdfDocument(String key, app.api.PdfDocument pdfDocument) {
        if (key == null) {
            return;
        }
        pdfDocuments.put(key, pdfDocument);
    }

    public void addDocument(String key, app.api.Document document) {
        if (key == null) {
            return;
        }
        documents.put(key, document);
    }

    public void addChild(String key, app.api.PageGroup child) {
        if (key == null) {
            return;
        }
        children.put(key, child);
    }

}
