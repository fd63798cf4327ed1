package app.api;

/**
 * Has no members. PrefsStore implements it and Controller.getPreferenceCache returns it.
 */
public interface PreferenceCache {
}
