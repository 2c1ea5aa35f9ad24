/*
 * Stand-in for the payment server's update store, the URL that the upd_url reply names (the app
 * appends /android_im7/ and reads it with HttpUpdateStore). It serves the files under
 * stubs/data/update behind Basic auth, with list.xml and list.crc built from the folder's content
 * in the shape Updater and HttpUpdateStore read.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

class UpdateFiles {

    static final String PATH = "/update";
    static final String DIR = "/android_im7/";

    private final File root;
    private final String credentials;

    UpdateFiles(File root, String login, String password) {
        this.root = root;
        this.credentials = "Basic " + Base64.getEncoder()
                .encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** A file, list.xml or list.crc under PATH + DIR; a "Range: bytes=N-" gets the rest from N. */
    PayServer.Reply handle(String path, Map<String, String> headers) throws IOException {
        if (!credentials.equals(headers.get("authorization"))) {
            PayServer.Reply r = new PayServer.Reply(401, new byte[0]);
            r.headers.put("WWW-Authenticate", "Basic realm=\"update\"");
            return r;
        }
        if (!path.startsWith(PATH + DIR)) {
            return new PayServer.Reply(404, new byte[0]);
        }
        String name = URLDecoder.decode(path.substring((PATH + DIR).length()).replace("+", "%2B"), "UTF-8");
        byte[] body;
        if ("list.xml".equals(name)) {
            body = listXml();
        } else if ("list.crc".equals(name)) {
            byte[] list = listXml();
            body = (crc(list) + " " + list.length + " " + listMtime()).getBytes(StandardCharsets.US_ASCII);
        } else {
            File f = new File(root, name);
            if (!f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !f.isFile()) {
                return new PayServer.Reply(404, new byte[0]);
            }
            body = Files.readAllBytes(f.toPath());
        }
        String range = headers.get("range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from > 0 && from < body.length) {
                PayServer.Reply r = new PayServer.Reply(206, Arrays.copyOfRange(body, from, body.length));
                r.headers.put("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                return r;
            }
        }
        return new PayServer.Reply(200, body);
    }

    /** Every file under the root except the two list files, by relative name with '/' separators. */
    private List<String> names() {
        List<String> res = new ArrayList<String>();
        collect(root, "", res);
        res.remove("list.xml");
        res.remove("list.crc");
        Collections.sort(res);
        return res;
    }

    private static void collect(File dir, String prefix, List<String> res) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + "/", res);
            } else {
                res.add(prefix + f.getName());
            }
        }
    }

    byte[] listXml() throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list>\n");
        for (String name : names()) {
            File f = new File(root, name);
            byte[] data = Files.readAllBytes(f.toPath());
            sb.append("  <file name=\"").append(escape(name)).append("\" crc=\"").append(crc(data))
                    .append("\" size=\"").append(data.length).append("\" mtime=\"").append(mtime(f))
                    .append("\"/>\n");
        }
        return sb.append("</list>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The newest file time stands for the list's own time. */
    private long listMtime() {
        long res = 0;
        for (String name : names()) {
            res = Math.max(res, mtime(new File(root, name)));
        }
        return res;
    }

    private static long mtime(File f) {
        return f.lastModified() / 1000 * 1000;
    }

    private static long crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
