/*
 * Unlike LitePal, save here always inserts a new row and never writes the generated id back into
 * the object. LitePal updates an object that was already saved and keeps the id it was given.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for LitePal 1.x's org.litepal.crud.DataSupport (LitePal 1.x is not served): the members
 * the app calls, over the tables Connector builds. Conditions are LitePal's: the where clause
 * first, then its arguments.
 */
public class DataSupport {

    /**
     * Inserts this object's simple fields as a row of its class's table.
     */
    public synchronized boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Connector.columnFields(getClass())) {
                Object value = field.get(this);
                values.put(field.getName().toLowerCase(), value instanceof Boolean ? ((Boolean) value ? "1" : "0")
                        : value == null ? null : String.valueOf(value));
            }
            return Connector.getDatabase().insert(Connector.tableName(getClass()), null, values) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Connector.getDatabase().update(Connector.tableName(modelClass), values, where(conditions),
                whereArgs(conditions));
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(Connector.tableName(modelClass), where(conditions),
                whereArgs(conditions));
    }

    /**
     * The rows with the given ids (all rows when none), with their simple fields filled. This
     * stand-in loads no associated models, eager or not.
     */
    public static synchronized <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        List<T> result = new ArrayList<>();
        String selection = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder marks = new StringBuilder();
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                marks.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            selection = "id in (" + marks + ")";
        }
        SQLiteDatabase db = Connector.getDatabase();
        Cursor cursor = db.query(Connector.tableName(modelClass), null, selection, args, null, null, "id");
        try {
            List<Field> fields = Connector.columnFields(modelClass);
            while (cursor.moveToNext()) {
                T item = modelClass.newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName().toLowerCase());
                    if (column >= 0 && !cursor.isNull(column)) {
                        field.set(item, read(cursor, column, field.getType()));
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Object read(Cursor cursor, int column, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(column);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(column) == 1;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(column);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(column);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(column);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(column);
        }
        return cursor.getDouble(column);
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
