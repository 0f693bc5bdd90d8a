/*
 * Holds the API base address; fallbackUrl and the mutable currentUrl both start at primaryUrl.
 */
package com.calvomex.bargin.urls;

public class UrlConstants {

    public static final String primaryUrl = "http://api.example/";

    public static final String fallbackUrl = primaryUrl;
    public static String currentUrl = primaryUrl;
}
