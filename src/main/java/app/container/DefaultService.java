package app.container;

/**
 * The service built for a configuration that names no service class: a plain XML service request.
 */
public class DefaultService extends ServiceRequest {
}
