package slat.model;

/**
 * Reply to encash: the server's id of the stored encashment.
 */
public class EncashmentStste {

    private long id;

    public EncashmentStste(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
