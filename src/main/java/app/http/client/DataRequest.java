package app.http.client;

/**
 * The model of the progress dialog a screen asks for with requestScreenData.
 */
public class DataRequest extends EmptyHolder {
}
