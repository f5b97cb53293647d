package resource

import br.com.cylerel.vistorias.common.service.Status

/**
 * The outcome of a load: its status, the data when there is some and, on error, the message and the server's
 * response code when one came back.
 */
data class Resource<out T>(val status: Status, val data: T?, val error: String?, val code: Int? = null) {
    companion object {
        fun <T> success(data: T? = null) = Resource(Status.SUCCESS, data, null)

        fun <T> error(error: String?, data: T? = null, code: Int? = null) = Resource(Status.ERROR, data, error, code)

        fun <T> loading(data: T? = null) = Resource(Status.LOADING, data, null)
    }
}
