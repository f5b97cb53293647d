/*
 * Wraps the AWS SDK S3 client and TransferUtility in one process-wide instance built on the
 * application context. Construction makes sure the AuthServer access key, secret key and bucket
 * exist, fetching them once if not, then builds credentials, the S3 client and the transfer
 * utility lazily in that order. Uploads and downloads go through TransferUtility and return
 * observers, while listings call the S3 client directly. SDK client errors are logged and rethrown
 * as ServerConnectionException, so callers deal with one exception type.
 */
package app.cloud

import android.content.Context

import com.amazonaws.AmazonClientException
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.retry.PredefinedRetryPolicies
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.S3ObjectSummary
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.authserver.NotConnectedException
import com.bralezo.nkdroid.authserver.ServerConnectionException
import com.bralezo.nkdroid.common.InternalErrorException

import java.io.File

import app.core.AppLogger

/**
 * S3TransferClient
 *
 * Handles AWS S3 transfer operations
 * Singleton pattern - internal implementation
 */
class S3TransferClient @Throws(ServerConnectionException::class) private constructor(context: Context) {
    private var transferUtility: TransferUtility? = null
    /**
     * Becomes true after the first successful bucket listing; from then on verifyConnection makes
     * no network call.
     */
    private var connectionVerified = false
    
    init {
        try {
            // Credentials are fetched only if one of the three values is null; if they are still
            // missing, construction throws and instance stays null, so the next getInstance tries
            // again.
            if (!hasCredentials()) {
                AuthServer.fetchCredentials(context)
                if (!hasCredentials()) {
                    throw ServerConnectionException()
                }
            }
            // Building the transfer utility here makes setup failures surface during construction
            // rather than on the first transfer.
            getTransferUtility(context)
        } catch (e: NotConnectedException) {
            AppLogger.logNonFatal(e)
            throw ServerConnectionException()
        } catch (e: InternalErrorException) {
            AppLogger.logNonFatal(e)
            throw ServerConnectionException()
        }
    }
    
    companion object {
        private var instance: S3TransferClient? = null
        
        /**
         * Synchronized, so concurrent first calls create only one instance.
         */
        @Synchronized
        @Throws(ServerConnectionException::class)
        fun getInstance(context: Context): S3TransferClient {
            if (instance == null) {
                // The application context is used so the singleton does not keep the caller's
                // context.
                val newInstance = S3TransferClient(context.applicationContext)
                instance = newInstance
            }
            return instance!!
        }
    }
    
    @Synchronized
    private fun initTransferUtility(context: Context) {
        // The synchronized null check makes repeated calls build at most one TransferUtility.
        if (transferUtility == null) {
            // If getS3Client returns null because credentials are missing, the !! throws
            // NullPointerException, which the callers here do not catch.
            val builder = TransferUtility.builder()
                .s3Client(getS3Client()!!)
                .context(context)
            
            // Creates the network-loss handler that TransferUtility relies on for reacting to lost
            // connectivity before the utility is built.
            TransferNetworkLossHandler.getInstance(context)
            transferUtility = builder.build()
        }
    }
    
    /**
     * Cached once built, so later changes to the AuthServer keys are not reflected.
     */
    private var credentials: BasicAWSCredentials? = null
    @Throws(AuthServer.S3WithoutCredentialsException::class)
    private fun getCredentials(): BasicAWSCredentials? {
        // Builds credentials only when none are cached and all three values exist; if any value is
        // missing it throws even when credentials are already cached.
        if (credentials == null && hasCredentials())
            credentials = BasicAWSCredentials(
                AuthServer.s3AccessKey,
                AuthServer.s3SecretKey
            )
        else if (!hasCredentials()) {
            throw AuthServer.S3WithoutCredentialsException(
                "One or more S3 information are missing"
            )
        }
        return credentials
    }
    
    private var s3Client : AmazonS3Client? = null
    private fun getS3Client(): AmazonS3Client? {
        // A missing-credentials exception is logged and swallowed, so this returns null instead of
        // throwing.
        try {
            if (s3Client == null) {
                val clientConfiguration = ClientConfiguration()
                // Both timeouts are 180000 ms, that is three minutes; with no retry policy a
                // failed request reaches the caller after one attempt.
                clientConfiguration.connectionTimeout = 180000
                clientConfiguration.socketTimeout = 180000
                clientConfiguration.retryPolicy = PredefinedRetryPolicies.NO_RETRY_POLICY
                
                s3Client = AmazonS3Client(
                    getCredentials(),
                    Region.getRegion(Regions.US_EAST_1),
                    clientConfiguration
                )
            }
        } catch (e: AuthServer.S3WithoutCredentialsException) {
            AppLogger.logNonFatal(e)
        }
        
        return s3Client
    }
    
    
    private fun getTransferUtility(context: Context): TransferUtility {
        if (transferUtility == null)
            initTransferUtility(context)
        
        return transferUtility!!
    }
    
    @Throws(ServerConnectionException::class)
    fun verifyConnection() {
        // Runs at most once per instance after success; a null client skips the check without
        // error.
        if (getS3Client() != null && !connectionVerified) {
            try {
                // The listing result is discarded; the call only tests that the bucket is
                // reachable with these credentials.
                getS3Client()!!.listObjects(AuthServer.s3BucketName)
            } catch (e: AmazonClientException) {
                AppLogger.logNonFatal(e)
                throw ServerConnectionException()
            }
            // Not reached when the listing fails, so the next call checks again.
            connectionVerified = true
        }
    }
    
    @Throws(ServerConnectionException::class)
    fun downloadFile(context: Context, s3BucketName: String, fileKey: String, whereToPut: File): TransferObserver {
        try {
            // Downloads verify the connection first; the upload methods below do not.
            verifyConnection()
            
            val transferUtility = getTransferUtility(context)
            
            // Returns at once with an observer; the transfer runs in the background and reports
            // progress and errors through that observer.
            return transferUtility.download(s3BucketName, fileKey, whereToPut)
        } catch (e: AmazonClientException) {
            AppLogger.logNonFatal(e)
            throw ServerConnectionException()
        }
    }
    
    fun hasCredentials(): Boolean {
        // All three values must be non-null; empty strings still count as present.
        return AuthServer.s3AccessKey != null
                && AuthServer.s3SecretKey != null
                && AuthServer.s3BucketName != null
    }
    
    @Throws(ServerConnectionException::class)
    fun listObjects(bucketName: String, prefix: String): List<S3ObjectSummary> {
        try {
            // objectSummaries holds only a single response page of the listing; further pages are
            // not requested here.
            return getS3Client()!!.listObjects(bucketName, prefix).objectSummaries
        } catch (e: AmazonClientException) {
            AppLogger.logNonFatal(e)
            throw ServerConnectionException()
        }
    }
    
    @Throws(ServerConnectionException::class)
    fun uploadFile(context: Context, s3BucketName: String, key: String, deviceMetadata: File): TransferObserver {
        try {
            // No verifyConnection call here, so a bad connection shows up through the observer
            // rather than as an exception.
            return getTransferUtility(context).upload(
                s3BucketName,
                key,
                deviceMetadata
            )
        } catch (e: AmazonClientException) {
            AppLogger.logNonFatal(e)
            throw ServerConnectionException()
        }
    }
    
    @Throws(ServerConnectionException::class)
    fun uploadFileWithAcl(context: Context, s3BucketName: String, key: String, deviceMetadata: File, acl: CannedAccessControlList): TransferObserver? {
        try {
            return getTransferUtility(context).upload(
                s3BucketName, key, deviceMetadata, acl
            )
            
        } catch (e: AmazonClientException) {
            AppLogger.logNonFatal(e)
            throw ServerConnectionException()
        }
    }
}
