/*
 * Declares no methods; Controller.openPage accepts it as its arguments type.
 */
package app.api;

public interface PageArguments {
}
