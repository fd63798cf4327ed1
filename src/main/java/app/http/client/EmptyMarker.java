package app.http.client;

/**
 * Empty class with no members; ConfirmDialog creates one as its default model.
 */
public class EmptyMarker
{
}
