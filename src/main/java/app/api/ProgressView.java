/*
 * Declares no methods, so implementers share only this type.
 */
package app.api;

public interface ProgressView {
}
