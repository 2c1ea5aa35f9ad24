package ru.torteza.pay.update.updater;

/**
 * One file of list.xml: its path relative to the update directory, CRC32, size in bytes and
 * modification time in milliseconds.
 */
public class UpdateItem {

    private final String filename;
    private final long crc;
    private final int size;
    private final long mtime;

    public UpdateItem(String filename, long crc, int size, long mtime) {
        this.filename = filename;
        this.crc = crc;
        this.size = size;
        this.mtime = mtime;
    }

    public String getFilename() {
        return filename;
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
    public String toString() {
        return filename + "(crc=" + crc + ", size=" + size + ")";
    }
}
