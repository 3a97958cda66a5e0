package app.sqlite;

/**
 * Interface to execute a SQLite statement without a result.
 */
public interface SupportSqliteStatement extends SupportSqliteProgram
{

    /**
     * Execute this SQL statement and return the number of rows changed.
     *
     * @return the number of rows affected by this statement
     */
    int executeUpdateDelete();

    /**
     * Execute this SQL statement with the currently bound parameters.
     *
     * @return the rowId of the inserted row
     */
    long executeInsert();
}
