/*
 * Builds a Retrofit SignatureService over an OkHttp client whose TLS setup uses a PKCS12 key store
 * from one raw resource and an X.509 certificate from another. provideService builds the client
 * through createHttpClient, which takes its socket factory from createSocketFactory; that factory
 * combines createKeyManagers and createTrustManagers. The client is then paired with the first
 * trust manager. Service, socket factory and trust managers are kept in object fields and are
 * reused by later calls once set, so arguments passed after that point are ignored.
 */
package app.signature.provider

import android.content.Context
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import app.staticmap.MapConfig
import app.staticmap.UserAgentInterceptor
import network.TlsSocketFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import signature.service.SignatureService

object SignatureServiceProvider {

    private var cachedService: SignatureService? = null
    private var cachedSocketFactory: SSLSocketFactory? = null
    private var cachedTrustManagers: Array<TrustManager>? = null

    private fun createTrustManagers(context: Context): Array<TrustManager> {
        // Loads one X.509 certificate from the raw resource into an empty in-memory store under
        // its subject name, so the factory's trust managers are built from that certificate alone.
        return cachedTrustManagers ?: let {
            //Certificados do server
            val caInput = context.resources.openRawResource(MapConfig.secondaryCode)
            //Para garantir que a stream é fechada
            val ca = caInput.use { `in` ->
                // Lê na stream e gera o certificado
                val cf = CertificateFactory.getInstance("X.509")
                cf.generateCertificate(`in`)
            }

            // Cria um KeyStore contendo nosso certificado confiavel
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with a null stream initializes an empty store, and setCertificateEntry
            // throws on a store that was never loaded.
            keyStore.load(null, null)
            (ca as X509Certificate).subjectX500Principal.name.also {
                keyStore.setCertificateEntry(it, ca)
            }

            // cria um TrustManager que utiliza o certificado confiavel
            val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
            val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
            tmf.init(keyStore)

            tmf.trustManagers.also {
                cachedTrustManagers = it
            }
        }
    }

    /**
     * Returns null instead of throwing when the PKCS12 resource cannot be read or opened. The same
     * MapConfig.encodedValue is used as both the store password and the key password.
     */
    private fun createKeyManagers(context: Context): Array<KeyManager>? {
        try {
            val ks = KeyStore.getInstance("PKCS12")
            context.resources.openRawResource(MapConfig.primaryCode).use {
                ks.load(it, MapConfig.encodedValue.toCharArray())
            }

            val keyManagerFactory = KeyManagerFactory.getInstance("X509")
            keyManagerFactory.init(ks, MapConfig.encodedValue.toCharArray())

            return keyManagerFactory.keyManagers
        } catch (e: Exception) {

            return null
        }
    }

    private fun createSocketFactory(context: Context): SSLSocketFactory {
        // The socket factory is built once and cached; keyManagers may be null here when the
        // PKCS12 resource could not be loaded.
        return cachedSocketFactory ?: let {

            val keyManagers = createKeyManagers(context)
            val trustManagers = createTrustManagers(context)


            TlsSocketFactory(keyManagers, trustManagers).also {
                cachedSocketFactory = it
            }
        }
    }

    private fun createHttpClient(context: Context,  signatureUrl: String): OkHttpClient {
        val socketFactory = createSocketFactory(context)

        // OkHttp takes the X509TrustManager together with a custom socket factory. If
        // createTrustManagers returns an empty array, the builder keeps OkHttp's default socket
        // factory instead.
        val builder =
            createTrustManagers(context)
                .getOrNull(0)?.let {
                    OkHttpClient.Builder()
                        .sslSocketFactory(socketFactory, it as X509TrustManager)
                } ?: OkHttpClient.Builder()


        builder.apply {
            callTimeout(30L, TimeUnit.SECONDS)
            connectTimeout(30L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
            writeTimeout(30L, TimeUnit.SECONDS)
            // A malformed signatureUrl leaves host null, and that null is what the verifier
            // receives.
            var host: String? = null
            try {
                host = URL(signatureUrl).host
            } catch (e: MalformedURLException) {
            }

            val finalHost = host
            // The verifier checks the session certificate against the host of the configured URL,
            // not against the host OkHttp reports for the connection.
            hostnameVerifier { host, session ->
                verifyHostname(finalHost, host, session)
            }
        }
        builder.addInterceptor(UserAgentInterceptor())
        return builder.build()
    }

    // Verifica o certificado da sessão contra o host da URL configurada
    private fun verifyHostname(s: String?, host: String?, session : SSLSession?): Boolean {
        val hv = HttpsURLConnection.getDefaultHostnameVerifier()
        return hv.verify(s, session)
    }


    /**
     * API on top of an OkHttp client.
     */
    fun provideService(context: Context, signatureUrl: String): SignatureService {
        // Once a service is cached, later calls return it regardless of the context or URL they
        // pass.
        cachedService?.let { return it }
        val gson = GsonProvider.gson
        return Retrofit.Builder()
            .baseUrl(signatureUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(createHttpClient(context, signatureUrl))
            .build()
            .create(SignatureService::class.java)
            ?.also { cachedService = it }

            ?: throw RuntimeException("SignatureService must no be null")
    }
}
