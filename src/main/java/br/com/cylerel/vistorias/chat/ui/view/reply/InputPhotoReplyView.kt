/*
 * Shows a chat reply input that pairs a text message with one captured photo. The host supplies
 * the photo through setTempPhotoPath and can supply a location through setLastLocation. A tap on
 * the camera icon at the end of the text field asks the listener for a new photo instead. The send
 * button appears only while the text is not blank and a photo path is held. Sending runs
 * getPayload, which builds a processed photo, derives its uuid and deletes the temp file, then
 * passes the payload and the processed photo to onCompletedListener.
 */
package br.com.cylerel.vistorias.chat.ui.view.reply

import android.content.Context
import android.graphics.PorterDuff
import android.location.Location
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.model.ActionProperties
import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.model.PhotoPayload
import br.com.cylerel.vistorias.chat.ui.common.Colors
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import app.media.CapturedPhoto
import app.media.MediaNamespaces
import uuid.FileUuidGenerator
import java.io.File

class InputPhotoReplyView(
    context: Context,
    val colors: Colors,
    val properties: ActionProperties.InputPhotoProperties
) : ReplyView(context) {
    interface InputPhotoListener {
        fun onCameraRequest()
    }

    /**
     * Set only by getPayload, so it is null until the first payload is built and then holds the
     * most recently processed photo.
     */
    private var photoFile: CapturedPhoto? = null
    /**
     * Used once per payload; a null value is passed straight to the builder's setLocation.
     */
    private var lastLocation: Location? = null
    var listener: InputPhotoListener? = null

    /**
     * Each lookup runs on first access and is cached, including a null result, so a missing id
     * makes every later use of that view a no-op.
     */
    private val hintMessage: TextView? by lazy {
        findViewById(R.id.hintMessage)
    }

    private val textMessage: EditText? by lazy {
        findViewById(R.id.textMessage)
    }

    private val sendMessageButton: ImageView? by lazy {
        findViewById(R.id.sendMessageButton)
    }

    private val closeMessageButton: ImageView? by lazy {
        findViewById(R.id.closeMessageButton)
    }

    private val buttonsContainer: LinearLayout? by lazy {
        findViewById(R.id.buttonsContainer)
    }

    private val photoPreviewContainer: FrameLayout? by lazy {
        findViewById(R.id.previewContainer)
    }

    private val photoPreview: ImageView? by lazy {
        findViewById(R.id.previewPhoto)
    }

    private val photoPreviewDelete: ImageView? by lazy {
        findViewById(R.id.previewDelete)
    }

    /**
     * A non-null value gates sending. This view deletes the temp file whenever it is replaced,
     * removed or consumed by getPayload.
     */
    private var photoPath: String? = null

    /**
     * Only afterTextChanged acts, re-choosing between the send and close buttons after every edit.
     */
    private val messageFieldWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            this@InputPhotoReplyView.refreshCloseOrSendButton()
        }
    }

    /**
     * Inflation has to come before setup, because the lazy lookups would otherwise cache null and
     * leave the view unstyled and unwired.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(getViewResource(), this, true)
        setup()
    }

    override fun getViewResource(): Int = R.layout.chat_channel_action_input_photo

    override fun getTransitionView(): View? = textMessage

    /**
     * The photo is stamped with a timestamp and lastLocation, compressed and sized to 1024 by 768.
     * Its uuid is generated from the processed file in the chat photos namespace. Clearing
     * photoPath afterwards means each temp photo yields one payload.
     */
    override fun getPayload(): Payload {
            val text = textMessage?.text?.toString() ?: ""

            // Requires a selected photo. The send button, the usual caller, does nothing while
            // photoPath is null.
            val file = File(photoPath!!)

            val location = lastLocation

            val finalFile = CapturedPhoto.Builder(context, file)
                .setTimestamp(true)
                .setLocation(location)
                .setCompress(true)
                .setResolution(1024, 768)
                .build()

            // Stored so that send can hand the processed photo to the listener together with the
            // payload.
            this.photoFile = finalFile

            val uuid = FileUuidGenerator.generate(
                finalFile.file,
                MediaNamespaces.CHAT_PHOTOS_NAMESPACE
            )

            // Deletion runs only after the builder and the uuid generator have finished reading
            // the file.
            deleteTempFile(photoPath)
            photoPath = null

            val label = properties.label
            return PhotoPayload(label, text, uuid!!, null)
        }

    override fun afterTransitionFinish() {
        super.afterTransitionFinish()

        // Each view starts fully transparent and fades to opaque over 300 ms.
        val animateIn: (View?) -> Unit = { view ->
            view?.visibility = VISIBLE

            view?.alpha = 0f
            view?.animate()?.alpha(1f)?.setDuration(300)?.start()
        }

        animateIn(buttonsContainer)
        animateIn(hintMessage)
    }

    /**
     * Hides the buttons and hint while the transition runs; afterTransitionFinish makes them
     * visible again.
     */
    override fun beforeTransitionStart() {
        super.beforeTransitionStart()
        if (buttonsContainer != null) {
            buttonsContainer!!.visibility = INVISIBLE
        }
        if (hintMessage != null) {
            hintMessage!!.visibility = INVISIBLE
        }
    }

    /**
     * Kotlin evaluates arguments left to right, so getPayload sets photoFile before it is read in
     * the same call. Without a listener, nothing is built or deleted.
     */
    override fun send() {
        val listener = onCompletedListener
        if (listener != null) {
            listener(getPayload(), photoFile)
        }
    }

    fun setLastLocation(location: Location?) {
        lastLocation = location
    }

    /**
     * Passing the path already held keeps its file; any other path deletes the previous temp file
     * first. The preview fades in, and Coil loads the image into it with a placeholder shown
     * meanwhile.
     */
    fun setTempPhotoPath(photoPath: String) {
        if (photoPath != this.photoPath) {
            deleteTempFile(this.photoPath)
        }

        this.photoPath = photoPath

        photoPreviewContainer?.visibility = VISIBLE

        photoPreviewContainer?.alpha = 0f
        photoPreviewContainer?.animate()?.alpha(1f)?.setDuration(300)?.start()

        photoPreview?.let {
            val coil: ImageLoader = Coil.imageLoader(it.context)
            val imageRequest: ImageRequest.Builder = ImageRequest.Builder(it.context)
                .data(photoPath)
                .target(it)
            imageRequest.placeholder(R.drawable.image_loading_placeholder)
            coil.enqueue(imageRequest.build())
        }

        refreshCloseOrSendButton()
    }

    /**
     * Does nothing for a null path or a file that no longer exists, and the result of delete is
     * ignored.
     */
    private fun deleteTempFile(path: String?) {
        path?.let {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * For example, the text "ok" with a photo shows send; the text "   " or no photo shows close.
     */
    private fun refreshCloseOrSendButton() {
        val text = textMessage?.text?.toString() ?: ""
        if (text.isNotBlank() && photoPath != null) {
            showSendButton()
        } else {
            showCloseButton()
        }
    }

    /**
     * Every tint uses colors.primary. The camera icon goes into the end compound slot, which is
     * index 2, where the touch listener reads its bounds.
     */
    private fun setup() {
        hintMessage?.text = properties.hint
        textMessage?.setText(properties.message)

        textMessage?.addTextChangedListener(messageFieldWatcher)

        // Hint & Text
        hintMessage?.setTextColor(colors.primary)
        textMessage?.background?.let {
            DrawableCompat.setTint(it, colors.primary)
        }

        // Camera Button
        val imageDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.round_photo_camera_black_18
        )
        imageDrawable?.let {
            val photoDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(photoDrawable, colors.primary)
            DrawableCompat.setTintMode(photoDrawable, PorterDuff.Mode.SRC_IN)
            textMessage?.setCompoundDrawablesWithIntrinsicBounds(null, null, photoDrawable, null)
        }

        // Send Button
        sendMessageButton?.background?.let {
            DrawableCompat.setTint(it, colors.primary)
        }

        // Close Button
        closeMessageButton?.background?.let {
            DrawableCompat.setTint(it, colors.primary)
        }

        closeMessageButton?.drawable?.let {
            DrawableCompat.setTint(it, colors.primary)
        }

        // Preview Delete
        photoPreviewDelete?.drawable?.let {
            DrawableCompat.setTint(it, colors.primary)
        }

        refreshCloseOrSendButton()

        // A tap released over the trailing camera icon requests a photo
        textMessage?.setOnTouchListener(fun(v: View?, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                val eventX = event.x
                val photoButton = textMessage!!.compoundDrawables[2]
                val bounds = photoButton.bounds
                // Example: width 1000, drawable width 48 and padding 16 give a start of 942, so an
                // ACTION_UP at x >= 926 counts as a camera tap.
                val photoButtonStart = textMessage!!.width - bounds.width() - 10

                if (eventX >= photoButtonStart - textMessage!!.paddingRight) {
                    listener?.onCameraRequest()
                    return true
                }
            }
            return false
        })

        // The watcher is removed first so that later text changes cannot toggle the buttons after
        // cancelling.
        closeMessageButton?.setOnClickListener {
            textMessage?.removeTextChangedListener(messageFieldWatcher)
            cancel()
        }
        // The watcher is removed before the field is cleared, so the cleared text does not swap
        // the send button back to close.
        sendMessageButton?.setOnClickListener {
            if (photoPath == null) return@setOnClickListener
            send()

            textMessage?.removeTextChangedListener(messageFieldWatcher)
            textMessage?.setText("")
        }

        // Removing the preview also deletes the temp file and drops the path, which brings back
        // the close button.
        photoPreviewDelete?.setOnClickListener {
            photoPreviewContainer?.visibility = GONE
            deleteTempFile(photoPath)

            photoPath = null

            refreshCloseOrSendButton()
        }
    }

    /**
     * Exactly one of the send and close buttons is visible at any time.
     */
    private fun showCloseButton() {
        sendMessageButton?.visibility = GONE
        closeMessageButton?.visibility = VISIBLE
    }

    private fun showSendButton() {
        sendMessageButton?.visibility = VISIBLE
        closeMessageButton?.visibility = GONE
    }
}
