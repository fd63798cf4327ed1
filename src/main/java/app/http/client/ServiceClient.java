package app.http.client;

/**
 * A client that sends service requests; the trust managers and host name verifiers are made for
 * one.
 */
public interface ServiceClient {
}
