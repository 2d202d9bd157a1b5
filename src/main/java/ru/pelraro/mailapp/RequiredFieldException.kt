package ru.pelraro.mailapp

/**
 * A configuration JSON lacks a field it must have.
 */
class RequiredFieldException(name: String) : RuntimeException("Required field missing: $name")
