/*
 * Stores and reads the tags attached to work specs through Room. Inserts go through a prepared
 * insertion adapter inside a transaction, and lookups run a bound SQL query and copy the cursor
 * into a list.
 */
package app.work.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.WorkTag;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDaoImpl implements WorkTagDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<WorkTag> __insertionAdapterOfWorkTag;

    public WorkTagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Built once and reused for every insert; its SQL and bind order must stay in step, with
        // tag at index 1 and work_spec_id at index 2.
        this.__insertionAdapterOfWorkTag = new EntityInsertionAdapter<WorkTag>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite skip a row that would break a uniqueness or primary key
                // constraint instead of failing the statement.
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WorkTag value) {
                // Null fields are bound as SQL NULL, because bindString is not meant to take null.
                if (value.tag == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.tag);
                }
                if (value.workSpecId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.workSpecId);
                }
            }
        };
    }

    @Override
    public void insert(WorkTag workTag) {
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the transaction back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfWorkTag.insert(workTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<String> getTagsByWorkSpecId(String workSpecId) {
        final String _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds NULL, and work_spec_id=NULL matches no row in SQL, so the result is an
        // empty list.
        if (workSpecId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, workSpecId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The statement came from a shared pool through acquire, so it is released after the
            // cursor closes, even when reading fails.
            _cursor.close();
            _statement.release();
        }
    }
}
