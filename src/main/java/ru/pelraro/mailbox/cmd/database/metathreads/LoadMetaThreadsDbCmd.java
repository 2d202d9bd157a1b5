/*
 * Runs as a database command on the MetaThread DAO: request queries the rows whose account equals
 * the login, hands the whole list to the cache's setAll, and returns the list with its size in the
 * response.
 */
package ru.pelraro.mailbox.cmd.database.metathreads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.mailbox.cmd.database.DbHandlerCommand;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.MetaThread;
import ru.pelraro.mailbox.content.impl.CommonDataManager;

/**
 * Reads the meta threads of a login and fills the data manager's meta threads cache with them.
 */
public class LoadMetaThreadsDbCmd extends DbHandlerCommand<LoadMetaThreadsDbCmd.Params, MetaThread, Long> {

    public LoadMetaThreadsDbCmd(Context context, Params params) {
        super(context, MetaThread.class, params);
    }

    @Override
    public AsyncDbHandler.CommonResponse<MetaThread, Long> request(@NonNull Dao<MetaThread, Long> dao) throws SQLException {
        // The login is bound through a SelectArg rather than written into the SQL; a login with no
        // rows gives an empty list.
        List<MetaThread> metaThreads = dao.queryForEq("account", new SelectArg(getParams().mLogin));
        // The cache is filled before the response is built, so setAll runs even for an empty
        // result.
        CommonDataManager.from(getContext()).getOriginalCache().getMetaThreadsCache().setAll(metaThreads);
        return new AsyncDbHandler.CommonResponse<>(null, metaThreads.size(), metaThreads, null, null, null);
    }

    public static class Params {
        private final String mLogin;

        public Params(String login) {
            mLogin = login;
        }
    }
}
