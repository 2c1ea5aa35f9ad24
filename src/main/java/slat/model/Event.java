package slat.model;

import java.util.Date;

/**
 * An event the app reports to the server with the event request (ClientHandler.event): a problem
 * met on the terminal (type 1 = error, 2 = warning, see QueueProblem), its text and when it
 * happened.
 */
public class Event {
    private int type;
    private String message;
    private Date date;

    public Event(int type, String message, Date date) {
        this.type = type;
        this.message = message;
        this.date = date;
    }
}
