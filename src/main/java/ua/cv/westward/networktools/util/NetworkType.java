/*
 * Enumerates ANY, WIFI and MOBILE as the selectable network kinds.
 */
package ua.cv.westward.networktools.util;

public enum NetworkType {
    ANY, WIFI, MOBILE
}
