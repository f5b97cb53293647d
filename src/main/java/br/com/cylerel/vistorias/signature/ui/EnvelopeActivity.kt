/*
 * Hosts the envelope flow in one container and keeps the envelope, signee and term ids in an
 * activity-scoped EnvelopeViewModel. On first creation the ids come from the launch intent, and
 * after recreation they come from the bundle that onSaveInstanceState fills under the same keys.
 * The first screen depends on whether a term id is set. The show methods then replace the
 * container with other screens, each pushed on the back stack with the same slide animations.
 */
package br.com.cylerel.vistorias.signature.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.signature.R
import br.com.cylerel.vistorias.signature.ui.gallery.GalleryFragment
import com.google.android.material.snackbar.Snackbar
import app.envelope.ui.EnvelopeFragment as TermsPreviewFragment
import app.envelope.ui.SigneeFragment
import fragment.EnvelopeFragment

class EnvelopeActivity : AppCompatActivity() {

    /**
     * Set at the start of onCreate, and every other member reads it, so using them before onCreate
     * throws.
     */
    lateinit var baseViewModel: EnvelopeViewModel

    companion object {

        /**
         * The launch intent and the saved-state bundle use the same keys, so both branches in
         * onCreate read the same names.
         */
        private const val SIGNEE_ID = "SIGNEE_ID"
        private const val TERM_ID = "TERM_ID"
        private const val ENVELOPE_ID = "ENVELOPE_ID"

        /**
         * Null signee or term ids are stored as null extras, which onCreate reads back as null.
         */
        fun start(
            context: Context,
            envelopeId: String,
            signeeId: String? = null,
            termId: String? = null
        ) {

            val intent = Intent(context, EnvelopeActivity::class.java).apply {

                putExtra(
                    SIGNEE_ID,
                    signeeId
                )

                putExtra(
                    TERM_ID,
                    termId
                )

                putExtra(
                    ENVELOPE_ID,
                    envelopeId
                )

            }

            context.startActivity(intent)

        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(
            savedInstanceState
        )

        // The model is scoped to this activity, so the same instance outlives configuration
        // changes.
        baseViewModel = ViewModelProvider(
            owner = this
        ).get(
            modelClass = EnvelopeViewModel::class.java
        )

        // A fresh start takes the ids from the intent, and a recreation overwrites them with the
        // values saved in onSaveInstanceState.
        when (savedInstanceState) {

            null -> {

                intent.apply {

                    baseViewModel.setEnvelopeId(getStringExtra(
                        ENVELOPE_ID
                    ))

                    baseViewModel.setSigneeId(getStringExtra(
                        SIGNEE_ID
                    ))

                    baseViewModel.setTermId(getStringExtra(
                        TERM_ID
                    ))

                }

            }

            else -> {

                baseViewModel.setEnvelopeId(savedInstanceState.getString(
                    ENVELOPE_ID
                ))

                baseViewModel.setSigneeId(savedInstanceState.getString(
                    SIGNEE_ID
                ))

                baseViewModel.setTermId(savedInstanceState.getString(
                    TERM_ID
                ))

            }

        }

        //configurar o layout
        setContentView(R.layout.activity_envelope)

        // Fragments are added only on a fresh start, because the fragment manager restores its own
        // fragments and back stack after recreation.
        if (savedInstanceState == null) {

            // For example, start(ctx, "E1") shows SigneeFragment, and start(ctx, "E1", termId =
            // "T1") shows EnvelopeFragment; commitNow runs synchronously and adds no back-stack
            // entry.
            when (baseViewModel.getTermId()) {

                null -> {

                    // Execute using the extension
                    supportFragmentManager.commitNow {
                        replace(
                            R.id.container,
                            SigneeFragment.create()
                        )
                    }

                }

                else -> {

                    supportFragmentManager.commitNow {
                        replace(
                            R.id.container,
                            EnvelopeFragment.create()
                        )
                    }

                }

            }

        }

    }

    /**
     * This stores the current values, including any change made by showSignee, so they survive
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {

        outState.putString(
            SIGNEE_ID,
            baseViewModel.getSigneeId()
        )

        outState.putString(
            TERM_ID,
            baseViewModel.getTermId()
        )

        outState.putString(
            ENVELOPE_ID,
            baseViewModel.getEnvelopeId()
        )

        super.onSaveInstanceState(
            outState
        )

    }

    /**
     * The signee and envelope ids must both be set, or the non-null assertions throw before any
     * transaction starts.
     */
    fun showPhotoGallery(
        photoPosition: Int
    ) {

        val termId = baseViewModel.getSigneeId()!!
        val envelopeId = baseViewModel.getEnvelopeId()!!

        supportFragmentManager.commit {

            // The last two animations (enter_from_left, exit_to_right) play when this entry is
            // popped.
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )

            replace(
                R.id.container,
                GalleryFragment.newInstance(
                    termId,
                    envelopeId,
                    photoPosition
                )
            )

            // The back-stack entry lets Back return to the previous screen.
            addToBackStack(null)

        }

    }

    fun showSignaturePad() {

        supportFragmentManager.commit {

            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )

            replace(
                R.id.container,
                TermsPreviewFragment.newInstance()
            )

            addToBackStack(null)

        }

    }

    fun showEnvelopeSummary() {

        supportFragmentManager.commit {

            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )

            replace(
                R.id.container,
                SignatureFragment.newInstance()
            )

            addToBackStack(null)

        }

    }

    fun showSignee(
        signeeId: String? = null
    ) {

        // Calling without an argument clears the signee id.
        baseViewModel.setSigneeId(signeeId)

        supportFragmentManager.commit {

            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )

            replace(
                R.id.container,
                SigneeFragment.create()
            )

            addToBackStack(null)

        }

    }

    /**
     * This pops one entry, or two when more than one exist: a count of 3 leaves one entry, 2 or 1
     * returns to the initial fragment, and 0 pops nothing.
     */
    fun navigateBackWithMessage() {

        val backstackCount = supportFragmentManager.backStackEntryCount

        supportFragmentManager.popBackStack()

        if (backstackCount > 1) {

            supportFragmentManager.popBackStack()

        }

        // The snackbar is anchored to the window's content view, not to the fragment being popped.
        Snackbar.make(
            findViewById(
                android.R.id.content
            ),
            R.string.navigate_back_message,
            Snackbar.LENGTH_SHORT
        ).show()

    }


}
