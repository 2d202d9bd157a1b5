/*
 * Declares loading of entity lists by id through self-typed fluent loaders. getFromCache yields a
 * loader whose load returns a future list, while refresh and getMore give loaders whose load
 * returns Void. getMore also takes a database offset, and only refresh's loader adds countOf.
 */
package ru.pelraro.mailbox.content;

import java.util.List;

import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.cmd.server.RequestInitiator;

public interface EntityManager<T, ID> {

    interface BaseEntityLoader<R, T extends BaseEntityLoader<R, ?>> extends ActionBuilder<T> {
        T requestInitiator(RequestInitiator requestInitiator);

        T limit(int adapterLimit);

        R load() throws AccessibilityException;

        RequestInitiator getRequestInitiator();

        T withCompleteCallback(DataManager.Callback<DataManager.HeaderEventListener> completeCallback);

        T resetNewEmailsCounter(boolean value);
    }

    interface EntityLoader<R, T extends EntityLoader<R, ?>> extends BaseEntityLoader<R, T> {
        int countOf() throws AccessibilityException;
    }

    String[] getContentTypes();

    BaseEntityLoader<CommandFuture<List<T>>, ?> getFromCache(ID id) throws AccessibilityException;

    EntityLoader<Void, ?> refresh(ID id);

    BaseEntityLoader<Void, ?> getMore(ID id, int dbOffset);

}
