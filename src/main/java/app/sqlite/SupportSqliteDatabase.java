package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

/**
 * Interface to execute SQLite commands.
 */
public interface SupportSqliteDatabase extends Closeable
{

    /**
     * Compiles the given SQL statement.
     *
     * @param sql The query to compile.
     * @return A compiled query.
     */
    SupportSqliteStatement compileStatement(String sql);

    /**
     * Marks the beginning of a transaction.
     */
    void beginTransaction();

    /**
     * Marks the end of a transaction.
     */
    void endTransaction();

    /**
     * Marks the current transaction as successful.
     */
    void setTransactionSuccessful();

    /**
     * Returns whether the current connection is inside a transaction.
     *
     * @return <code>true</code> if there is a current transaction.
     */
    boolean inTransaction();

    /**
     * Returns whether database is currently open or not.
     *
     * @return True if the database is open, false otherwise.
     */
    boolean isOpen();

    /**
     * Returns the database path.
     *
     * @return Database path
     */
    String getPath();

    /**
     * Executes the given SQL statement.
     *
     * @param sql      The SQL statement to be executed.
     * @param bindArgs The arguments to bind, or null if none.
     */
    void execSQL(String sql, Object[] bindArgs);

    /**
     * Executes the given SQL statement.
     */
    void execSQL(String sql);

    /**
     * Runs the given query, returning a {@link Cursor} over the result set.
     *
     * @param query The SQL query statement.
     * @return A {@link Cursor} over the result set.
     */
    Cursor query(String query);

    /**
     * Runs the given query, returning a {@link Cursor} over the result set.
     *
     * @param query The SQL query statement and its arguments.
     * @return A {@link Cursor} over the result set.
     */
    Cursor query(SupportSqliteQuery query);

    /**
     * Runs the given query, returning a {@link Cursor} over the result set.
     *
     * @param query              The SQL query statement and its arguments.
     * @param cancellationSignal A signal to cancel the operation in progress.
     * @return A {@link Cursor} over the result set.
     */
    Cursor query(SupportSqliteQuery query, CancellationSignal cancellationSignal);

    /**
     * Returns the list of databases attached to this database.
     *
     * @return The list of databases.
     */
    List<Pair<String, String>> getAttachedDbs();
}
