package ru.pelraro.mailbox.content;

/**
 * The app's access to its mailbox data.
 */
public interface DataManager {
}
