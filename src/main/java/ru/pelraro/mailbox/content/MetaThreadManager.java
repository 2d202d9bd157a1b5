/*
 * Declares the meta-thread operations a data manager offers: an async load, cache reads, locating
 * meta threads for mail items, and editors for one or many meta threads.
 */
package ru.pelraro.mailbox.content;

import java.util.List;

import ru.pelraro.mailbox.cmd.CommandFuture;

/**
 * Meta threads of the active login: loaded, cached, located among mails and edited.
 */
public interface MetaThreadManager {

    CommandFuture<List<MetaThread>> getMetaThreads();

    List<MetaThread> getMetaThreadsFromCache();

    /**
     * Takes the login before the id, the reverse order of the cache's get.
     */
    MetaThread getMetaThreadFromCache(String login, long threadId);

    <T extends MailItem<?>> CommandFuture<Object> locateMetaThreads(List<T> items);

    Editor<? extends Editor<?>> edit(MetaThread metaThread);

    Editor<? extends Editor<?>> edit(List<MetaThread> metaThreads);

    String[] getContentTypes();
}
