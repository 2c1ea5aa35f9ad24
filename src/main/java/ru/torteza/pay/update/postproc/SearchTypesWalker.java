package ru.torteza.pay.update.postproc;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Collects the files the file filter accepts, in the directories the directory filter lets it
 * walk into.
 */
public class SearchTypesWalker extends DirectoryWalker<File> {

    public SearchTypesWalker(IOFileFilter dirFilter, IOFileFilter fileFilter) {
        super(dirFilter, fileFilter, -1);
    }

    public LinkedList<File> getFiles(File dir) throws IOException {
        LinkedList<File> result = new LinkedList<File>();
        walk(dir, result);
        return result;
    }

    @Override
    protected void handleFile(File file, int depth, Collection<File> results) {
        results.add(file);
    }
}
