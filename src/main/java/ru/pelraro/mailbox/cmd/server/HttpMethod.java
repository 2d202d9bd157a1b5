/*
 * Two constants; each Param annotation picks one for its value.
 */
package ru.pelraro.mailbox.cmd.server;

/**
 * Where a {@link Param} goes: GET into the URL's query, POST into the form body.
 */
public enum HttpMethod {
    GET,
    POST
}
