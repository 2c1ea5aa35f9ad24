package slat.model;

/**
 * An event the app reports to the server with the event request (ClientHandler.event).
 */
public class Event {
}
