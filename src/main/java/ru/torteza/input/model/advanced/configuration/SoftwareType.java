package ru.torteza.input.model.advanced.configuration;

/**
 * The front end a text is meant for.
 */
public enum SoftwareType {
    Mobile_Android, Any
}
