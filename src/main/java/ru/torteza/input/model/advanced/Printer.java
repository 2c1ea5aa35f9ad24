package ru.torteza.input.model.advanced;

/**
 * The printer a scenario may use; no action of the scenario format prints.
 */
public interface Printer {
}
