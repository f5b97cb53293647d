package signature

import g7.c_2

/**
 * Only type is non-null. value is mutable and the only property without a c_2 key.
 */
data class InputField(
    @c_2("type") val type: String,
    @c_2("title") val title: String?,
    @c_2("key") val key: String?,
    @c_2("maxlength") val maxlength: Int?,
    var value: String?,
    @c_2("options") val options: List<String>?,
    @c_2("default") val default: String?,
    @c_2("preFillValue") val preFillValue: String?,
    @c_2("mask") val mask: String?,
    @c_2("required") val required: Boolean?
)
