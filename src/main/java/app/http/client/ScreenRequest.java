package app.http.client;

/**
 * The model of the confirm dialog a screen asks for with requestScreen.
 */
public class ScreenRequest extends EmptyMarker {
}
