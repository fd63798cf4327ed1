/*
 * Adds nothing to Document and only marks PDF documents by type.
 */
package app.api;

public interface PdfDocument extends Document {

}
