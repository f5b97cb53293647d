/*
 * Models the kind of a message's content as a fixed set of singletons, each carrying the string it
 * is written as, plus Unknown, which keeps any other string. Message and MessageContent hold it,
 * so it is Serializable.
 */
package br.com.cylerel.vistorias.chat.model

import java.io.Serializable

sealed class ContentType(val name: String) : Serializable {

    object Text: ContentType(TYPE_TEXT)
    object UserIdentifier: ContentType(TYPE_USER_IDENTIFIER)
    object Function: ContentType(TYPE_FUNCTION)
    object Workflow: ContentType(TYPE_WORKFLOW)
    object Image: ContentType(TYPE_IMAGE)
    object Photo: ContentType(TYPE_PHOTO)
    object Label: ContentType(TYPE_LABEL)
    object Bulletin: ContentType(TYPE_BULLETIN)
    class Unknown(name: String): ContentType(name)

    companion object {

        const val TYPE_TEXT = "text"
        const val TYPE_USER_IDENTIFIER = "user_identifier"
        const val TYPE_FUNCTION = "opt"
        const val TYPE_WORKFLOW = "workflow"
        const val TYPE_IMAGE = "image"
        const val TYPE_PHOTO = "photo"
        const val TYPE_LABEL = "label"
        const val TYPE_BULLETIN = "bulletin"

        /**
         * Matches the exact, case-sensitive string. For example, "opt" gives Function, while
         * "Text" or any unlisted string gives a new Unknown carrying that string. Unknown does not
         * override equality, so compare Unknown values by name, not by instance.
         */
        fun valueOf(name: String) = when (name) {
            Function.name -> Function
            Text.name -> Text
            UserIdentifier.name -> UserIdentifier
            Image.name -> Image
            Photo.name -> Photo
            Workflow.name -> Workflow
            Label.name -> Label
            Bulletin.name -> Bulletin
            else -> Unknown(name)
        }
    }
}
