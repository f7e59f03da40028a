package com.zalralor.helpers;

/**
 * String joining without a chain of + operators.
 */
public class Strings {

    /** Joins the parts in order; a null part adds nothing. */
    public static String build(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
