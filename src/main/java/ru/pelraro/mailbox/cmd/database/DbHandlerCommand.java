/*
 * Base for database commands: onExecute looks up the DAO for the entity class given at
 * construction and hands it to the subclass's request inside a transaction on the helper's
 * connection source. Subclasses do their reads and writes in request and reach other tables
 * through obtainDao or getDao; whatever request returns is the command's result.
 */
package ru.pelraro.mailbox.cmd.database;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.MailDatabaseHelper;

/**
 * Runs its request on the app's database in one transaction. Any exception the request throws
 * rolls the transaction back and comes back as a failed response.
 */
public abstract class DbHandlerCommand<P, T, ID> extends Command<P, AsyncDbHandler.CommonResponse<T, ID>> {

    private final Context mContext;
    private final Class<T> mClass;

    public DbHandlerCommand(Context context, Class<T> clazz, P params) {
        super(params);
        mContext = context;
        mClass = clazz;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected AsyncDbHandler.CommonResponse<T, ID> onExecute(CommandParams params) {
        try {
            // The DAO is looked up before the transaction opens; if that lookup throws, the catch
            // below still turns it into a failed response.
            final Dao<T, ID> dao = MailDatabaseHelper.from(mContext).getDao(mClass);
            return TransactionManager.callInTransaction(MailDatabaseHelper.from(mContext).getConnectionSource(),
                    new Callable<AsyncDbHandler.CommonResponse<T, ID>>() {
                        @Override
                        public AsyncDbHandler.CommonResponse<T, ID> call() throws Exception {
                            return request(dao);
                        }
                    });
        } catch (SQLException e) {
            return new AsyncDbHandler.CommonResponse<>(e);
        }
    }

    public abstract AsyncDbHandler.CommonResponse<T, ID> request(@NonNull Dao<T, ID> dao) throws SQLException;

    /**
     * Throws SQLException to the caller; every DAO it gives is typed with Integer keys.
     */
    protected <V> Dao<V, Integer> obtainDao(Class<V> clazz) throws SQLException {
        return MailDatabaseHelper.from(mContext).getDao(clazz);
    }

    /**
     * For callers that can't throw checked exceptions: a lookup failure comes out as an unchecked
     * IllegalStateException carrying the SQLException.
     */
    protected <V> Dao<V, Integer> getDao(Class<V> clazz) {
        try {
            return obtainDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
