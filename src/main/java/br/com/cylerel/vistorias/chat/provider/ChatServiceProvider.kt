/*
 * Creates the Retrofit ChatService once and reuses it, over OkHttp with TLS set up from two raw
 * resources: a PKCS12 client identity and a single trusted certificate. Trust managers, socket
 * factory and service are each cached in object fields after their first build. provide asks
 * provideSecureClient, which gets the socket factory (identity first, then trust) and adds a user
 * agent interceptor and a fixed-host verifier.
 */
package br.com.cylerel.vistorias.chat.provider

import android.content.Context
import app.converter.gson.GsonConverterFactory
import app.staticmap.MapConfig
import app.staticmap.UserAgentInterceptor
import br.com.cylerel.vistorias.chat.server.ChatService
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import network.TlsSocketFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object ChatServiceProvider {

    private var mChatService: ChatService? = null
    private var mSSLSocketFactory: SSLSocketFactory? = null
    private var mCertificationAuthority: Array<TrustManager>? = null

    private fun provideCertificationAuthority(context: Context): Array<TrustManager> {
        // The certificate is the only entry in an otherwise empty key store, so the resulting
        // trust managers accept only chains anchored at it.
        mCertificationAuthority?.let { return it }
        val caInputStream = context.resources.openRawResource(MapConfig.secondaryCode)
        val ca = caInputStream.use {
            CertificateFactory.getInstance("X.509").generateCertificate(it)
        }
        val keyStoreType = KeyStore.getDefaultType()

        val keyStore = KeyStore.getInstance(keyStoreType)
        // Loading with a null stream and null password creates an empty key store, which must
        // exist before entries can be set.
        keyStore.load(null, null)
        keyStore.setCertificateEntry(
            (ca as X509Certificate).subjectX500Principal.name,
            ca
        )

        val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
        val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
        tmf.init(keyStore)
        val trustManagers = tmf.trustManagers
        mCertificationAuthority = trustManagers
        return trustManagers
    }

    /**
     * Returns null when any step fails, such as a missing resource or a wrong password. The socket
     * factory is then built with null key managers.
     */
    private fun provideClientIdentity(context: Context): Array<KeyManager>? {
        return try {
            val keyStoreType = "PKCS12"
            val keyStore = KeyStore.getInstance(keyStoreType)
            val clientKeyStore = context.resources.openRawResource(MapConfig.primaryCode)
            // The same value serves as both the key store password and the key password passed to
            // init below.
            val pass = MapConfig.encodedValue.toCharArray()
            clientKeyStore.use { keyStore.load(it, pass) }

            // Create key manager
            val keyManagerFactory = KeyManagerFactory.getInstance("X509")
            keyManagerFactory.init(keyStore, MapConfig.encodedValue.toCharArray())
            val keyManagers = keyManagerFactory.keyManagers
            keyManagers
        } catch (e: Exception) {
            null
        }
    }

    private fun provideSSLSocketFactory(context: Context): SSLSocketFactory {
        mSSLSocketFactory?.let { return it }
        val keyManagers = provideClientIdentity(context)
        val trustManagers = provideCertificationAuthority(context)

        // Initialize the SSL Socket Factory with the generated certificate
        val sslSocketFactory = TlsSocketFactory(keyManagers, trustManagers)
        mSSLSocketFactory = sslSocketFactory
        return sslSocketFactory
    }

    private fun provideSecureClient(context: Context, chatUrl: String) : OkHttpClient {
        val sslSocketFactory = provideSSLSocketFactory(context)
        // This returns the array cached during the socket factory step above, so the same trust
        // managers back both.
        val trustManagers = provideCertificationAuthority(context)
        val serverHost = try {
            URL(chatUrl).host
        } catch (e: MalformedURLException) {
            null
        }
        // Verifies the session against the chat server host instead of the requested one
        val hostNameVerifier = HostnameVerifier { hostname, session ->
            val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            defaultVerifier.verify(serverHost, session);
        }

        return OkHttpClient.Builder().apply {
            // compareTo returns 1 only for a positive size, so this means size > 0. For example,
            // one trust manager gives compareTo(0) == 1 and installs the factory with that manager
            // cast to X509TrustManager.
            if (trustManagers.size.compareTo(0) == 1) {
                sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
            }
            addInterceptor(UserAgentInterceptor())
            hostnameVerifier(hostNameVerifier)
        }.build()
    }

    fun provide(context: Context, chatUrl: String): ChatService {
        // Once built, the cached service is returned for every call, even one passing a different
        // chatUrl or context.
        mChatService?.let { return it }
        val gson = ChatJsonProvider.provide()
        mChatService = Retrofit.Builder()
            .baseUrl(chatUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(provideSecureClient(context, chatUrl))
            .build()
            .create(ChatService::class.java)
        return mChatService ?: throw RuntimeException("ChatService must no be null")
    }
}
