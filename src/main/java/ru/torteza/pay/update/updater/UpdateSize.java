package ru.torteza.pay.update.updater;

import java.util.List;

/**
 * What an update has to fetch: the total size in bytes, the number of files and their names.
 */
public class UpdateSize {

    private final int size;
    private final int count;
    private final List<String> files;

    public UpdateSize(int size, int count, List<String> files) {
        this.size = size;
        this.count = count;
        this.files = files;
    }

    public int getSize() {
        return size;
    }

    public List<String> getFiles() {
        return files;
    }
}
