package br.com.cylerel.vistorias.cloud

/**
 * Exception that keeps a nullable username and puts it into its message.
 */
class NotInspectorRoleException(val username: String?) : Exception("User $username is not a inspector")
