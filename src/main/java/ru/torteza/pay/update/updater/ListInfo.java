package ru.torteza.pay.update.updater;

/**
 * The content of list.crc: CRC32, size and time of list.xml. Two infos are equal when all three
 * match, which tells whether list.xml changed on the store.
 */
public class ListInfo {

    private final long crc;
    private final int size;
    private final long mtime;

    public ListInfo(long crc, int size, long mtime) {
        this.crc = crc;
        this.size = size;
        this.mtime = mtime;
    }

    public long getCrc() {
        return crc;
    }

    public int getSize() {
        return size;
    }

    public long getMtime() {
        return mtime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ListInfo)) {
            return false;
        }
        ListInfo li = (ListInfo) o;
        return crc == li.crc && size == li.size && mtime == li.mtime;
    }

    @Override
    public int hashCode() {
        return (int) (crc ^ (crc >>> 32)) * 31 + size;
    }
}
