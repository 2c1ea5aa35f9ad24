package slat.io;

/**
 * Told of every reply JSonServerHandler sends: the JSON and the Response's toString (the text the
 * crcv2 header is computed from).
 */
public interface ServerHandlerListener {

    void onResponse(String json, String text);
}
