/* Stand-in for afinal's FinalDb (net.tsz.afinal), which no registry here serves: a small bean store
 * over android.database.sqlite in "afinal.db". One table per bean class, made from its fields on
 * first use; "id" is the INTEGER PRIMARY KEY AUTOINCREMENT, every other non-static field of type
 * int/long/boolean (INTEGER), float/double (REAL) or String (TEXT) is a column of the same name.
 * Where and orderBy strings from the callers are used as given; values this class writes itself
 * go in as parameters. */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

    private static final String DB_NAME = "afinal.db";

    private final Context context;

    private FinalDb(Context context) {
        this.context = context;
    }

    public static FinalDb create(Context context) {
        return new FinalDb(context);
    }

    public void save(Object bean) {
        SQLiteDatabase db = open(bean.getClass());
        try {
            db.insert(tableName(bean.getClass()), null, values(bean));
        } finally {
            db.close();
        }
    }

    /* 按 id 更新：其余列全部写入 */
    public void update(Object bean) {
        SQLiteDatabase db = open(bean.getClass());
        try {
            // Only a declared field named exactly id serves as the key here, and a bean without
            // one throws; afinal also finds the key through its @Id annotation or a field named
            // _id.
            Field id = bean.getClass().getDeclaredField("id");
            id.setAccessible(true);
            db.update(tableName(bean.getClass()), values(bean), "id=?",
                    new String[]{String.valueOf(id.get(bean))});
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            db.close();
        }
    }

    public void deleteById(Class<?> clazz, Object id) {
        SQLiteDatabase db = open(clazz);
        try {
            db.delete(tableName(clazz), "id=?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        SQLiteDatabase db = open(clazz);
        try {
            db.delete(tableName(clazz), where, null);
        } finally {
            db.close();
        }
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return findAllByWhere(clazz, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return findAllByWhere(clazz, where, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = open(clazz);
        Cursor c = db.query(tableName(clazz), null, where, null, null, null, orderBy);
        try {
            List<Field> fields = columns(clazz);
            while (c.moveToNext()) {
                T bean = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (t == int.class) {
                        f.setInt(bean, c.getInt(i));
                    } else if (t == long.class) {
                        f.setLong(bean, c.getLong(i));
                    } else if (t == boolean.class) {
                        f.setBoolean(bean, c.getInt(i) != 0);
                    } else if (t == float.class) {
                        f.setFloat(bean, c.getFloat(i));
                    } else if (t == double.class) {
                        f.setDouble(bean, c.getDouble(i));
                    } else {
                        f.set(bean, c.getString(i));
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
            db.close();
        }
        return list;
    }

    /* 打开数据库，表不存在时按字段建表 */
    private SQLiteDatabase open(Class<?> clazz) {
        // The database is opened and the table statement run on every call, and each method closes
        // it again before returning, whereas afinal keeps one open database through its helper and
        // remembers which tables it has made.
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(clazz)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(clazz)) {
            if (!f.getName().equals("id")) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getName().replace('.', '_');
    }

    /**
     * Only these primitive types and String get a column; fields of other types, such as a boxed
     * Integer or a java.util.Date, which afinal stores, are left out of the table and never saved
     * or loaded.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return null;
    }

    /* 参与存储的字段：非 static，类型可映射 */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && sqlType(f.getType()) != null) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Object get(Field f, Object bean) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /* 除 id 以外的列值 */
    private static ContentValues values(Object bean) {
        ContentValues cv = new ContentValues();
        for (Field f : columns(bean.getClass())) {
            if (f.getName().equals("id")) {
                continue;
            }
            Object v = get(f, bean);
            if (v == null) {
                cv.putNull(f.getName());
            } else if (v instanceof Boolean) {
                cv.put(f.getName(), (Boolean) v);
            } else if (v instanceof Integer) {
                cv.put(f.getName(), (Integer) v);
            } else if (v instanceof Long) {
                cv.put(f.getName(), (Long) v);
            } else if (v instanceof Float) {
                cv.put(f.getName(), (Float) v);
            } else if (v instanceof Double) {
                cv.put(f.getName(), (Double) v);
            } else {
                cv.put(f.getName(), (String) v);
            }
        }
        return cv;
    }
}
