package ru.torteza.pay.update.postproc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.io.FileUtils;

/**
 * Unpacks name.bz2 into name next to it. The archive stays, so the next update still finds its CRC.
 */
public class BZipDecompressor {

    public void process(File file) throws IOException {
        InputStream in = new BZip2CompressorInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            String path = file.getPath();
            FileUtils.copyToFile(in, new File(path.substring(0, path.length() - 4)));
        } finally {
            in.close();
        }
    }
}
