package ru.pelraro.mailbox.content;

/**
 * Self-typed base of the builders of actions and loads.
 */
public interface ActionBuilder<T> {
}
