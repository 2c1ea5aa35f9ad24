/*
 * Logging contract whose implementations record any object at info or error level.
 */
package ru.torteza.hdwbridge;

public interface Logger {

	void info(Object obj);
	void error(Object obj);
}
