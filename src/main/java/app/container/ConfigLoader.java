package app.container;

/**
 * The application's logging configuration; the container asks for it before it writes a log line.
 */
public class ConfigLoader {
}
