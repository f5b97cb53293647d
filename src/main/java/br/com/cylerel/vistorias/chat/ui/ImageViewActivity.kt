/*
 * Activity that shows one image from a path passed in its start intent. It loads the image with
 * Coil and offers a back button. The companion's open is the entry point: it packs the path into
 * the extra that onCreate later reads.
 */
package br.com.cylerel.vistorias.chat.ui

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.databinding.ActivityImageViewBinding
import coil.Coil
import coil.request.ImageRequest
import androidx.appcompat.app.AppCompatActivity

internal class ImageViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityImageViewBinding

    companion object {
        private const val IMAGE_PATH = "IMAGE_PATH"

        fun open(view: View, imagePath: String) {
            val context = view.context
            val intent = Intent(context, ImageViewActivity::class.java)
            intent.putExtra(IMAGE_PATH, imagePath)

            // Only an Activity context gets the basic ActivityOptions bundle; other contexts start
            // the activity without options.
            if (context is Activity) {
                context.startActivity(intent, ActivityOptions.makeBasic().toBundle())
            } else {
                context.startActivity(intent)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        // If the IMAGE_PATH extra is missing, nothing is loaded and only the back button works.
        intent.getStringExtra(IMAGE_PATH)?.let { imagePath ->
            binding.imageView.apply {
                val imageLoader = Coil.imageLoader(context)

                // The request targets this image view and shows the loading placeholder until Coil
                // delivers the image; enqueue loads it asynchronously.
                val request = ImageRequest.Builder(context)
                    .data(imagePath)
                    .target(this)
                    .apply {
                        placeholder(R.drawable.image_loading_placeholder)
                    }.build()

                imageLoader.enqueue(request)
            }
        }
    }

}
