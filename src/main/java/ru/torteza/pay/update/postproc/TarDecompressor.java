/*
 * Extracts each entry of a tar under the tar's parent directory, copying file bytes straight from
 * the archive stream, which yields only the current entry's data until getNextTarEntry moves on.
 */
package ru.torteza.pay.update.postproc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import ru.torteza.pay.app.Logger;

/**
 * Unpacks a .tar into the directory it lies in; entries that would land outside it are skipped.
 * The archive stays, so the next update still finds its CRC.
 */
public class TarDecompressor {

    public void process(File file) throws IOException {
        File dir = file.getParentFile();
        // The separator stops a sibling like update2 from passing the prefix test for update;
        // canonical paths resolve .. and symlinks, so an entry named ../x lands outside and is
        // logged and skipped.
        String base = dir.getCanonicalPath() + File.separator;
        TarArchiveInputStream in = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                File dest = new File(dir, entry.getName());
                if (!dest.getCanonicalPath().startsWith(base)) {
                    Logger.e("Tar entry " + entry.getName() + " is outside of " + dir);
                } else if (entry.isDirectory()) {
                    dest.mkdirs();
                } else {
                    // Creates missing parent directories and overwrites an existing file.
                    OutputStream out = FileUtils.openOutputStream(dest);
                    try {
                        IOUtils.copy(in, out);
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            in.close();
        }
    }
}
