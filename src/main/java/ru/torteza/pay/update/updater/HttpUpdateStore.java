/*
 * Downloads update files and the list.crc summary from an HTTP or HTTPS update server through
 * OkHttp. The constructor validates its inputs, normalises the base URL so it ends in a single
 * slash, and builds one client with long timeouts, an optional Basic-auth authenticator and, for
 * https, a socket factory from SocketFactory. download resolves each item against the base URL and
 * resumes a partial local file with a Range request when the file's timestamp matches the item.
 * getListInfo parses a line of three numbers. Every request carries the point number in a custom
 * header, and close cancels calls still pending on the client.
 */
package ru.torteza.pay.update.updater;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;
import okhttp3.internal.Platform;
import okhttp3.internal.tls.OkHostnameVerifier;

import ru.torteza.pay.app.Constants;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.retrofit.connector.SocketFactory;
import ru.torteza.pay.update.exception.CreateStoreException;
import ru.torteza.pay.update.exception.InvalidStoreException;
import ru.torteza.pay.update.exception.RemoteFileNotFoundException;

import slat.model.UpdSystemParams;

public class HttpUpdateStore implements UpdateStore {
    /**
     * Таймаут соединения - 2 минуты
     */
    private static final int TIMEOUT = 120000;

    private OkHttpClient client;
    private String url;
    /**
     * Sent in the X-PayLogic-Update header of every request; the constructor rejects negative
     * values, so zero is accepted.
     */
    private int point;

    public HttpUpdateStore(Context ctx, String url, int point) throws CreateStoreException {
        this(ctx, url, null, null, point);
    }

    /**
     * Url, login and password all come from the server-provided parameters; a null login or
     * password leaves authentication off.
     */
    public HttpUpdateStore(Context ctx, UpdSystemParams uparams, int point) throws CreateStoreException {
        this(ctx, uparams.getUrl(), uparams.getLogin(), uparams.getPassword(), point);
    }

    public HttpUpdateStore(Context ctx, String url, final String login, final String password, int point) throws CreateStoreException {
        super();
        if (url == null) {
            throw new CreateStoreException("Url not specify");
        }
        if (ctx == null) {
            throw new CreateStoreException("context is null");
        }
        if (point < 0) {
            throw new CreateStoreException("Point must be positive");
        }
        this.url = (url + "/").replaceAll("([^:])//", "$1/");
        this.point = point;
        try {
            OkHttpClient.Builder clb = new OkHttpClient.Builder();
            // The protocol check below uses the URL as passed in, before normalisation; a
            // malformed URL throws here and is wrapped in CreateStoreException.
            URL u = new URL(url);
            clb.readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // The hostname is checked against the peer certificate by OkHttp's
                            // default verifier.
                            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                        }
                    });

            // Credentials are attached only when both login and password are present; without them
            // a 401 reaches download as a non-200 code and becomes an IOException.
            if ((login != null) && (password != null)) {
                clb.authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        // The first 401 gives a count of 1 and is retried with credentials. Once
                        // the chain holds 6 responses the count is 6, null is returned and OkHttp
                        // hands that last response to the caller.
                        if (responseCount(response) > 5) {
                            return null; // If we've failed 5 times, give up.
                        }
                        String credential = Credentials.basic(login, password);
                        return response.request().newBuilder()
                                .header("Authorization", credential)
                                .build();
                    }
                });
            }

            if ("https".equals(u.getProtocol())) {
                SSLSocketFactory sf = SocketFactory.newSslSocketFactory(ctx);
                // The builder needs a trust manager alongside the factory, and OkHttp's Platform
                // helper extracts it from the same factory.
                clb.sslSocketFactory(sf, Platform.get().trustManager(sf));
            }

            client = clb.build();

        } catch (Exception ex) {
            throw new CreateStoreException(ex);
        }
    }

    /**
     * Follows priorResponse links back to the first response; a response with no earlier one
     * counts as 1.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    @Override
    public void download(UpdateItem item, File dest, String nextItemName)
            throws IOException, RemoteFileNotFoundException, InvalidStoreException {
        if (dest == null) {
            throw new NullPointerException();
        }
        // This stays 0 unless a resumable partial file exists, so a new file or a mismatched one
        // is fetched from the beginning.
        long startPoint = 0;
        if (!dest.exists()) {
            try {
                if (!dest.createNewFile()) {
                    throw new IOException("Can't create new file: " + dest.getAbsolutePath());
                }
            } catch (Exception ex) {
                throw new InvalidStoreException("Can't create new file: " + dest.getAbsolutePath(), ex);
            }
        } else {
            if (!dest.canWrite()) {
                throw new IOException("Can't write dest file: " + dest.getAbsolutePath());
            }
            // A resume happens only when the modification times are equal and the local file is
            // shorter. For example, 4000 of 10000 bytes with matching mtime gives startPoint 4000
            // and a request for "bytes=4000-". An equal or greater length, or any mtime
            // difference, restarts from 0.
            if (dest.lastModified() == item.getMtime() && dest.length() < item.getSize()) {
                startPoint = dest.length();
            }
        }
        // Only spaces in the file name are escaped as %20; other characters are sent unchanged.
        Logger.i("Download: " + url + item.getFilename().replace(" ", "%20"));

        Response resp = client.newCall(
                createRequest(url + item.getFilename().replace(" ", "%20"), nextItemName, startPoint))
                .execute();
        int code = resp.code();
        if (code == 404) {
            resp.close();
            throw new RemoteFileNotFoundException("Update error: File " + item.getFilename() + " not found on server");
        } else if ((code != Constants.SC_OK) && ((code != 206) || (startPoint <= 0))) {
            // Status 200 is always accepted, but 206 only when a range was requested. Any other
            // code except 404 raises an IOException carrying the server's code and message.
            resp.close();
            throw new IOException("ERROR " + resp.code() + ", " + resp.message());
        }
        ResponseBody en = resp.body();
        if (en != null) {
            InputStream is = en.byteStream();
            FileOutputStream fos = null;
            try {
                // Appends when the server resumed with 206 and truncates otherwise.
                fos = new FileOutputStream(dest, (startPoint > 0) && (code == 206));
                int readed;
                // Copies in 10000-byte chunks until read returns -1.
                byte[] buffer = new byte[10000];
                while ((readed = is.read(buffer)) >= 0) {
                    fos.write(buffer, 0, readed);
                }
            } finally {
                // Each stream is closed in its own try, so a failure closing one is logged and
                // does not skip closing the other.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        Logger.e("download.FileOutputStream close error: " + ex.getMessage());
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        Logger.e("download.InputStream close error: " + ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The progress header is added only for a non-empty nextUpd, and the Range header asks for
     * everything from startPoint to the end.
     */
    private Request createRequest(String url, String nextUpd, long startPoint) {
        Request.Builder request = new Request.Builder();
        request.url(url).addHeader("X-PayLogic-Update", "Pay-logic " + point);
        if ((nextUpd != null) && (!nextUpd.isEmpty())) {
            request.addHeader("X-PayLogic-Progress", nextUpd);
        }
        if (startPoint > 0) {
            request.addHeader("Range", "bytes=" + startPoint + "-");
        }
        return request.build();
    }

    @Override
    public ListInfo getListInfo() throws IOException, RemoteFileNotFoundException {
        // list.crc is requested from the base URL with neither a range nor a progress header.
        Response resp = client.newCall(createRequest(url + "list.crc", null, 0)).execute();

        if (resp.code() == 404) {
            resp.close();
            throw new RemoteFileNotFoundException("list.crc, " + resp.message());
        }
        if (resp.code() != Constants.SC_OK) {
            resp.close();
            throw new IOException("Http error " + resp.code());
        }
        String res = resp.body().string();
        // The body must be exactly three decimal numbers separated by single spaces, such as "123
        // 45 6789"; anything else is rejected as incorrect data.
        if ((res == null) || (res.length() == 0) || (!res.matches("^(\\d+) (\\d+) (\\d+)$"))) {
            throw new IOException("Data not correct");
        }
        String[] ss = res.split(" ");
        // The first and third fields are parsed as long and the second as int, so a second field
        // beyond int range throws NumberFormatException instead of IOException.
        return new ListInfo(Long.parseLong(ss[0]), Integer.parseInt(ss[1]), Long.parseLong(ss[2]));
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void close() {
        // Cancels every queued and running call on this client's dispatcher.
        client.dispatcher().cancelAll();
    }

}
