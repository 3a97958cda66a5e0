package app.sqlite;

/**
 * A query with typed bind arguments.
 */
public interface SupportSqliteQuery
{
    /**
     * The SQL query, with a placeholder for each bind argument.
     *
     * @return the SQL query to compile
     */
    String getSql();

    /**
     * Binds this query's arguments into the given program.
     *
     * @param statement the compiled program to bind the arguments into
     */
    void bind(SupportSqliteProgram statement);
}
