package app.http.client;

/**
 * Has no fields. Controller.showDialogWithHolder takes it as a parameter type.
 */
public class EmptyHolder {
}
