/*
 * Group tree with code, name, child groups, documents, page sources and PDF documents.
 */
package app.api;

import java.util.Collection;

public interface PageGroup {
    String getCode();
    String getName();
    Collection<PageGroup> getChildren();
    Collection<Document> getDocuments();
    Collection<PageSource> getPageSources();
    Collection<PdfDocument> getPdfDocuments();
}
