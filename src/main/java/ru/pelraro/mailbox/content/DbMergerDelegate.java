/*
 * Implements the merge delegate on top of an ORMLite Dao, so each merge callback writes straight
 * to the database table. The range to merge against comes from a query the subclass builds, and
 * running counts of add, change and delete calls are logged when a merge completes. Read failures
 * fall back to empty results. Write failures are rethrown as IllegalStateException, which ends the
 * merge after onMergeCompleted has run.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logTag = "DbMergerDelegate", logLevel = Level.D)
public abstract class DbMergerDelegate<T extends Identifier<?>, ID> extends ContentMerger.ContentMergerDelegate<T>
        implements EntityMapper<T> {

    private static final Log LOG = Log.getLog(DbMergerDelegate.class);

    private final Dao<T, ID> mDao;

    protected int mChanged;

    protected int mRemoved;

    protected int mAdded;

    public DbMergerDelegate(Dao<T, ID> dao) {
        mDao = dao;
    }

    public DbMergerDelegate(Dao<T, ID> dao, Comparator<T> comparator) {
        super(comparator);
        mDao = dao;
    }

    @Override
    public List<T> getCorrespondingRange(T first, T last, List<T> newContent) {
        // An SQL failure yields an empty mutable list, which the merger treats as no stored range,
        // so every new item is inserted.
        try {
            return mDao.query(prepareCorrespondingRangeQuery(mDao.queryBuilder(), first, last, newContent));
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    @Override
    public long getWholeDatasetSize() {
        try {
            // Counts every row of the table through a fresh builder, not just the merged range; a
            // failure reports 0.
            return mDao.countOf(mDao.queryBuilder().setCountOf(true).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    protected abstract PreparedQuery<T> prepareCorrespondingRangeQuery(QueryBuilder<T, ID> queryBuilder, T first,
                                                                       T last, List<T> newContent) throws SQLException;

    @Override
    public void onMergeStarted(List<T> elements) {
        super.onMergeStarted(elements);
    }

    @Override
    public void onMergeCompleted() {
        super.onMergeCompleted();
        LOG.d("merge results: added " + mAdded + ", changed " + mChanged + ", removed " + mRemoved);
    }

    @Override
    public void onElementsDeleted(List<T> elements, int position) {
        super.onElementsDeleted(elements, position);
        try {
            mDao.delete(elements);
            // Counts deletion batches, not rows, since one call may delete several elements.
            mRemoved += 1;
        } catch (SQLException e) {
            throw new IllegalStateException("Can't delete elements", e);
        }
    }

    @Override
    public void onElementChanged(T newElement, T storedElement, int position) {
        super.onElementChanged(newElement, storedElement, position);
        // The stored element takes the incoming values and is what gets updated.
        mapFrom(newElement, storedElement);
        try {
            mDao.update(storedElement);
            mChanged += 1;
        } catch (SQLException e) {
            throw new IllegalStateException("Can't update element", e);
        }
    }

    @Override
    public void onElementAdded(T element, int position) {
        super.onElementAdded(element, position);
        try {
            // createOrUpdate updates the row when its id already exists, so re-adding a stored
            // item does not fail on a duplicate id.
            mDao.createOrUpdate(element);
            mAdded += 1;
        } catch (SQLException e) {
            throw new IllegalStateException("Can't add element ", e);
        }
    }

    public Dao<T, ID> getDao() {
        return mDao;
    }

}
