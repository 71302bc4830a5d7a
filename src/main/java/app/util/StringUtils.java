/*
 * Small static helpers over String and StringBuilder: start a builder, append any number of parts
 * and return the text, or join two strings.
 */
package app.util;

public final class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
