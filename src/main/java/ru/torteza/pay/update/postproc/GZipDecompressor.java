package ru.torteza.pay.update.postproc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FileUtils;

/**
 * Unpacks name.gz into name next to it. The archive stays, so the next update still finds its CRC.
 */
public class GZipDecompressor {

    public void process(File file) throws IOException {
        InputStream in = new GZIPInputStream(new FileInputStream(file));
        try {
            String path = file.getPath();
            FileUtils.copyToFile(in, new File(path.substring(0, path.length() - 3)));
        } finally {
            in.close();
        }
    }
}
