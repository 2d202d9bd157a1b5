/*
 * Merges a freshly loaded, ordered page of items into the stored copy. Each insert, update,
 * deletion and unchanged match is reported to a delegate that owns the storage. When any page item
 * is already known, merge fetches the stored range the page spans. doMerge then walks the page and
 * that range with two cursors ordered by the delegate's comparator, editing the range list in
 * place so its positions match the positions passed to callbacks. Optional trims beyond the page's
 * edges run before and after the walk.
 */
package ru.pelraro.mailbox.content;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logTag = "ContentMerger", logLevel = Level.V)
public class ContentMerger<T extends Identifier<?>> {

    private final static Log LOG = Log.getLog(ContentMerger.class);

    private final boolean mMerged;

    private final boolean mDeleteTopTail;

    private final boolean mDeleteBottomTail;

    private final ContentMergerDelegate<T> mMergerDelegate;

    public ContentMerger(boolean deleteTopTail, boolean deleteBottomTail, ContentMergerDelegate<T> delegate) {
        mMerged = false;
        mDeleteTopTail = deleteTopTail;
        mDeleteBottomTail = deleteBottomTail;
        mMergerDelegate = delegate;
    }

    public ContentMergerDelegate<T> getMergerDelegate() {
        return mMergerDelegate;
    }

    private List<T> removeTopTail(List<T> oldList, T cacheEdge) {
        return removeUntilEq(oldList, cacheEdge, 0);
    }

    /**
     * Removes every non-skipped item from index from onward until one equal to until is reached or
     * the list ends, and returns them in order. Skipped items stay in place and the index steps
     * past them. Passing null as until runs to the end, since equals(null) is false.
     */
    private List<T> removeUntilEq(List<T> oldList, T until, int from) {
        List<T> tail = new ArrayList<T>();
        while (oldList.size() > from && !oldList.get(from).equals(until)) {
            if (!mMergerDelegate.isSkipped(oldList.get(from))) {
                tail.add(oldList.remove(from));
            } else {
                from++;
            }
        }
        return tail;
    }

    private List<T> removeBottomTail(List<T> oldList, int from) {
        return removeUntilEq(oldList, null, from);
    }

    /**
     * Deletes the stored items from index from onward that sort before until, and returns them;
     * from must be a valid index. Unlike removeUntilEq, the item at from is always handled without
     * testing it, because the caller only gets here after finding that until sorts after it.
     * Skipped items are kept but stepped over, and they do not end the run.
     */
    private List<T> removeEarlyMails(List<T> oldList, T until, int from) {
        List<T> tail = new ArrayList<T>();
        do {
            if (!mMergerDelegate.isSkipped(oldList.get(from))) {
                tail.add(oldList.remove(from));
            } else {
                from++;
            }
        } while (oldList.size() > from && (mMergerDelegate.isSkipped(oldList.get(from))
                || isBeforeEdge(oldList.get(from), until)));
        return tail;
    }

    protected boolean isAfter(final T item1, final T item2) {
        int compare = mMergerDelegate.getComparator().compare(item1, item2);
        LOG.v("is after " + item1 + ", " + item2 + " = " + compare + " means " + (compare > 0));
        return compare > 0;
    }

    private boolean isBeforeEdge(final T item1, final T edgeCompare) {
        return mMergerDelegate.getComparator().compare(item1, edgeCompare) < 0;
    }

    /**
     * Returns true when the page was empty, when doMerge reports a change, or when any new item
     * already exists locally. It returns false only for a non-empty page with no stored items
     * whose walk reported no change.
     */
    public boolean merge(List<T> newContent) {
        int newSize = newContent.size();
        // An empty page cannot be walked, so the enabled trims run with a null edge and the merge
        // counts as successful without onMergeStarted or onMergeCompleted.
        if (newSize == 0) {
            LOG.d("received empty collection");
            if (mDeleteTopTail) {
                mMergerDelegate.removeTop(null);
            }
            if (mDeleteBottomTail) {
                mMergerDelegate.removeBottom(null);
            }
            return true;
        }
        try {
            mMergerDelegate.onMergeStarted(newContent);
            // Both scans test the same items, so these two are either both null or both set.
            T firstIdentifier = hasEdgesLocally(newContent, true);
            T lastIdentifier = hasEdgesLocally(newContent, false);
            List<T> correspondingRange;
            if (firstIdentifier != null && lastIdentifier != null) {
                LOG.d("has corresponding range from " + firstIdentifier + " to " + lastIdentifier);
                correspondingRange = mMergerDelegate.getCorrespondingRange(newContent.get(0), newContent.get(newContent.size() - 1), newContent);
            } else {
                LOG.d("hasn't corresponding range from " + firstIdentifier + " to " + lastIdentifier);
                correspondingRange = new ArrayList<T>();
            }
            boolean mergeResult = doMerge(newContent, correspondingRange);
            if (!mergeResult) {
                if (!(firstIdentifier == null && lastIdentifier == null)) {
                    return true;
                }
            }
            return mergeResult;
        } finally {
            mMergerDelegate.onMergeCompleted();
        }
    }

    @Nullable
    private T hasEdgesLocally(List<T> list, boolean firstISide) {
        for (int i = 0; i < list.size(); i++) {
            T identifier = list.get(firstISide ? i : list.size() - i - 1);
            if (mMergerDelegate.hasElement(identifier)) {
                return identifier;
            }
        }
        return null;
    }

    /**
     * Cursor i walks the new page and j walks the stored range. A new item with the same id as the
     * stored candidate is reported as changed or unchanged by equals. One sorting at or before the
     * candidate is inserted at j. One sorting after it causes the earlier stored items to be
     * deleted, and the same pair is retried. Example with order A<B<C, stored [A, C], new [B, C]:
     * B is after A, so A is deleted and B is retried against C. B is not after C, so it is
     * inserted at 0, giving [B, C], and then C matches C.
     */
    private boolean doMerge(final List<T> newContent, final List<T> oldContent) {
        final boolean[] resultChanged = { false };

        if (mDeleteTopTail) {
            LOG.d("remove top tail");
            int removedTop = mMergerDelegate.removeTop(newContent.size() > 0 ? newContent.get(0) : null);
            LOG.d("removedTop: " + removedTop);
        }
        final int[] i = new int[] { 0 };
        final int[] j = new int[] { 0 };
        while (i[0] < newContent.size()) {
            T candidateForAdd;
            if (i[0] < oldContent.size() && j[0] < oldContent.size()) {
                do {
                    candidateForAdd = oldContent.get(j[0]);
                } while (mMergerDelegate.isSkipped(candidateForAdd) && oldContent.size() > ++j[0]);
                // Nothing is left to compare against, so i is held back: the same new item is
                // retried and, with j now past the end, appended.
                if (j[0] >= oldContent.size()) {
                    i[0]--;
                } else if (newContent.get(i[0]).getId().equals(candidateForAdd.getId())) {
                    if (!newContent.get(i[0]).equals(candidateForAdd)) {
                        mMergerDelegate.onElementChanged(newContent.get(i[0]), candidateForAdd, j[0]);
                    } else {
                        mMergerDelegate.onElementNotChanged(newContent.get(i[0]), candidateForAdd, j[0]);
                    }
                    resultChanged[0] = true;
                } else {
                    boolean isAfterEvent = isAfter(newContent.get((i[0])), candidateForAdd);
                    if (!isAfterEvent) {
                        // Inserting at j shifts the candidate to j+1, so after both cursors
                        // advance the next new item faces the same candidate.
                        addElement(oldContent, j[0], newContent.get(i[0]));
                    } else {
                        // These decrements cancel the increments below, so the same new item is
                        // compared again with whatever now sits at j.
                        final List<T> mailsToDelete = removeEarlyMails(oldContent, newContent.get(i[0]), j[0]);
                        mMergerDelegate.onElementsDeleted(mailsToDelete, j[0]);
                        i[0]--;
                        j[0]--;
                        resultChanged[0] = true;
                    }
                }
            } else {
                // j is clamped because the all-skipped path leaves it one past the end of the
                // range.
                addElement(oldContent, Math.min(j[0], oldContent.size()), newContent.get(i[0]));
            }
            i[0]++;
            j[0]++;
        }
        if (mDeleteBottomTail) {
            LOG.d("remove bottom tail");
            int removedBottom = mMergerDelegate.removeBottom(newContent.size() > 0 ? newContent.get(newContent.size() - 1) : null);
            LOG.d("removedBottom: " + removedBottom);
        }
        // With no match or deletion seen, insertions alone count as a change only when the whole
        // stored dataset now holds exactly as many items as the page.
        if (!resultChanged[0]) {
            resultChanged[0] = mMergerDelegate.getWholeDatasetSize() - newContent.size() == 0;
        }
        return resultChanged[0];
    }

    private void addElement(List<T> oldContent, final int j, T t) {
        oldContent.add(j, t);
        mMergerDelegate.onElementAdded(t, j);
    }

    public boolean isMerged() {
        return mMerged;
    }

    public static abstract class ContentMergerDelegate<T extends Identifier<?>> {

        private final Comparator<T> mComparator;

        public ContentMergerDelegate(Comparator<T> comparator) {            
            mComparator = comparator;
        }

        /**
         * Falls back to natural ordering: T must implement Comparable, or compare throws
         * ClassCastException.
         */
        public ContentMergerDelegate() {
            mComparator = new Comparator<T>() {
                @Override
                public int compare(T lhs, T rhs) {
                    return ((Comparable) lhs).compareTo(rhs);
                }
            };
        }

        public Comparator<T> getComparator() {
            return mComparator;
        }

        public abstract int removeTop(T newEdge);

        public abstract int removeBottom(T newEdge);

        /**
         * The returned list must be mutable, since doMerge inserts into it and removes from it.
         */
        public abstract List<T> getCorrespondingRange(T first, T last, List<T> newContent);

        public abstract boolean hasElement(T element);

        public boolean isSkipped(T element) {
            return false;
        }

        public void onMergeStarted(List<T> elements) {

        }

        public void onElementAdded(T element, int position) {

        }

        public void onElementChanged(T newElement, T storedElement, int position) {

        }

        public void onElementNotChanged(T newElement, T storedElement, int position) {}

        public void onElementsDeleted(List<T> elements, int position) {

        }

        public void onMergeCompleted() {

        }

        public abstract long getWholeDatasetSize();
    }

}
