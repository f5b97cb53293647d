/*
 * Shows an inspection's media as a horizontal, snapping RecyclerView with one page per item, and a
 * top bar of tools that change with the kind of media on the first visible page. The companion
 * launchers put extras into an Intent and start this screen for a result. GalleryViewModel
 * publishes the item list and a selected position. The activity observes both to fill the adapter
 * and to scroll. Scrolling reports the visible position back to the view model and refreshes the
 * tools. Tool taps go through confirmation dialogs to view-model calls or to the damage camera,
 * and on back the result tells the caller whether data changed.
 */
package br.com.cylerel.vistorias.ui.inspectionable.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.LinearSnapHelper
import app.analytics.AnalyticsTracker
import app.binding.PlayerBinding
import app.core.AppLogger
import app.inspection.InspectionPhoto
import app.inspection.InspectionVideo
import app.inspection.Photo
import app.inspection.Video
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.ui.InspectionActivity
import br.com.cylerel.vistorias.ui.camera.activity.damage.DamageCameraActivity
import br.com.cylerel.vistorias.ui.inspectionable.tabs.photo.gallery.PhotoCompareView
import extensions.hide
import extensions.invisible
import extensions.show

// The player layout's views under the names this screen gives them (same ids as PlayerBinding's).
private val PlayerBinding.alphaControlContainer get() = layout
private val PlayerBinding.comparativePhotoButton get() = primaryButton
private val PlayerBinding.editToolsView get() = controls
private val PlayerBinding.emptyMessageView get() = title
private val PlayerBinding.separator get() = divider
private val PlayerBinding.showInPDFButton get() = secondaryButton
private val PlayerBinding.takePhotoButton get() = coverImage
private val PlayerBinding.topBar get() = panel
private val PlayerBinding.trashButton get() = icon

/**
 * Inherits baseViewModel from InspectionActivity; here it is read only in onResume, for inspection
 * and section data used in screen tracking.
 */
class GalleryActivity : InspectionActivity() {

    private val viewModel: GalleryViewModel by viewModels()
    private lateinit var binding: PlayerBinding
    private lateinit var mAdapter: GalleryPagerAdapter
    /**
     * A single layout manager backs the list, so currentPosition reads the same list that the
     * selectedPositionLive observer scrolls.
     */
    private val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

    companion object Launcher {

        // All three launchers use request code 12 and the same keys for the shared extras, so the
        // caller gets every result in one onActivityResult branch.
        fun startForDamage(
            activity: FragmentActivity,
            inspectionId: Long,
            inspectionableId: Long,
            isEditable: Boolean,
            isReversed: Boolean,
            selectedIdentifier: String? = null,
            damageId: Long = -1,
            openLastPosition: Boolean = false
        ) {
            Intent(activity, GalleryActivity::class.java).apply {
                this.putExtra("INSPECTION_ID", inspectionId)
                this.putExtra("INSPECTIONABLE_ID", inspectionableId)
                this.putExtra("IS_EDITABLE", isEditable)
                this.putExtra("IS_REVERSED", isReversed)
                this.putExtra("DAMAGE_ID", damageId)
                this.putExtra("CURRENT_SELECTED_PHOTO_ID", selectedIdentifier)
                this.putExtra("OPEN_LAST", openLastPosition)
                // Inside apply, this is the Intent, so the freshly built Intent is what gets
                // started.
                activity.startActivityForResult(this, 12)
            }
        }

        fun startForComparison(
            activity: FragmentActivity,
            inspectionId: Long,
            isEditable: Boolean,
            isReversed: Boolean,
            selectedIdentifier: String? = null,
            inspectionableId: Long = -1,
            openLastPosition: Boolean = false,
            showTakeComparativePhoto: Boolean = false
        ) {
            Intent(activity, GalleryActivity::class.java).apply {
                this.putExtra("INSPECTION_ID", inspectionId)
                this.putExtra("IS_EDITABLE", isEditable)
                this.putExtra("IS_REVERSED", isReversed)
                this.putExtra("INSPECTIONABLE_ID", inspectionableId)
                this.putExtra("CURRENT_SELECTED_PHOTO_ID", selectedIdentifier)
                this.putExtra("OPEN_LAST", openLastPosition)
                // Only this launcher sets SHOW_CAPTURE_COMPARATIVE_PHOTO; the damage and
                // general-info launchers leave it absent.
                this.putExtra("SHOW_CAPTURE_COMPARATIVE_PHOTO", showTakeComparativePhoto)
                activity.startActivityForResult(this, 12)
            }
        }

        fun startForGeneralInfo(
            activity: FragmentActivity,
            inspectionId: Long,
            isEditable: Boolean,
            isReversed: Boolean,
            selectedIdentifier: String? = null,
            generalInfoId: Long = -1,
            openLastPosition: Boolean = false,
            openPrevious: Boolean = false
        ) {
            Intent(activity, GalleryActivity::class.java).apply {
                this.putExtra("INSPECTION_ID", inspectionId)
                this.putExtra("IS_EDITABLE", isEditable)
                // OPEN_PREVIOUS is sent only by the general-info launcher.
                this.putExtra("OPEN_PREVIOUS", openPrevious)
                this.putExtra("IS_REVERSED", isReversed)
                this.putExtra("GENERAL_INFO_ID", generalInfoId)
                this.putExtra("CURRENT_SELECTED_PHOTO_ID", selectedIdentifier)
                this.putExtra("OPEN_LAST", openLastPosition)
                activity.startActivityForResult(this, 12)
            }
        }
    }

    private fun selectedItem(): MediaPair? {
        // With no items, findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1), and
        // getOrNull turns that into null instead of throwing, so every caller must handle null.
        return mAdapter.items.getOrNull(index = currentPosition())
    }

    private fun currentPosition(): Int {
        // Uses the first visible page, not the centred one. After the snap helper settles only one
        // page shows, but mid-swipe a partly visible left page counts.
        return layoutManager.findFirstVisibleItemPosition()
    }

    private fun finishWithComparativePhoto() {
        // Only a Photo on the current page ends the screen. For any other media, or an empty list,
        // the tap does nothing and the gallery stays open.
        selectedItem()?.media?.let {
            if (it is Photo) {
                val intent = Intent()
                intent.putExtra("CURRENT_SELECTED_PHOTO_ID", it.identifier)
                intent.putExtra("CAPTURE_COMPARATIVE_PHOTO_REQUESTED", true)
                setResult(RESULT_OK, intent)
                finish()
                return
            }
        }
    }

    private fun showDeleteConfirmation() {
        showConfirmationDialog(
            title = getString(R.string.delete),
            message = getString(R.string.question_are_you_sure_want_to_delete),
            positiveButtonText = getString(R.string.yes),
            successCompletion = {
                selectedItem()?.let {
                    // The item is looked up when Yes is tapped, not when the dialog opens, so it
                    // is whatever page is visible at that moment.
                    viewModel.delete(it)
                }
            }
        )
    }

    private fun showRetakeDialog() {
        showConfirmationDialog(
            title = getString(R.string.retake_damage_photo),
            message = getString(R.string.message_retake_damage_photo),
            positiveButtonText = getString(R.string.take_photo),
            successCompletion = {
                selectedItem()?.let {
                    // Retake applies only to a DamagePhoto. The current media is deleted before
                    // the camera opens, and originalPhotoId is the localId of previousMedia when
                    // that is a Photo, otherwise null.
                    if (it.media is DamagePhoto) {
                        viewModel.delete(it)
                        DamageCameraActivity.Launcher.start(
                            activity = this,
                            inspectionId = viewModel.inspectionId,
                            inspectionableId = viewModel.inspectionableId,
                            damageId = viewModel.damageId,
                            originalPhotoId = (it.previousMedia as? Photo)?.localId
                        )
                    }
                }
            }
        )
    }

    private fun showConfirmationDialog(
        title: String,
        message: String,
        positiveButtonText: String,
        successCompletion: () -> Unit
    ) {
        // The empty Cancel handler and setCancelable(true) both close the dialog without calling
        // successCompletion; only the positive button runs it.
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .setPositiveButton(positiveButtonText) { _, _ ->
                successCompletion()
            }
            .setCancelable(true)
            .create()
        dialog.show()
    }

    private fun updateToolsVisibility() {
        val item = selectedItem()
        val media = item?.media
        when (media) {
            // The null case returns at once, so the top bar is not forced visible and the editable
            // and comparative checks below are skipped for an empty list.
            null -> {
                binding.editToolsView.hide()
                return
            }

            is Photo,
            is Video,
            is InspectionPhoto,
            is InspectionVideo -> {
                binding.separator.show()
                binding.trashButton.show()
                binding.takePhotoButton.hide()
                binding.alphaControlContainer.hide()
                // The label is picked again from isFlagged on every refresh, so it follows the
                // media's current flag after a scroll or a new list.
                binding.showInPDFButton
                    .setText(
                        if (media.isFlagged()) {
                            R.string.show_on_pdf
                        } else {
                            R.string.hide_on_pdf
                        }
                    )
                binding.showInPDFButton.show()
                binding.editToolsView.show()
            }

            is DamagePhoto,
            is DamageVideo -> {
                binding.separator.hide()
                binding.showInPDFButton.hide()
                binding.trashButton.show()
                // The safe cast is null for a DamageVideo, so videos always take the else branch.
                // A DamagePhoto gets the compare slider only when it has an original file path.
                if ((media as? DamagePhoto)?.getOriginalFilePath() != null) {
                    binding.takePhotoButton.show()
                    binding.alphaControlContainer.show()
                    binding.seekBar.progressDrawable.setColorFilter(
                        Color.WHITE, PorterDuff.Mode.SRC_IN
                    )
                    // Looks up the page by tag, for example "view3" at position 3, and applies the
                    // current slider value, so progress 40 gives the before image alpha 0.4 as
                    // soon as the page appears.
                    binding.recyclerView.findViewWithTag<PhotoCompareView>(
                        "view" + currentPosition()
                    ).setBeforeAlpha(
                        binding.seekBar.progress / 100f
                    )
                } else {
                    binding.alphaControlContainer.hide()
                    binding.takePhotoButton.hide()
                }

                binding.editToolsView.show()
            }

            else -> {
                // Unknown media types make the tools invisible, keeping their layout space, unlike
                // the GONE-style hide used elsewhere.
                binding.editToolsView.invisible()
            }
        }
        // Any non-null media forces the top bar visible, overriding a state left by toggleTopBar.
        binding.topBar.show()

        // Runs after the type branch and overrides it. A read-only gallery, or media marked
        // previous, shows no edit tools whatever its type.
        if (!viewModel.isEditable ||
            (media is InspectionPhoto && media.previous) ||
            (media is InspectionVideo && media.previous)
        ) {
            binding.editToolsView.hide()
        }

        // This button is handled apart from editToolsView, so it can show even when the edit tools
        // were hidden just above.
        if (media is Photo && viewModel.isCapturePhotoComparative) {
            binding.comparativePhotoButton.show()
        } else {
            binding.comparativePhotoButton.hide()
        }
    }

    private fun showItems(items: List<MediaPair>) {
        mAdapter.updateItems(items = items)
        if (items.isEmpty()) {
            binding.emptyMessageView.show() // Mostrar textView
        } else binding.emptyMessageView.hide()
        // Posting defers the refresh until after the adapter change is laid out. Calling it
        // directly could read the first visible position from the old list.
        binding.recyclerView.post {
            updateToolsVisibility()
        }
    }

    //region Init methods
    private fun initRecyclerView() {
        this.mAdapter = GalleryPagerAdapter(this)
        mAdapter.itemClickCallback = {
            toggleTopBar()
        }

        // During a compare drag the list is told not to intercept touches, so the gesture moves
        // the comparison instead of swiping pages. The end callback hands touch back.
        mAdapter.comparisonBeginCallback = {
            binding.recyclerView.requestDisallowInterceptTouchEvent(true)
        }

        mAdapter.comparisonEndCallback = {
            binding.recyclerView.requestDisallowInterceptTouchEvent(false)
        }

        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // onScrolled also fires while the user drags. The state check skips DRAGGING, so a
                // selection is reported only while settling or idle, which includes a programmatic
                // scrollToPosition.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE ||
                    recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING
                ) {
                    val position = currentPosition()
                    AppLogger.logUserAction("Open photoGallery " + position)
                    viewModel.selectPosition(position)
                    updateToolsVisibility()
                }
            }
        })
        binding.recyclerView.setAdapter(mAdapter)
        // LinearSnapHelper stops each fling with one page centred, which keeps currentPosition on
        // a single page once settled.
        val linearSnapHelper: SnapHelper = LinearSnapHelper()
        linearSnapHelper.attachToRecyclerView(binding.recyclerView)
    }

    private fun bindListeners() {
        binding.button.setOnClickListener {
            onBackPressed()
        }

        binding.showInPDFButton.setOnClickListener {
            selectedItem()?.let(viewModel::toggleShowInPdf)
        }

        binding.trashButton.setOnClickListener {
            showDeleteConfirmation()
        }

        binding.takePhotoButton.setOnClickListener {
            showRetakeDialog()
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val v = binding.recyclerView.findViewWithTag<PhotoCompareView>(
                    "view" + currentPosition()
                )
                // The null check covers pages without a compare view, such as videos, or a page
                // that is not laid out yet.
                if (v != null) v.setBeforeAlpha(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // The top bar starts hidden; updateToolsVisibility shows it once a page with media is on
        // screen.
        binding.topBar.hide()
    }

    private fun toggleTopBar() {
        // Only View.GONE counts as hidden. Any other visibility, including INVISIBLE, takes the
        // slide-up branch.
        if (binding.topBar.visibility == View.GONE) {
            binding.topBar.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.slide_down
                )
            )
            binding.topBar.show()
        } else {
            binding.topBar.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.slide_up
                )
            )
            binding.topBar.hide()
        }
    }

    //endregion
    //region Lifecycle Methods
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to request code 2035 with RESULT_OK and data. The returned damage photo
        // identifier is passed to selectPhoto, and a missing extra is ignored.
        if (requestCode == 2035 && resultCode == Activity.RESULT_OK && data != null) {
            val bundle = data.extras
            if (bundle != null) {
                val photoIdentifier = bundle.getString("RESULT_EXTRA_DAMAGE_PHOTO_ID")
                if (photoIdentifier != null) {
                    viewModel.selectPhoto(photoIdentifier)
                }
            }
        }
    }

    override fun onBackPressed() {
        // RESULT_OK tells the caller that media changed here, so it should reload. The result is
        // set before super, which finishes the activity and hands the result over.
        if (viewModel.isDataSetChanged) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initRecyclerView()
        bindListeners()
        // The comparative-photo button's listener is set here rather than in bindListeners; it
        // ends the screen through finishWithComparativePhoto.
        binding.comparativePhotoButton.setOnClickListener { finishWithComparativePhoto() }

        // Observers are registered last because showItems needs mAdapter and binding, which
        // initRecyclerView and inflate set up first.
        viewModel.mGalleryItemsLive.observe(this) {
            showItems(it)
        }
        viewModel.selectedPositionLive.observe(this) {
            // scrollToPosition jumps to the page without animation; the scroll listener then
            // reports it back through selectPosition.
            layoutManager.scrollToPosition(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // If the inspection data has not loaded yet, no screen view is tracked for this resume.
        val inspection = baseViewModel.getInspectionData().value ?: return
        // Damage takes precedence over general info. For example, damageId 5 with section order 1
        // gives DependencyDamageGallery; damageId 0 with generalInfoId 7 gives GeneralInfoGallery.
        // A missing or other section order falls to the Item names.
        val screenName = if (viewModel.damageId > 0) {
            when (baseViewModel.getSectionData().value?.order) {
                0 -> "BuildingDamageGallery"
                1 -> "DependencyDamageGallery"
                else -> "ItemDamageGallery"
            }
        } else if (viewModel.generalInfoId != -1L) {
            "GeneralInfoGallery"
        } else {
            when (baseViewModel.getSectionData().value?.order) {
                0 -> "BuildingGallery"
                1 -> "DependencyGallery"
                else -> "ItemGallery"
            }
        }
        AnalyticsTracker.trackScreenView(
            this,
            screenName,
            inspection.inspectionType?.type,
            inspection.uuid
        )
    }
    //endregion
}
