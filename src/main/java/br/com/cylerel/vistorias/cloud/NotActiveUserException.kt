package br.com.cylerel.vistorias.cloud

/**
 * Exception that keeps a nullable username and puts it into its message.
 */
class NotActiveUserException(val username: String?) : Exception("User $username is not active")
