/*
 * Counts nested notification locks under the outer object's monitor and empties the meta-thread
 * list only when the count falls back to zero. The inner cache has its own monitor, so an unlock
 * that clears the list takes the outer lock, then the inner one.
 */
package ru.pelraro.mailbox.content.cache;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.content.MetaThread;

/**
 * The data manager's cache of database objects. A composite database command locks its
 * notifications while it runs; when the last lock goes, the cached meta threads are dropped, as
 * the database may have changed under them, and the next read loads them again.
 */
public class DoubledObjectCache {

    private final MetaThreadsCache mMetaThreadsCache = new MetaThreadsCache();
    private int mNotificationLocks;

    public MetaThreadsCache getMetaThreadsCache() {
        return mMetaThreadsCache;
    }

    public synchronized void lockNotification() {
        mNotificationLocks++;
    }

    public synchronized void unLockNotification() {
        // Every unlock must pair with an earlier lock. With two locks held, the first unlock
        // leaves 1 and keeps the cache, and the second reaches 0 and empties it.
        if (--mNotificationLocks == 0) {
            mMetaThreadsCache.setAll(new ArrayList<MetaThread>());
        }
    }

    public static class MetaThreadsCache {
        private final List<MetaThread> mMetaThreads = new ArrayList<>();

        public synchronized List<MetaThread> getAll() {
            // Hands out a copy, so callers can't change the cached list; the meta threads inside
            // are the same objects.
            return new ArrayList<>(mMetaThreads);
        }

        public synchronized MetaThread get(long threadId, String login) {
            for (MetaThread metaThread : mMetaThreads) {
                if (metaThread.getId() == threadId && metaThread.getAccount().equals(login)) {
                    return metaThread;
                }
            }
            return null;
        }

        /**
         * Replaces what the cache holds with the loaded meta threads.
         */
        public synchronized void setAll(List<MetaThread> metaThreads) {
            mMetaThreads.clear();
            mMetaThreads.addAll(metaThreads);
        }
    }
}
