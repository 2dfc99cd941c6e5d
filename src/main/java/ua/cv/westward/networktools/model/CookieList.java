/*
 * Holds a raw list of items; its text form is the list's own.
 */
package ua.cv.westward.networktools.model;

import java.util.List;

public final class CookieList {

    public List items;

    @Override
    public final String toString() {
        return items.toString();
    }
}
