/*
 * Unpacks archives found under an application directory in two passes: first every .gz and .bz2
 * file, then every .tar file. Both passes walk the tree with SearchTypesWalker and the same
 * directory filter, which rejects directories named gui, jre, update and log. The tar search
 * starts only after the first pass has finished, so it sees the directory as that pass left it. A
 * failure on one file is logged and the loop goes on to the next one; a failure while searching is
 * logged and ends only that pass.
 */
package ru.torteza.pay.update.postproc;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

import ru.torteza.pay.app.Logger;

public class Decompressor {

    private static final String TAG = "Decompressor         ";

    /**
     * Only the static process method is meant to be used, so no instance can be created.
     */
    private Decompressor() {
    }

    public static void process(File appDir) {
        Logger.i(TAG + " Start decompress files");
        // Only regular files with either suffix match; makeFileOnly excludes directories whose
        // names happen to end that way.
        IOFileFilter gzInBz2Filter = FileFilterUtils.makeFileOnly(
                FileFilterUtils.or(
                        FileFilterUtils.suffixFileFilter(".gz"),
                        FileFilterUtils.suffixFileFilter(".bz2")));

        IOFileFilter tarFilter = FileFilterUtils.makeFileOnly(
                FileFilterUtils.suffixFileFilter(".tar"));

        // This filter rejects only directories named exactly gui, jre, update or log and accepts
        // everything else; it is handed to the walker as its directory filter.
        IOFileFilter dirsFilter = FileFilterUtils.notFileFilter(
                FileFilterUtils.makeDirectoryOnly(
                        FileFilterUtils.or(
                                FileFilterUtils.nameFileFilter("gui"),
                                FileFilterUtils.nameFileFilter("jre"),
                                FileFilterUtils.nameFileFilter("update"),
                                FileFilterUtils.nameFileFilter("log"))));

        Logger.i(TAG + " Search 'gz' and 'bz2' files");

        SearchTypesWalker gzInBz2Walker = new SearchTypesWalker(dirsFilter, gzInBz2Filter);
        try {
            LinkedList<File> result = gzInBz2Walker.getFiles(appDir);
            // A null or empty result means there is nothing to decompress in this pass.
            if ((result != null) && (!result.isEmpty())) {
                GZipDecompressor gzdecomp = new GZipDecompressor();
                BZipDecompressor bzdecomp = new BZipDecompressor();
                for (File f : result) {
                    try {
                        // The suffix picks the decompressor, and the file filter has already
                        // guaranteed that one of the two suffixes matches.
                        if (f.getAbsolutePath().endsWith(".gz")) {
                            gzdecomp.process(f);
                        } else if (f.getAbsolutePath().endsWith(".bz2")) {
                            bzdecomp.process(f);
                        }
                    } catch (Exception ex) {
                        // Catching per file keeps one broken archive from stopping the rest of the
                        // list.
                        Logger.e(TAG + " ERROR while decompressing: "+ex.getMessage());
                    }
                }
            } else {
                Logger.i(TAG + " Nothing todo");
            }
        } catch (IOException ex) {
            // A search failure ends only this pass; the tar pass below still runs.
            Logger.e(TAG + " ERROR while serching: "+ex.getMessage());
        }

        Logger.i(TAG + " Search 'tar' files");
        SearchTypesWalker tarWalker = new SearchTypesWalker(dirsFilter, tarFilter);
        try {
            LinkedList<File> result = tarWalker.getFiles(appDir);
            if ((result != null) && (!result.isEmpty())) {
                TarDecompressor tardecomp = new TarDecompressor();
                for (File f : result) {
                    try {
                        tardecomp.process(f);
                    } catch (Exception ex) {
                        Logger.e(TAG + " ERROR while decompressing: "+ex.getMessage());
                    }
                }
            }
        } catch (IOException ex) {
            Logger.e(TAG + " ERROR while serching: "+ex.getMessage());
        }
    }
}
