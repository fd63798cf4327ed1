package app.api;

/**
 * Has no members. PrefsStore implements it and Controller.getHost returns it.
 */
public interface Marker2 {
}
