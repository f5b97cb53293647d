/*
 * Exception naming a missing S3 file, with the filename in its localized message.
 */
package br.com.cylerel.vistorias.cloud

class CloudInspectionFileNotFoundException(val filename: String): Exception() {
    override fun getLocalizedMessage(): String = "File not found on S3. - $filename"
}
