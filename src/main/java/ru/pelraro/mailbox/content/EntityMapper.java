/*
 * from is only read and to is changed in place; nothing is returned.
 */
package ru.pelraro.mailbox.content;

/**
 * Copies the values of one entity onto another that stands for the same row.
 */
public interface EntityMapper<T> {
    void mapFrom(T from, T to);
}
