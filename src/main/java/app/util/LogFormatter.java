package app.util;

/**
 * Joins text for log lines and URLs.
 */
public final class LogFormatter {
    public LogFormatter() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String... parts) {
        return buildString(new StringBuilder(), parts);
    }

    /**
     * Appends the parts to the builder, a null part as the text null, and returns the whole text.
     */
    public static String buildString(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
