package ua.cv.westward.networktools.types;

import android.database.Cursor;

import ua.cv.westward.networktools.database.GroupCursor;
import ua.cv.westward.networktools.util.InputUtils;

/**
 * A named entry read from a group cursor.
 */
public final class Target {

    public long id;
    public String name;
    public int options;
    public int hostCount;

    /**
     * The count column holds hostCount, the number of monitor hosts in the group.
     */
    public Target(Cursor cursor) {
        GroupCursor c = (GroupCursor) cursor;
        id = c.getLong(c.idIndex);
        name = c.getString(c.nameIndex);
        options = c.getInt(c.optionsIndex);
        hostCount = c.getInt(c.countIndex);
    }

    public Target(String name) {
        id = 0;
        options = 0;
        hostCount = 0;
        setName(name);
    }

    /**
     * Rejects empty names, so toString() has a value for any Target made with the String
     * constructor.
     */
    public final void setName(String name) {
        if (InputUtils.isEmpty(name))
            throw new IllegalArgumentException();
        this.name = name;
    }

    @Override
    public final String toString() {
        return name;
    }
}
