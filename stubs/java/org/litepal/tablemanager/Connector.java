package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for LitePal 1.x's org.litepal.tablemanager.Connector (LitePal 1.x is not served): the
 * one database, with a table per mapped class as LitePal builds it: the class name in lower case,
 * an "id" key, a column per field of simple type named as the field in lower case, and
 * "owner_id" in the table of a mapped class that another one holds as a field.
 */
public class Connector {
    /** The classes LitePal would read from assets/litepal.xml. */
    private static final String[] MAPPING = {
            "com.ximalaya.ting.android.opensdk.model.track.Track",
            "com.ximalaya.ting.android.opensdk.model.album.Announcer",
            "com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum"};
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized SQLiteDatabase getDatabase() {
        // LitePal takes the context from its application class; the app never sets it up, so the
        // process's application is used.
        Context app = currentApplication();
        if (helper == null || app != context) {
            context = app;
            helper = new SQLiteOpenHelper(app, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Table name of a model class. */
    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The fields of simple type (number, boolean, String) that have columns, base classes first. */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        if (modelClass != null && modelClass != Object.class) {
            fields.addAll(columnFields(modelClass.getSuperclass()));
            for (Field field : modelClass.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String columnType(Class<?> type) {
        if (type == String.class) {
            return "text";
        } else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "real";
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return "integer";
        }
        return null;
    }

    private static void createTables(SQLiteDatabase db) {
        List<Class<?>> classes = new ArrayList<>();
        for (String name : MAPPING) {
            try {
                classes.add(Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Class<?> modelClass : classes) {
            StringBuilder sql = new StringBuilder("create table " + tableName(modelClass)
                    + " (id integer primary key autoincrement");
            for (Field field : columnFields(modelClass)) {
                sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(columnType(field.getType()));
            }
            for (Class<?> owner : classes) {
                for (Field field : owner.getDeclaredFields()) {
                    if (field.getType() == modelClass) {
                        sql.append(", ").append(tableName(owner)).append("_id integer");
                        break;
                    }
                }
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
