/*
 * Marks a ResponseInfo as an attribute field by adding the PdfDocument type.
 */
package app.http.client;

import app.api.PdfDocument;

public class AttributeField extends ResponseInfo implements PdfDocument
{

}
