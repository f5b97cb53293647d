/*
 * Turns field-type strings into a sealed hierarchy: five singleton objects stand for the known
 * names, and Unknown wraps any other string, so valueOf never returns null.
 */
package br.com.cylerel.vistorias.template.data.model

import java.io.Serializable

sealed class GeneralInfoFieldType(val name: String) : Serializable {

    object CustomRadio: GeneralInfoFieldType(TYPE_CUSTOM_RADIO)
    object Group: GeneralInfoFieldType(TYPE_GROUP)
    object Number: GeneralInfoFieldType(TYPE_NUMBER)
    object Radio: GeneralInfoFieldType(TYPE_RADIO)
    object Text: GeneralInfoFieldType(TYPE_TEXT)
    /**
     * Unknown is a class, not an object, so each call to valueOf with an unrecognised name makes a
     * new instance; compare these by name, not by identity.
     */
    class Unknown(name: String): GeneralInfoFieldType(name)

    companion object {

        const val TYPE_CUSTOM_RADIO = "customRadio"
        const val TYPE_GROUP = "group"
        const val TYPE_NUMBER = "number"
        const val TYPE_RADIO = "radio"
        const val TYPE_TEXT = "text"

        /**
         * Matching is exact and case-sensitive: "text" gives Text, while "Text" gives
         * Unknown("Text").
         */
        fun valueOf(name: String): GeneralInfoFieldType {
            return when (name) {
                Text.name -> Text
                Group.name -> Group
                Radio.name -> Radio
                CustomRadio.name -> CustomRadio
                Number.name -> Number

                else -> Unknown(name)
            }
        }
    }
}
