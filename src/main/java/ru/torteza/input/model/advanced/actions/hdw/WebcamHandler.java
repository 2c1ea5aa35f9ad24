package ru.torteza.input.model.advanced.actions.hdw;

/**
 * A device the scenario environment hands out; no action of the scenario format calls it.
 */
public interface WebcamHandler {
}
