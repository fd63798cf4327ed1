/*
 * Maps a string key to a resolved string through one method.
 */
package app.api;

public interface Resolver {
    String resolve(String key);
}
