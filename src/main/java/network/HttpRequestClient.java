/*
 * Sends one HTTP request over HttpURLConnection, using headers, form parameters, a timeout and an
 * optional client identity that setter calls stored beforehand. Each execution opens a fresh
 * connection, and prepareConnection applies the stored settings to it, adding a User-Agent and,
 * when an identity is set, a custom TLS socket factory and host check. execute2 checks
 * connectivity, reads the whole body into an HttpResponse and maps failures to
 * NotConnectedException or InternalErrorException. executeSync returns null on failure instead,
 * and executeAsync runs executeSync on an AsyncTask and reports to a ResponseCallback.
 */
package network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.bralezo.nkdroid.authserver.NotConnectedException;
import com.bralezo.nkdroid.common.InternalErrorException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import app.core.AppLogger;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import util.BuildUtils;
import util.ConnectivityChecker;

public class HttpRequestClient {

    /**
     * Putting a name again replaces its old value. addUserAgentHeader writes into this map on
     * every prepare, so a User-Agent set by the caller is always overwritten.
     */
    private HashMap<String, String> headers;
    /**
     * setFormParams keeps the caller's map itself, not a copy, so changes the caller makes later
     * still reach the next request.
     */
    private HashMap<String, String> formParams;
    private JSONObject jsonBody;

    private int timeoutMillis = 10000;

    /**
     * setClientIdentity sets these identity fields together. The two streams become in-memory
     * copies on first use, so later requests can read them again.
     */
    private boolean clientIdentityEnabled;
    private String expectedHost;
    private InputStream clientKeyStream;
    private String clientKeyPassword;
    private InputStream serverCertStream;

    public HttpRequestClient() {
        this.headers = new HashMap<>();
        this.formParams = new HashMap<>();
    }

    /**
     * The app name loses all whitespace. For an app "My App", version 2.1, code 45, on a "Maker
     * P1" running 13 at API 33, this gives "MyApp/2.1.45 (Maker P1; Android 13 API 33)".
     */
    private void addUserAgentHeader(){
        BuildUtils deviceInfo = BuildUtils.getInstance();
        String deviceDescription = Build.MANUFACTURER + ' ' + Build.MODEL;
        String versionInfo = "Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
        this.addHeader("User-Agent", deviceInfo.getApplicationName().replaceAll("\\s","") + "/" + deviceInfo.getVersionName() + "." + deviceInfo.getVersionCode() + " ("+deviceDescription+"; "+versionInfo+")");
    }

    /**
     * Timeouts, TLS setup and headers must all be set before any body is written: getOutputStream
     * connects the request, and HttpURLConnection rejects property changes once it is connected.
     * With no body, the connection stays unconnected until the execute method calls connect.
     */
    private void prepareConnection(HttpURLConnection urlConnection) throws IOException {
        urlConnection.setConnectTimeout(this.timeoutMillis);
        urlConnection.setReadTimeout(this.timeoutMillis);

        if(this.clientIdentityEnabled){
            this.configureSsl(urlConnection);
        }

        addUserAgentHeader();

        if (!this.headers.isEmpty()){
            for(String key : this.headers.keySet()){
                String value = this.headers.get(key);
                urlConnection.setRequestProperty(key, value);
            }
        }
        // Encodes the pairs as one form-urlencoded string with spaces as "+", e.g. {a=1, b=x y}
        // gives "a=1&b=x+y". Pair order follows HashMap iteration, not insertion order.
        if(!this.formParams.isEmpty()){
            List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);

            for(Map.Entry<String, String> param : this.formParams.entrySet()){
                parameters.add(new BasicNameValuePair(param.getKey(), param.getValue()));
            }

            String encodedFormParams = URLEncodedUtils.format(parameters, "UTF-8");
            OutputStream os = null;
            try{
                byte[] outputBytes;
                outputBytes = encodedFormParams.getBytes("UTF-8");
                // Android's connection takes a body for POST and PUT as it is; the JVM's asks for doOutput first.
                urlConnection.setDoOutput(true);
                os = urlConnection.getOutputStream();
                os.write(outputBytes);
            }finally {
                if(os != null){
                    try {
                        os.close();
                    } catch (IOException e) {
                        AppLogger.logNonFatal(e);
                    }
                }
            }
        }
        if(this.jsonBody != null){
            urlConnection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(wr, "UTF-8"));
            writer.write(this.jsonBody.toString());
            writer.close();
            wr.flush();
            wr.close();
        }
    }

    public void addHeader(String name, String value){
        this.headers.put(name, value);
    }

    /**
     * NO_WRAP keeps Base64 from inserting line breaks, which would corrupt the header value. For
     * example, "u" and "p" give "Basic dTpw".
     */
    public void setBasicAuth(String username, String password){
        String authString = username+":"+password;
        String encodedAuthString = new String(Base64.encode(authString.getBytes(),Base64.NO_WRAP));
        this.addHeader("Authorization", "Basic " + encodedAuthString);
    }

    public void setFormParams(HashMap<String, String> parameters){
        this.formParams = parameters;
    }

    public void logFormParams(){
        if(this.formParams.isEmpty()){
            AppLogger.logDebug("Acme","No parameters");
        }else{
            for (String key : this.formParams.keySet()){
                String value = this.formParams.get(key);
                AppLogger.logDebug("Acme", "[" + key + "=" + value + "]");
            }
        }
    }

    /**
     * Loads the client key and certificate from a PKCS12 stream, using the one password both to
     * open the store and to unlock the key. Any failure, such as a null password or content that
     * is not PKCS12, is logged and gives null. SSLContext.init takes null as a request for its
     * default key managers.
     */
    private KeyManager[] createClientKeyManagers(){
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            this.clientKeyStream = rewindable(this.clientKeyStream);
            keyStore.load(this.clientKeyStream, this.clientKeyPassword.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
            keyManagerFactory.init(keyStore, this.clientKeyPassword.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            AppLogger.logError("Acme-Connection","NKHTTPResponse setupClientIdentity Exception");
            AppLogger.logNonFatal(e);
            return null;
        }
    }

    /**
     * Installs a TlsSocketFactory built from the client key and the server certificate. When
     * expectedHost is set, it also installs a verifier that accepts a certificate matching either
     * the requested host or expectedHost, so a certificate issued only for expectedHost still
     * passes under another host name. Any exception is logged and swallowed, and the connection
     * keeps whatever was already set.
     */
    private void configureSsl(HttpURLConnection urlConnection) {
        try {
            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(new TlsSocketFactory(this.createClientKeyManagers(), this.createTrustManagers()));
            }

            if (this.expectedHost != null) {
                HostnameVerifier hostVerifier = new HostnameVerifier() {
                    @Override public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        if (hv.verify(hostname, session)) { // Accept when the certificate matches the requested hostname
                            return true;
                        } else {
                            return hv.verify(HttpRequestClient.this.expectedHost, session);
                        }
                    }
                };

                if (urlConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(hostVerifier);
                }
            }
        } catch (Exception e) {
            AppLogger.logError("Acme-Connection","NKHTTPResponse setupSSLCertificates Exception");
            AppLogger.logNonFatal(e);
        }
    }

    /**
     * Trusts only chains anchored at the single X.509 certificate read from serverCertStream,
     * which is placed alone in an empty key store of the default type. On any failure it logs and
     * returns null, and SSLContext.init then uses its default trust managers.
     */
    private TrustManager[] createTrustManagers(){
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca;
            this.serverCertStream = rewindable(this.serverCertStream);
            ca = cf.generateCertificate(this.serverCertStream);

            // Creating a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store; setCertificateEntry throws on a store that
            // was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(((X509Certificate)ca).getSubjectX500Principal().getName(), ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);

            tmf.init(keyStore);
            return tmf.getTrustManagers();
        }catch (Exception e) {
            AppLogger.logError("Acme-Connection","NKHTTPResponse setupServerCertificate Exception");
            AppLogger.logNonFatal(e);
            return null;
        }
    }

    /**
     * Null passes through unchanged. Any other stream that is not a ByteArrayInputStream is read
     * to its end and replaced by a ByteArrayInputStream over those bytes, and the result is then
     * reset to its mark, which is the start unless it was marked. On the first request a file
     * stream becomes such a copy; on the second request, that copy sits at its end after the
     * previous load and is reset back to the start.
     */
    private InputStream rewindable(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        if (!(in instanceof ByteArrayInputStream)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in = new ByteArrayInputStream(out.toByteArray());
        }
        in.reset();
        return in;
    }

    /**
     * Turns on the client identity for every later request from this client. A null
     * expectedHostName leaves only the default hostname check. A null password makes key loading
     * fail, and it is skipped after being logged.
     */
    public void setClientIdentity(InputStream clientKeyStream, String clientKeyPassword, InputStream serverCertStream, String expectedHostName){
        this.clientIdentityEnabled = true;
        this.clientKeyStream = clientKeyStream;
        this.clientKeyPassword = clientKeyPassword;
        this.serverCertStream = serverCertStream;
        this.expectedHost = expectedHostName;
    }

    /**
     * Takes effect on the next prepare. Zero means no timeout for HttpURLConnection. A negative
     * value makes setConnectTimeout throw IllegalArgumentException, which is not an IOException,
     * so no catch here handles it.
     */
    public void setTimeout(int millis){
        this.timeoutMillis = millis;
    }

    /**
     * Execute the request and return the response.
     *
     * @param context Context used to check the network connectivity.
     * @param method The HTTP request method.
     * @param url The URL to be requested.
     * @return HttpResponse containing the response code and the response body.
     */
    public HttpResponse execute2(Context context, String method, String url) throws NotConnectedException, InternalErrorException {
        HttpResponse response = null;
        int responseCode = 0;
        HttpURLConnection urlConnection = null;
        try {
            // When the device reports no connectivity, this fails before any URL is parsed or
            // connection opened.
            if(!ConnectivityChecker.isConnected(context)) {
                throw new NotConnectedException();
            }
            URL urlAddress = new URL(url);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlAddress.openConnection());
            urlConnection.setRequestMethod(method);
            // Must run before connect. When a body is written, that already opens the connection,
            // and the connect() call that follows then has no effect.
            this.prepareConnection(urlConnection);

            urlConnection.connect();

            responseCode = urlConnection.getResponseCode();
            InputStream responseStream;
            // Codes of 400 and above are read from the error stream, because getInputStream throws
            // for them. The error stream is null when no body was sent, so an empty stream
            // replaces it; a bare 404 then yields code 404, empty text and a null getJson.
            if (responseCode >= 400) {
                responseStream = urlConnection.getErrorStream();
                if (responseStream == null) {
                    responseStream = new ByteArrayInputStream(new byte[0]);
                }
            }
            else {
                responseStream = urlConnection.getInputStream();
            }

            // The whole body is read into memory here, so the response stays usable after the
            // finally block disconnects.
            response = HttpResponse.create(responseCode, new BufferedInputStream(responseStream));

            AppLogger.logDebug("Acme-Connection", "REQUEST: " + method + " on " + url);
            AppLogger.logDebug("Acme-Connection", "RESPONSE: code " + responseCode);
            AppLogger.logDebug("Acme-Connection", "RESPONSE: " + response.getBodyText());
            return response;
        } catch (UnknownHostException | SocketTimeoutException | ConnectException e){
            AppLogger.logError("Acme-Connection", "REQUEST: " + method + " on " + url);
            if(responseCode > 0)
                AppLogger.logError("Acme-Connection", "RESPONSE: code " + responseCode);
            AppLogger.logError("Acme-Connection", "NKHTTPResponse execute NotConnectedException");
            AppLogger.logStackTrace(e);
            throw new NotConnectedException();
        } catch (SSLHandshakeException e) {
            AppLogger.logDebug("Acme-Connection", "REQUEST: " + method + " on " + url);
            AppLogger.logDebug("Acme-Connection", "RESPONSE CODE: " + responseCode);
            AppLogger.logError("Acme-Connection","NKHTTPResponse execute SSLHandshakeException");
            if (ConnectivityChecker.isConnected(context)) {
                AppLogger.logNonFatal(e);
                throw new InternalErrorException();
            } else {
                throw new NotConnectedException();
            }
        } catch (IOException e) {
            AppLogger.logError("Acme-Connection", "REQUEST: " + method + " on " + url);
            if(responseCode > 0)
                AppLogger.logError("Acme-Connection", "RESPONSE: code " + responseCode);
            AppLogger.logError("Acme-Connection","NKHTTPResponse execute IOException");
            AppLogger.logNonFatal(e);
            throw new InternalErrorException();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Execute the request and return the response.
     *
     * @param method The HTTP request method.
     * @param url The URL to be requested.
     * @return HttpResponse containing the response code and the response body, or null if the request failed.
     */
    @Deprecated
    public HttpResponse executeSync(String method, String url) {
        // Same steps as execute2, but with no connectivity check, and failures give null instead
        // of exceptions. SSLHandshakeException is an IOException, so here it falls into the
        // IOException branch.
        HttpResponse response = null;
        int responseCode = 0;
        HttpURLConnection urlConnection = null;
        try {
            URL urlAddress = new URL(url);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlAddress.openConnection());
            urlConnection.setRequestMethod(method);
            this.prepareConnection(urlConnection);

            urlConnection.connect();

            responseCode = urlConnection.getResponseCode();
            InputStream responseStream;
            if (responseCode >= 400) {
                responseStream = urlConnection.getErrorStream();
            }
            else {
                responseStream = urlConnection.getInputStream();
            }

            response = HttpResponse.create(responseCode, new BufferedInputStream(responseStream));

            AppLogger.logDebug("Acme-Connection", "REQUEST: " + method + " on " + url);
            AppLogger.logDebug("Acme-Connection", "RESPONSE CODE: " + responseCode);
            AppLogger.logDebug("Acme-Connection", "RESPONSE: " + response.getBodyText());
        } catch (UnknownHostException | SocketTimeoutException | ConnectException e){
            AppLogger.logDebug("Acme-Connection", "REQUEST: " + method + " on " + url);
            AppLogger.logDebug("Acme-Connection", "RESPONSE CODE: " + responseCode);
            AppLogger.logError("Acme-Connection", "NKHTTPResponse execute NotConnectedException");
            AppLogger.logStackTrace(e);
            response = null;
        } catch (IOException e) {
            AppLogger.logDebug("Acme-Connection", "REQUEST: " + method + " on " + url);
            AppLogger.logDebug("Acme-Connection", "RESPONSE CODE: " + responseCode);
            AppLogger.logError("Acme-Connection","NKHTTPResponse execute IOException");
            AppLogger.logNonFatal(e);
            response = null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return response;
    }

    /**
     * Execute the request and asynchronously return the result into the callback.
     *
     * @param method The HTTP request method.
     * @param url The URL to be requested.
     * @param callback Callback to be invoked when response is obtained.
     */
    @Deprecated
    public void executeAsync(String method, String url, ResponseCallback callback) {
        // doInBackground runs executeSync off the main thread, and onPostExecute then calls the
        // callback on the main thread. Tasks started with execute() run one at a time on
        // AsyncTask's default serial executor.
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return HttpRequestClient.this.executeSync(method, url);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);

                // A null result is reported as onError with code 1001 and no JSON. Otherwise, 2xx
                // codes go to onSuccess and all other codes to onError, each with the parsed body;
                // a 204 with an empty body gives onSuccess(204, null).
                if (httpResponse == null) {
                    callback.onError(1001, null);
                } else {
                    int statusCode = httpResponse.getStatusCode();
                    JSONObject json = httpResponse.getJson();
                    if (statusCode >= 200 && statusCode < 300) {
                        callback.onSuccess(statusCode, json);
                    } else {
                        callback.onError(statusCode, json);
                    }
                }
            }
        }.execute();
    }

}
