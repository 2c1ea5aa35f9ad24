package slat.model;

/**
 * Outcome of an online payment (ProcessingResult.type), sent by name.
 */
public enum ProcessingResultType {
    Ok, Error, Unknown
}
