package slat.io;

/**
 * A message that could not be turned into or read from JSON.
 */
public class WrongFormatException extends Exception {

    public WrongFormatException(Throwable cause) {
        super(cause);
    }
}
