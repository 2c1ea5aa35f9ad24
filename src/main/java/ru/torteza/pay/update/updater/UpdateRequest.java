package ru.torteza.pay.update.updater;

import java.io.File;
import java.util.List;

import ru.torteza.pay.update.filter.Filter;

/**
 * One update to run: the items to fetch (null or empty: whatever list.xml names that differs
 * locally), the filter they must pass and the directory they go to.
 */
public class UpdateRequest {

    private final List<UpdateItem> items;
    private final Filter filter;
    private final File updateDir;

    public UpdateRequest(List<UpdateItem> items, Filter filter, File updateDir) {
        this.items = items;
        this.filter = filter;
        this.updateDir = updateDir;
    }

    public List<UpdateItem> getItems() {
        return items;
    }

    public Filter getFilter() {
        return filter;
    }

    public File getUpdateDir() {
        return updateDir;
    }
}
