package app.http.client;

/**
 * Has no fields. Controller.showProgress takes it as a parameter type.
 */
public class EmptyHolder {
}
