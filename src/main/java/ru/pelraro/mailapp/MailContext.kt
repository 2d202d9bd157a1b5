package ru.pelraro.mailapp

/**
 * What configuration parsing runs in.
 */
interface MailContext
