/*
 * Turns a chosen chat action into a Reply, either at once or after the user fills in an input
 * view. Callers configure it fluently with setActionSelected, setColors and setPhotoInputListener,
 * then call request, which dispatches on the action type. Text and UserIdentifier actions build
 * their payload straight from the action properties. InputText and InputPhoto actions get a
 * ReplyView, handed to onPresentReplyView, whose completion later produces the Reply. Only a
 * presented photo view is remembered; setLastLocation and setPhotoTaked forward the location and
 * photo path to it.
 */
package br.com.cylerel.vistorias.chat.ui

import android.content.Context
import android.graphics.Color
import android.location.Location
import app.media.CapturedPhoto
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.model.ActionProperties
import br.com.cylerel.vistorias.chat.model.ActionSelected
import br.com.cylerel.vistorias.chat.model.ActionType
import br.com.cylerel.vistorias.chat.model.MessageType
import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.model.Reply
import br.com.cylerel.vistorias.chat.model.TextPayload
import br.com.cylerel.vistorias.chat.model.UserIdentifierPayload
import br.com.cylerel.vistorias.chat.ui.common.Colors
import br.com.cylerel.vistorias.chat.ui.view.reply.InputPhotoReplyView
import br.com.cylerel.vistorias.chat.ui.view.reply.InputTextReplyView
import br.com.cylerel.vistorias.chat.ui.view.reply.ReplyView

internal class ReplyRequester(val context: Context) {

    /**
     * These are the default colours until setColors is called. They reach a reply view only when
     * request creates it, so setColors must come before request to take effect.
     */
    private var colors = Colors(
        primary = Color.BLACK,
        secondary = Color.WHITE
    )
    private var actionSelected: ActionSelected? = null
    internal var photoInputListener: InputPhotoReplyView.InputPhotoListener? = null
    /**
     * Holds the last presented InputPhotoReplyView; other view types are never stored here.
     */
    private var replyView: ReplyView? = null

    /**
     * Returns null when no action has been selected. A reply to a Request parent is typed Response
     * and anything else Info, so answering an Info message yields another Info. The receiver is
     * the action's own receiver, falling back to the parent's sender.
     */
    private fun createReply(
        payload: Payload
    ): Reply? {
        return actionSelected?.let { selectedAction ->

            val type = when (selectedAction.parent.type) {
                is MessageType.Request -> MessageType.Response
                else -> MessageType.Info
            }

            val receiver = selectedAction.action.receiver
                ?: selectedAction.parent.sender

            Reply(
                type = type,
                category = selectedAction.category,
                parent = selectedAction.parent,
                receiver = receiver,
                payload = payload,
                action = selectedAction.action
            )

        }
    }

    /**
     * Returns a view only when the action type and its properties agree, such as InputText with
     * InputTextProperties. Any mismatch or other type yields null, and request then does nothing.
     */
    private fun getReplyView(
        type: ActionType,
        properties: ActionProperties
    ): ReplyView? {
        return when (type) {
            is ActionType.InputText -> if (properties is ActionProperties.InputTextProperties) InputTextReplyView(
                context,
                colors,
                properties
            ) else null
            is ActionType.InputPhoto -> if (properties is ActionProperties.InputPhotoProperties) InputPhotoReplyView(
                context,
                colors,
                properties
            ) else null
            else -> null
        }
    }

    fun setLastLocation(location: Location?) {
        replyView?.let {
            if (it is InputPhotoReplyView) {
                it.setLastLocation(location)
            }
        }
    }

    fun request(
        onPresentReplyView: (view: ReplyView) -> Unit,
        onReplyCancelled: () -> Unit,
        onReplyReady: (Reply?, CapturedPhoto?) -> Unit
    ) {

        // Wires a view's completion and cancellation to the caller's callbacks before presenting
        // it. For photo views it also relays camera requests through photoInputListener, which is
        // read when the camera is requested, so a listener set later still receives them.
        val presentReplyView = l@{ replyView: ReplyView ->

            replyView.onCompletedListener = { payload, optMetadata ->
                onReplyReady(createReply(payload), optMetadata)
            }

            replyView.onCancelledListener = {
                onReplyCancelled()
            }

            if (replyView is InputPhotoReplyView) {
                replyView.listener = (object : InputPhotoReplyView.InputPhotoListener {
                    override fun onCameraRequest() {
                        photoInputListener?.onCameraRequest()
                    }
                })

                this.replyView = replyView
            }

            onPresentReplyView(replyView)

        }

        // Returns without calling any callback when no action is selected or the action lacks a
        // type or properties.
        actionSelected?.action?.let { action ->
            val type = action.type
                ?: return

            val properties = action.properties
                ?: return

            when (type) {

                is ActionType.Text -> {
                    // A Text action whose properties do not match is dropped silently, and the
                    // UserIdentifier case below behaves the same way.
                    if (properties is ActionProperties.TextProperties) {
                        val payload = TextPayload(message = properties.message)
                        onReplyReady(createReply(payload), null)
                    }
                }

                is ActionType.UserIdentifier -> {
                    if (properties is ActionProperties.UserIdentifierProperties) {
                        // The user identifier is read from Chat at the moment the reply is built.
                        val payload = UserIdentifierPayload(
                            message = properties.message,
                            userIdentifier = Chat.userIdentifier
                        )
                        onReplyReady(createReply(payload), null)
                    }
                }

                else -> {
                    getReplyView(type = type, properties = properties)?.let {
                        presentReplyView(it)
                    }
                }

            }
        }
    }

    fun setActionSelected(actionSelected: ActionSelected): ReplyRequester {
        this.actionSelected = actionSelected
        return this
    }

    fun setColors(colors: Colors): ReplyRequester {
        this.colors = colors
        return this
    }

    fun setPhotoInputListener(listener: InputPhotoReplyView.InputPhotoListener): ReplyRequester {
        this.photoInputListener = listener
        return this
    }

    /**
     * Passes a captured photo's path to the stored photo view; it is ignored if no photo view has
     * been presented.
     */
    fun setPhotoTaked(photoPath: String) {
        replyView?.let {
            if (it is InputPhotoReplyView) {
                it.setTempPhotoPath(photoPath)
            }
        }
    }

}
