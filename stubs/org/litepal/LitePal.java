// Stand-in for LitePal (org.litepal, not served): models kept in Android's SQLite, a table per model
// class (named after it) with an id and a column per field.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static SQLiteDatabase db;

    public static void initialize(Context context) {
        if (db != null) {
            db.close();
        }
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                // Only String and int fields are read back, and other field types keep their
                // constructor value, unlike LitePal, which also maps long, boolean, float, double
                // and Date fields.
                for (Field field : fields(modelClass)) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (cursor.isNull(column)) {
                        continue;
                    } else if (type == String.class) {
                        field.set(model, cursor.getString(column));
                    } else if (type == int.class) {
                        field.set(model, cursor.getInt(column));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public static int deleteAll(Class<?> modelClass) {
        return table(modelClass).delete(modelClass.getSimpleName(), null, null);
    }

    // Inserts the model, or with a where clause and its values, updates the matching rows with the
    // model's fields that hold other than their default value (LitePal's rule).
    public static long write(Object model, String where, String[] whereArgs) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                // Here false is not counted as a default, so an update writes boolean fields,
                // unlike LitePal, which skips false as it does 0 and null.
                boolean isDefault = value == null || (value instanceof Number && ((Number) value).doubleValue() == 0);
                if (where == null || !isDefault) {
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteDatabase table = table(model.getClass());
        String name = model.getClass().getSimpleName();
        return where == null ? table.insert(name, null, values) : table.update(name, values, where, whereArgs);
    }

    private static SQLiteDatabase table(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
