/*
 * Holds a SQL string and an optional array of positional arguments, and writes those arguments
 * into a SupportSqliteProgram when bind is called. bind delegates to the static bindAll, which
 * other code can also call directly with its own array. bindAll walks the array in order, and
 * bindValue picks the typed bind call that matches each value's runtime class.
 */
package app.sqlite;

/**
 * A basic implementation of {@link SupportSqliteQuery} which receives the query and bind arguments
 * as constructor parameters and binds them to the provided {@link SupportSqliteProgram} when
 * required.
 **/
public final class SimpleSqliteQuery implements SupportSqliteQuery
{
    private final String sql;
    /**
     * May be null, meaning the query has no arguments; the caller's array is kept by reference, so
     * later changes to it affect what bind writes.
     */
    private final Object[] bindArgs;

    public SimpleSqliteQuery(String query)
    {
        this(query, null);
    }

    public SimpleSqliteQuery(String query, Object[] bindArgs)
    {
        this.sql = query;
        this.bindArgs = bindArgs;
    }

    @Override
    public String getSql()
    {
        return sql;
    }

    @Override
    public void bind(SupportSqliteProgram statement)
    {
        bindAll(statement, bindArgs);
    }

    /**
     * A null array binds nothing; otherwise element i goes to position i + 1 because program
     * indices are 1-based, so {"a", 5} binds "a" at 1 and 5L at 2.
     */
    public static void bindAll(SupportSqliteProgram statement, Object[] bindArgs)
    {
        if (bindArgs == null)
        {
            return;
        }
        final int limit = bindArgs.length;
        for (int i = 0; i < limit; i++)
        {
            final Object arg = bindArgs[i];
            bindValue(statement, i + 1, arg);
        }
    }

    private static void bindValue(SupportSqliteProgram statement,
                                  int position, Object arg)
    {
        // Null is tested first, so none of the instanceof checks below ever sees a null value.
        if (arg == null)
        {
            statement.bindNull(position);
        } else if (arg instanceof byte[])
        {
            statement.bindBlob(position, (byte[]) arg);
        } else if (arg instanceof Float)
        {
            // Float widens to double, so 1.5f binds as 1.5.
            statement.bindDouble(position, ((Float) arg).doubleValue());
        } else if (arg instanceof Double)
        {
            statement.bindDouble(position, ((Double) arg).doubleValue());
        } else if (arg instanceof Long)
        {
            statement.bindLong(position, ((Long) arg).longValue());
        } else if (arg instanceof Integer)
        {
            // Integer, Short and Byte all widen to long and share bindLong with Long.
            statement.bindLong(position, ((Integer) arg).intValue());
        } else if (arg instanceof Short)
        {
            statement.bindLong(position, ((Short) arg).shortValue());
        } else if (arg instanceof Byte)
        {
            statement.bindLong(position, ((Byte) arg).byteValue());
        } else if (arg instanceof String)
        {
            statement.bindString(position, (String) arg);
        } else if (arg instanceof Boolean)
        {
            Boolean bool = (Boolean) arg;
            // Boolean has no typed bind of its own, so true binds as 1L and false as 0L.
            statement.bindLong(position, bool ? 1 : 0);
        } else
        {
            // Any other class, such as a Character, fails here with the value and its position in
            // the message.
            throw new IllegalArgumentException("Cannot bind " + arg + " at index"
                    + " " + position + " Supported types: null, byte[], float,"
                    + " double," + " long, int, short, byte,"
                    + " string");
        }
    }
}
