package ru.pelraro.config;

/**
 * The configuration could not be loaded from the servers.
 */
public class LoadConfigurationException extends Exception {
}
