/*
 * Keeps a local update directory in step with a remote store that publishes a list.xml manifest of
 * file names, CRC32 values, sizes and mtimes. getUpdateSize first makes sure the directory exists
 * and downloads list.xml only when its local CRC differs from the store's. It then parses the
 * manifest and keeps the entries a Filter allows whose local file, or else bundled asset, has a
 * different CRC. process or processByList then downloads the chosen entries, checks each CRC and
 * stamps each file's mtime. The listInfo field carries the store's list.xml description from that
 * check into the download loop, where a changed description stops the whole run.
 */
package ru.torteza.pay.update.updater;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ru.torteza.pay.app.Logger;
import ru.torteza.pay.update.exception.ChangeStoreException;
import ru.torteza.pay.update.exception.CorruptedFileException;
import ru.torteza.pay.update.exception.InvalidStoreException;
import ru.torteza.pay.update.exception.RemoteFileNotFoundException;
import ru.torteza.pay.update.filter.Filter;

public class Updater {

    /**
     * Store that supplies the remote list.xml description and downloads each file.
     */
    private UpdateStore us;
    private File updateDir;
    private Context context;
    /**
     * Store's description of list.xml (CRC, size, mtime). It is null until isNeedListUpdate or
     * downloadList sets it, and processByList compares against it to detect a manifest changed
     * mid-run.
     */
    private ListInfo listInfo;
    /**
     * Receives one progress call per entry from processByList.
     */
    private InnerProgressListener listener;

    /**
     * Unlike the other arguments, context is not checked here; it is used only to open bundled
     * assets in getRequireUpdate.
     */
    public Updater(Context context, UpdateStore us, File updateDir, InnerProgressListener listener) {
        if (us == null) throw new NullPointerException("UpdateStore");
        if (updateDir == null) throw new NullPointerException("UpdateDir");
        if (listener == null) throw new NullPointerException("Progress Listener is null");

        this.us = us;
        this.updateDir = updateDir;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Размер и список файлов, которые требуют обновления
     * @return null -  если обновления не нужны
     */
    public UpdateSize getUpdateSize(Filter filter) throws IOException, RemoteFileNotFoundException, InvalidStoreException, CorruptedFileException {
        // Order matters: the directory must exist before list.xml is checked, and list.xml must be
        // current before getItemsList parses it from disk.
        checkEnviroment();
        boolean isNeddListUpd = isNeedListUpdate();
        if (isNeddListUpd) {
            Logger.i("Needs to update list.xml");
            downloadList();
        } else {
            Logger.i("Update list.xml is not needed");
        }

        UpdateSize result = null;
        List<UpdateItem> updList = getRequireUpdate(getItemsList(), filter);

        Logger.i("Update list: " + updList);
        if (!updList.isEmpty()) {
            // Sizes are summed as int, e.g. entries of 100 and 250 bytes give UpdateSize(350, 2,
            // [both names]); an empty selection leaves result null.
            int totalSize = 0;
            List<String> files = new LinkedList<String>();
            for (UpdateItem ui : updList) {
                totalSize += ui.getSize();
                files.add(ui.getFilename());
            }
            result = new UpdateSize(totalSize, updList.size(), files);
        }

        return result;
    }

    /**
     * Works from the list.xml already on disk, without asking the store, and narrows it to the
     * given names; names absent from the manifest are silently dropped.
     */
    public void process(List<String> files) throws CorruptedFileException, IOException, RemoteFileNotFoundException, InvalidStoreException, ChangeStoreException {
        checkEnviroment();
        List<UpdateItem> itemsList = getItemsList();
        List<UpdateItem> updList = getRequireUpdate(itemsList, files);
        processByList(updList);
    }

    /**
     * Downloads entries in list order into updateDir; an entry whose path escapes updateDir or
     * whose parent directory can't be created is logged and skipped rather than failing the run.
     */
    public void processByList(List<UpdateItem> updList) throws RemoteFileNotFoundException, InvalidStoreException, ChangeStoreException, CorruptedFileException, IOException {
        Logger.i("Start download");
        if (!updList.isEmpty()) {
            int totalSize = 0;
            for (int i = 0; i < updList.size(); i++) {
                totalSize += updList.get(i).getSize();
            }
            Logger.i("Required items: " + updList + " (size = " + totalSize + ")");

            for (int i = 0; i < updList.size(); i++) {
                UpdateItem ui = updList.get(i);
                File dest = new File(updateDir, ui.getFilename());
                // A manifest name such as "../x" resolves outside updateDir and is refused here,
                // before any directory is created.
                if (!isInsideUpdateDir(dest)) {
                    Logger.e("File " + ui.getFilename() + " is outside of update dir");
                    continue;
                }
                File destDir = dest.getParentFile();
                if (!destDir.exists()) {
                    boolean mkdirs = destDir.mkdirs();
                    if (!mkdirs) {
                        Logger.e("Directory " + destDir.getName() + " not was created");
                        continue;
                    }
                }

                Logger.i("Start " + String.format("%2d", i + 1) + "/" + updList.size() + " " + ui + "->" + dest);
                // The fraction uses the default locale, e.g. the 2nd of 4 entries gives "0.50" (or
                // "0,50"); the first argument is always 1 here.
                listener.onProgress(1, String.format("%.2f", (float) (i + 1) / updList.size()), updList.size(), i + 1);

                boolean done = false;
                // Up to 16 attempts (k = 0..15): an IOException from the download is logged and
                // the next attempt starts, and after the 16th failure the loop ends with no
                // exception for this entry.
                for (int k = 0; k <= 15; k++) { // повторяем при ошибках ввода-вывода, пока не скачает
                    if (done) break;
                    try {
                        // Allows one CRC retry. On the first mismatch the store's list info is
                        // re-read, and a difference from listInfo throws ChangeStoreException for
                        // the whole run. Otherwise the file is deleted and fetched again, and a
                        // second mismatch throws CorruptedFileException.
                        for (int j = 0; j < 2; j++) { // если значение CRC неверное , то пытается загрузить повторно
                            us.download(ui, dest, Integer.toString(i + 1) + "/" + updList.size());

                            if (ui.getCrc() != calculateChecksum(dest)) {
                                Logger.i("Crc is corrupted, check list.xml changes");
                                ListInfo li = us.getListInfo();
                                if (!li.equals(listInfo)) {
                                    throw new ChangeStoreException("list.xml was changed on server. Needs to restart the update process");
                                }
                            } else {
                                break;
                            }

                            // Reached only after a mismatch, so j == 1 means the retry also
                            // produced a bad CRC.
                            if (j != 0) throw new CorruptedFileException("Crc " + dest.getAbsolutePath() + " is not correct");

                            boolean del = dest.delete();
                            if (!del)
                                Logger.i(dest + "not was deleted");
                        }

                        Logger.i("Downloaded!");
                        done = true;
                    } catch (IOException e) {
                        Logger.e(e.getMessage(), e);
                    } finally {
                        // Runs after every attempt, successful or not, so a downloaded file
                        // carries the manifest's mtime.
                        boolean setLM = dest.setLastModified(ui.getMtime());
                        if (!setLM) {
                            Logger.i(ui.getFilename() + "not was set attribute");

                        }
                    }
                }
            }

        } else {
            Logger.i("Nothing todo");
        }
    }


    /**
     * An entry is required when its local file's CRC differs, or, with no local file, when the
     * bundled asset of the same name differs or is absent. Entries the filter rejects or that
     * escape updateDir are never returned.
     */
    public List<UpdateItem> getRequireUpdate(List<UpdateItem> avaliable, Filter filter) throws IOException {
        if (avaliable == null) {
            throw new NullPointerException("List<UpdateItem>");
        }
        Logger.i ("Check files crc");

        List<UpdateItem> result = new LinkedList<UpdateItem>();
        for (UpdateItem ui : avaliable) {
            if (!filter.isAllow(ui)) {
                Logger.i("Item is not allowed by external filter: " + ui);
                continue;
            }
            File updFile = new File(updateDir, ui.getFilename());
            if (!isInsideUpdateDir(updFile)) {
                Logger.i("Item is outside of update dir: " + ui);
                continue;
            }
            if (updFile.exists()) {
                if (ui.getCrc() != calculateChecksum(updFile)) {
                    result.add(ui);
                }
            } else {
                // Bundled assets stand in for files not yet downloaded, so an entry shipped with
                // the app and unchanged needs no download.
                try (InputStream is = context.getAssets().open(ui.getFilename())) {
                    if (is != null) {
                        if (ui.getCrc() != calculateChecksum(is)) {
                            result.add(ui);
                        }
                    } else {
                        result.add(ui);
                    }

                } catch (FileNotFoundException e) {
                    result.add(ui);
                }
            }
        }
        Logger.i ("Check complete");

        return result;
    }

    /**
     * Selects by exact file name, keeping manifest order; each manifest entry is added at most
     * once, however often its name appears in required.
     */
    public List<UpdateItem> getRequireUpdate(List<UpdateItem> avaliable, List<String> required) {
        if (avaliable == null) {
            throw new NullPointerException("List<UpdateItem>");
        }

        List<UpdateItem> result = new LinkedList<UpdateItem>();

        for (UpdateItem ui : avaliable) {
            if (required.contains(ui.getFilename())) {
                result.add(ui);
            }
        }

        return result;
    }

    /**
     * Parses updateDir/list.xml into one item per file element, reading its name, crc, size and
     * mtime attributes. I/O and XML failures become CorruptedFileException, but a non-numeric
     * attribute throws NumberFormatException unwrapped. A manifest with no file elements yields an
     * empty list.
     */
    private List<UpdateItem> getItemsList() throws CorruptedFileException {
        List<UpdateItem> items = new LinkedList<UpdateItem>();

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // list.xml приходит с сервера, внешние сущности не разрешаем
            try {
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Parsers without this feature at least leave entity references unexpanded.
                dbFactory.setExpandEntityReferences(false);
            }
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new File(updateDir, "list.xml"));

            doc.getDocumentElement().normalize();
            Element root = doc.getDocumentElement();
            // Matches file elements at any depth below the root, in document order.
            NodeList nl = root.getElementsByTagName("file");

            if (nl != null && nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Element element = (Element) nl.item(i);

                    String fileName = element.getAttribute("name");
                    long crc = Long.parseLong(element.getAttribute("crc"));
                    int size = Integer.parseInt(element.getAttribute("size"));
                    long mtime = Long.parseLong(element.getAttribute("mtime"));
                    items.add(new UpdateItem(fileName, crc, size, mtime));
                }
            }
        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new CorruptedFileException(e);
        }

        return items;
    }


    /**
     * Fetches list.xml with two attempts and throws CorruptedFileException if neither matches the
     * store's CRC.
     */
    private void downloadList() throws IOException, RemoteFileNotFoundException, InvalidStoreException, CorruptedFileException {
        Logger.i("Download update items list");
        File list = new File(updateDir, "list.xml");
        // Reuses the listInfo fetched by isNeedListUpdate when present, so the store is asked only
        // once.
        if (listInfo == null) {
            Logger.i("Get list info");
            listInfo = us.getListInfo();
        }
        long lcrc = 0;
        for(int j=0;j<2;j++) {
            Logger.i("attempt "+(j+1));
            UpdateItem updateItem = new UpdateItem("list.xml", listInfo.getCrc(), listInfo.getSize(), listInfo.getMtime());
            try {
                us.download(updateItem, list, null);
            } finally {
                boolean setLM = list.setLastModified(updateItem.getMtime());
                if (!setLM) {
                    Logger.i(list + "not was set attribute");

                }
            }
            Logger.i("Downloaded");
            lcrc = calculateChecksum(list);
            Logger.i("Local crc=" + lcrc + ", remote crc=" + listInfo.getCrc());
            // A mismatch may mean list.xml changed on the store after listInfo was read, so
            // listInfo is refreshed before the file is judged bad.
            if (lcrc != listInfo.getCrc()) {
                Logger.i("Try to refresh remote crc");
                listInfo = us.getListInfo();
                Logger.i("SUCCESS, remote crc=" + listInfo.getCrc());
            }
            // Still different after the refresh: the file is deleted and the second attempt uses
            // the refreshed CRC; a match on either attempt ends the loop.
            if (lcrc != listInfo.getCrc()){
                Logger.i("Crc not correct, try one more");
                boolean del = list.delete();
                if (!del) Logger.i(list+"not was deleted");
            } else break;
        }
        if (lcrc != listInfo.getCrc())
            throw new CorruptedFileException("Crc list.xm is not correct, local crc=" + lcrc + ", remote crc=" + listInfo.getCrc());
    }

    /**
     * The separator stops a sibling such as /data/upd2 from passing for /data/upd. Canonical paths
     * resolve ".." and links, and the directory itself does not count as inside.
     */
    private boolean isInsideUpdateDir(File file) throws IOException {
        String base = updateDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Creates updateDir if it is missing and fails if the path exists but is not a directory.
     */
    private void checkEnviroment() throws InvalidStoreException {
        Logger.i("Update dir:  " + updateDir.getAbsolutePath());
        if (!updateDir.exists()) {
            boolean mkDirs = updateDir.mkdirs();
            if (!mkDirs) throw new InvalidStoreException("Can' create update folder");
        } else {
            if (!updateDir.isDirectory()) throw new InvalidStoreException("Update dir is not directory");
        }
    }

    /**
     * Returns true when list.xml is absent or unreadable. Otherwise it fetches listInfo, keeping
     * it for downloadList and processByList, and returns false only when the CRCs match.
     */
    private boolean isNeedListUpdate() throws IOException, RemoteFileNotFoundException {
        boolean result = true;
        Logger.i("Check for updates");

        File list = new File(updateDir, "list.xml");

        if (list.exists()) {
            Long localCrc = calculateChecksum(list);
            if (localCrc != null) {
                listInfo = us.getListInfo();
                if (localCrc == listInfo.getCrc()) {
                    result = false;
                }
            }
        }

        return result;
    }


    /**
     * Returns null instead of throwing when the file can't be opened or read, and always closes
     * the stream it opened.
     */
    public static Long calculateChecksum(File file) {
        Long result = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            result = calculateChecksum(fis);
        } catch (IOException e) {
            result = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    Logger.e("Cant close stream, after check sum calculate");
                }
            }
        }

        return result;
    }


    /**
     * Reads to end of stream in 1 KB chunks and returns null on a read error; the stream is not
     * closed here, so the caller keeps ownership.
     */
    public static Long calculateChecksum(InputStream is) {
        Long result = null;

        try {
            CRC32 c32 = new CRC32();
            c32.reset();
            byte[] buf = new byte[1024];

            int len;
            while ((len = is.read(buf)) >= 0) {
                c32.update(buf, 0, len);
            }

            return c32.getValue();
        } catch (IOException e) {
            return result;
        }
    }
}
