/*
 * Routes the app's S3 calls to the shared S3TransferClient and builds object keys from the user's
 * cloud path plus device and inspection identifiers. The bucket is either passed in or taken from
 * AuthServer.s3BucketName. The cloud path is read once from RealEstate and then kept in this
 * object. Every method first obtains the client through S3TransferClient.getInstance, which can
 * throw ServerConnectionException when credentials cannot be fetched.
 */
package app.cloud

import android.content.Context

import br.com.cylerel.vistorias.model.RealEstate

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.S3ObjectSummary
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.authserver.ServerConnectionException
import com.bralezo.nkdroid.nksecurity.NKAuthorization

import java.io.File

import app.core.AppLogger

/**
 * CloudStorage
 *
 * Facade for AWS S3 cloud storage operations
 * Provides simple API for upload/download operations
 *
 * Usage:
 * - CloudStorage.isDeviceOnS3(context)
 * - CloudStorage.getCloudPath(context)
 *
 */
object CloudStorage {
    /**
     * Set on the first successful lookup and never cleared here, so a later change to the stored
     * RealEstate is not picked up while this object lives.
     */
    private var cachedPath: String? = null
    
    /**
     * Validate S3 bucket name is not null
     */
    private fun requireBucket(bucketName: String?): String {
        // A missing bucket becomes an S3WithoutCredentialsException, so callers get a credential
        // error instead of a null bucket reaching the SDK.
        if (bucketName == null) {
            throw AuthServer.S3WithoutCredentialsException("S3BucketName is missing or not yet retrieved")
        }
        return bucketName
    }
    
    /**
     * Get the shared S3 transfer client
     */
    @Throws(ServerConnectionException::class)
    private fun getClient(context: Context): S3TransferClient {
        // The first call builds the singleton and may fetch credentials from AuthServer, which is
        // why this can throw ServerConnectionException.
        return S3TransferClient.getInstance(context)
    }
    
    @Throws(ServerConnectionException::class)
    fun downloadFile(context: Context, remotePath: String, localFile: File, bucketName: String?): TransferObserver {
        // A bucket passed by the caller wins; AuthServer's bucket is used only when that is null,
        // and if both are null the call throws.
        val bucket = requireBucket(bucketName ?: AuthServer.s3BucketName)
        return getClient(context).downloadFile(context, bucket, remotePath, localFile)
    }
    
    /**
     * Get or cache the user's cloud path
     */
    fun getCloudPath(context: Context): String? {
        // Empty or blank cloud paths throw before the cache is set, so the cache stays null and
        // the next call tries RealEstate again.
        if (cachedPath == null) {
            val estate = RealEstate.get(context)
            if (estate.isEmpty()) throw AuthServer.S3WithoutCloudPathException("User doesn't has a cloud path")
            if (estate.cloudPath.isNullOrBlank()) throw AuthServer.S3WithoutCloudPathException("User doesn't has a cloud path")
            cachedPath = estate.cloudPath
        }
        return cachedPath
    }
    
    /**
     * List objects in device folder
     */
    @Throws(ServerConnectionException::class)
    fun listDeviceObjects(context: Context): List<S3ObjectSummary>? {
        val s3 = getClient(context)
        
        // Unlike the inspection listings, missing credentials return null here instead of
        // throwing.
        if (!s3.hasCredentials()) {
            return null
        }
        
        val bucket = AuthServer.s3BucketName
        // With a cloud path of "p" the prefix is "p/devices/", so every device's objects are
        // listed.
        val path = "${getCloudPath(context)}/devices/"
        return s3.listObjects(bucket, path)
    }
    
    /**
     * Check if device exists on S3
     */
    @Throws(ServerConnectionException::class)
    fun isDeviceOnS3(context: Context): Boolean {
        val s3 = getClient(context)
        
        if (!s3.hasCredentials()) {
            AppLogger.logDebug("NK-DeviceMetadata", "isThisDeviceOnS3? dont have credentials")
            return false
        }
        
        val deviceUUID = NKAuthorization.getInstance(context).getDeviceUuid()
        val bucket = AuthServer.s3BucketName
        // Any object whose key starts with this prefix counts as the device being present.
        val prefix = "${getCloudPath(context)}/devices/$deviceUUID"
        
        val objects = s3.listObjects(bucket, prefix)
        AppLogger.logDebug("NK-DeviceMetadata", "isThisDeviceOnS3? ${objects.isNotEmpty()}")
        
        return objects.isNotEmpty()
    }
    
    /**
     * List inspection objects
     */
    fun listInspectionObjects(
        context: Context,
        deviceUUID: String?,
        inspectionUUID: String?,
        filename: String?
    ): List<S3ObjectSummary> {
        val client = getClient(context)
        
        // Missing credentials raise S3WithoutCloudPathException here, not the credentials
        // exception used by requireBucket.
        if (!client.hasCredentials()) {
            throw AuthServer.S3WithoutCloudPathException("Don't have access key or secret key")
        }
        
        val bucket = AuthServer.s3BucketName
        // Inspection keys are not under devices/: device "d1", inspection "i1" and filename
        // "f.jpg" give "p/d1/i1/f.jpg"; a null argument is interpolated as the text "null".
        val prefix = "${getCloudPath(context)}/$deviceUUID/$inspectionUUID/$filename"
        return client.listObjects(bucket, prefix)
    }
    
    /**
     * List default inspection objects
     */
    fun listDefaultInspectionObjects(
        context: Context,
        deviceUUID: String?,
        inspectionUUID: String?
    ): List<S3ObjectSummary> {
        val s3 = getClient(context)
        
        if (!s3.hasCredentials()) {
            throw AuthServer.S3WithoutCloudPathException("Don't have access key or secret key")
        }
        
        // Passes the fixed filename shown as the last key segment, so it lists objects whose names
        // start with it.
        return listInspectionObjects(context, deviceUUID, inspectionUUID, "ve")
    }
    
    /**
     * Upload file to S3
     */
    @Throws(ServerConnectionException::class)
    fun uploadFile(
        context: Context,
        remotePath: String,
        fileToTransfer: File,
        bucketName: String?,
        acl: CannedAccessControlList?
    ): TransferObserver {
        // Same bucket rule as downloadFile: an explicit bucket first, then AuthServer's, otherwise
        // an exception.
        val bucket = requireBucket(bucketName ?: AuthServer.s3BucketName)
        
        // With an ACL the ACL upload is tried first; if it returns null, a plain upload without
        // any ACL is started instead.
        return if (acl != null) {
            getClient(context).uploadFileWithAcl(context, bucket, remotePath, fileToTransfer, acl)
                ?: getClient(context).uploadFile(context, bucket, remotePath, fileToTransfer)
        } else {
            getClient(context).uploadFile(context, bucket, remotePath, fileToTransfer)
        }
    }
}
