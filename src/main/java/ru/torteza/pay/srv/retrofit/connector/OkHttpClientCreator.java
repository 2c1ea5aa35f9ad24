/*
 * Builds OkHttp clients for the server connectors. createOkHttpClient takes a socket factory from
 * SocketFactory and passes it to the builder along with the trust manager that OkHttp's Platform
 * derives from it. It uses Constants.SRV_TIMEOUT as both the read and the connect timeout, and
 * sends every request through a listener that may rewrite it. createOkHttpClientNoCertificate
 * builds a plain client with the default TLS setup and fixed 30-second timeouts.
 */
package ru.torteza.pay.srv.retrofit.connector;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Platform;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Constants;

class OkHttpClientCreator {

    public static OkHttpClient createOkHttpClient(BaseApplication context, final AddHeaderRequestListener listener) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException {
        SSLSocketFactory sslSocketFactory = SocketFactory.newSslSocketFactory(context);
        return new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, Platform.get().trustManager(sslSocketFactory))
                .readTimeout(Constants.SRV_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(Constants.SRV_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The listener returns the request that is actually sent, so any headers
                        // it adds reach the server. A null listener fails here on the first call,
                        // not when the client is built.
                        Request request = listener.addHeader(chain);
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public static OkHttpClient createOkHttpClientNoCertificate(){
        return new OkHttpClient.Builder()
                .readTimeout(30_000, TimeUnit.MILLISECONDS)
                .connectTimeout(30_000, TimeUnit.MILLISECONDS)
                .build();
    }

    interface AddHeaderRequestListener{
        Request addHeader(Interceptor.Chain chain);
    }

}
