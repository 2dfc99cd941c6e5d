/*
 * Serializes chosen SQLite tables and all SharedPreferences entries into one XML document. Callers
 * set the public database, tables and preferences fields, then call export. writeTable and the
 * startTag/endTag helpers write through the single shared serializer, so they only work while
 * export has set its output. The result is a configuration element with a version attribute, an
 * optional database element with table and row children, and an optional preferences element with
 * one typed element per entry.
 */
package ua.cv.westward.networktools.util;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * This class handles export of SQLite database and preferences into XML file.
 */
public final class SettingsExporter {
    /**
     * Written only when tables is also set; tables lists the table names to export, in the order
     * they appear in the file.
     */
    public SQLiteDatabase database;
    public String[] tables;
    public SharedPreferences preferences;

    private String version;
    /**
     * Shared by export and the private writers, which all write to whatever output export last
     * set.
     */
    private final XmlSerializer serializer = Xml.newSerializer();

    public SettingsExporter(String version) {
        this.version = version;
    }

    private void writeTable(SQLiteDatabase db, String tableName)
            throws IOException {
        String namespace = "";
        serializer.startTag(namespace, "table");
        serializer.attribute(namespace, "name", tableName);
        // Passing null for every argument selects all columns and all rows.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Write each row as separate xml element
                    serializer.startTag(namespace, "row");
                    int n = cursor.getColumnCount();
                    for (int i = 0; i < n; ++i) {
                        // copy all columns into xml attributes
                        String name = cursor.getColumnName(i);
                        String value = cursor.getString(i);
                        // SQL NULL is written as an empty attribute, so on reading it cannot be
                        // told apart from an empty string.
                        if (null == value) {
                            value = "";
                        }
                        // Each column name becomes an attribute name, e.g. a row (id=1, host=null)
                        // becomes <row id="1" host="" />.
                        serializer.attribute(namespace, name, value);
                    }
                    serializer.endTag(namespace, "row");
                } while (cursor.moveToNext());
            }
        } finally {
            // Closed in finally so the cursor is released even when the serializer throws
            // mid-table.
            cursor.close();
        }
        serializer.endTag(namespace, "table");
    }

    private void startTag(String name) throws IOException {
        serializer.startTag("", name);
    }

    private void endTag(String name) throws IOException {
        serializer.endTag("", name);
    }

    /**
     * Writes XML document composed of tables written to elements 'table' with
     * child elements 'row', followed by the preferences. Each row is a
     * collection of attributes.
     */
    public final void export(File file) throws IOException {
        // With nothing to write it returns without creating or touching the file.
        if ((null == database) && (null == preferences)) {
            return;
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        BufferedWriter out = null;
        try {
            // FileWriter starts the file from empty, so an earlier export is overwritten, not
            // appended to.
            out = new BufferedWriter(new FileWriter(file));
            final String ns = "";
            serializer.setOutput(out);
            serializer.startDocument("UTF-8", true);
            // Turns on indented output so nested elements appear on separate, indented lines.
            serializer.setFeature(
                    "http://xmlpull.org/v1/doc/features.html#indent-output",
                    true);
            serializer.startTag(ns, "configuration");
            serializer.attribute(ns, "version", version);
            // begin database
            if (null != database && null != tables) {
                startTag("database");
                for (String table: tables) {
                    writeTable(database, table);
                }
                endTag("database");
            }
            if (null != preferences) {
                startTag("preferences");
                Map<String, ?> map = preferences.getAll();
                for (Map.Entry<String, ?> entry: map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    String elementName;
                    // The element name records the value's type so it can be parsed back, e.g.
                    // Boolean true becomes <boolean name="KEY" value="true" />; any other type,
                    // such as Float, is written as string using its toString text.
                    if (value instanceof Integer) {
                        elementName = "int";
                    } else if (value instanceof Long) {
                        elementName = "long";
                    } else if (value instanceof Boolean) {
                        elementName = "boolean";
                    } else {
                        elementName = "string";
                    }
                    serializer.startTag(ns, elementName);
                    serializer.attribute(ns, "name", key);
                    serializer.attribute(ns, "value", value.toString());
                    serializer.endTag(ns, elementName);
                }
                endTag("preferences");
            }
            serializer.endTag(ns, "configuration");
            serializer.endDocument();
        } finally {
            if (out != null) {
                // flush and close are nested so close still runs when flush throws.
                try {
                    out.flush();
                } finally {
                    out.close();
                }
            }
        }
    }
}
