package ru.torteza.pay.update.updater;

import java.io.File;
import java.io.IOException;

import ru.torteza.pay.update.exception.InvalidStoreException;
import ru.torteza.pay.update.exception.RemoteFileNotFoundException;

/**
 * A remote store of update files: list.crc describes list.xml, which lists the files.
 */
public interface UpdateStore {

    /**
     * Fetches the item into dest. nextItemName ("3/10") tells the store how far the run is.
     */
    void download(UpdateItem item, File dest, String nextItemName)
            throws IOException, RemoteFileNotFoundException, InvalidStoreException;

    /**
     * CRC32, size and time of the store's current list.xml.
     */
    ListInfo getListInfo() throws IOException, RemoteFileNotFoundException;

    String getUrl();

    void close();
}
