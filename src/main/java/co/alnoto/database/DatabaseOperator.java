/*
 * Generic CRUD layer over one open SQLiteDatabase. A static map turns each DatabaseModel subclass
 * into its table name, queries build models by reflection and loadFromCursor, and writes take
 * their columns from each model's toContentValues. runTransaction wraps a caller task so its
 * writes commit only when it returns true.
 */
package co.alnoto.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import co.alnoto.database.model.DatabaseModel;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.database.model.TagRelation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database Operator
 */
public class DatabaseOperator {
    /**
     * Only these four model classes have a table; any other class yields a null table name.
     */
    private static HashMap<Class<? extends DatabaseModel>,String> tableNames;

    static {
        tableNames = new HashMap<>();

        tableNames.put(Tag.class, "tg_tag");
        tableNames.put(Resource.class, "tg_resource");
        tableNames.put(TagRelation.class, "tg_tag_relation");
        tableNames.put(FolderToTag.class, "tg_folder_to_tag");
    }

    public static String getTableName(Class clazz) {
        return tableNames.get(clazz);
    }

    private SQLiteDatabase db;

    public DatabaseOperator(SQLiteDatabase db) {
        this.db = db;
    }

    private <T extends DatabaseModel> SQLiteQueryBuilder buildQuery(Class<T> clazz) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(getTableName(clazz));
        return queryBuilder;
    }

    /**
     * Query all
     * @param clazz Class
     * @param <T> DatabaseModel
     * @return List
     */
    public <T extends DatabaseModel> ArrayList<T> queryAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    /**
     * Query with where condition
     * @param clazz Class
     * @param where Where
     * @param args String
     * @param <T> DatabaseModel
     * @return List
     */
    public <T extends DatabaseModel> ArrayList<T> query(Class<T> clazz, String where, String[] args) {
        return query(clazz, where, args, null, null, null);
    }

    public <T extends DatabaseModel> ArrayList<T> query(Class<T> clazz, String where, String[] args,
                                                        String groupBy, String having, String orderBy) {
        // Null columns selects every column in table order, which is what loadFromCursor receives.
        Cursor cursor = buildQuery(clazz).query(db, null, where, args, groupBy , having, orderBy);

        // Stays null only when no cursor comes back; a query with no rows gives an empty list.
        ArrayList<T> models = null;

        if (cursor != null) {
            try {
                models = new ArrayList<>();

                if (cursor.moveToFirst()) {
                    do {
                        // Each model class needs an accessible no-argument constructor; if
                        // creating one fails, the exception is printed and the rows read so far
                        // are returned.
                        T model = clazz.newInstance();
                        model.loadFromCursor(cursor);
                        models.add(model);
                    } while (cursor.moveToNext());
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return models;
    }

    /**
     * Insert
     * @param model DatabaseModel
     * @return -1 if something wrong
     */
    public long insert(DatabaseModel model) {
        // A null model gives -1, the same value SQLiteDatabase.insert returns on failure, such as
        // a unique-index collision.
        if (model == null)
            return -1;

        return db.insert(getTableName(model.getClass()), null, model.toContentValues());
    }

    public int updateByUid(DatabaseModel model) {
        // Matches on a uid column, so it fits tg_tag, tg_resource and tg_folder_to_tag;
        // tg_tag_relation has no such column.
        return update(model, "uid = ?", new String[] {model.getUid()});
    }

    public int update(DatabaseModel model, String where, String[] args) {
        ContentValues values = model.toContentValues();

        // Every column returned by toContentValues is written, not only changed ones.
        return update(model.getClass(), values, where, args);
    }

    public <T extends DatabaseModel> int update(Class<T> clazz, ContentValues values, String where, String[] args) {
        return db.update(getTableName(clazz), values, where, args);
    }

    /**
     * Delete by model's uid
     */
    public int deleteByUid(DatabaseModel model) {
        return delete(model.getClass(),"uid = ?", new String[] {model.getUid()});
    }

    public <T extends DatabaseModel> int delete(Class<T> clazz, String where, String[] args) {
        return db.delete(getTableName(clazz), where, args);
    }

    public interface TransactionTask {
        boolean run();
    }

    /**
     * If run throws, endTransaction rolls back and the exception propagates; with nested calls the
     * outer commit needs every level marked successful.
     */
    public boolean runTransaction(TransactionTask task) {
        db.beginTransaction();

        boolean result = false;
        try {
            result = task.run();

            if (result) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }

        // Returns the task's own result, so false means its writes were rolled back.
        return result;
    }
}
