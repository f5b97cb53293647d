/*
 * Provides shared plumbing for option screens shown inside a parent fragment that implements
 * OptionsNavigator. Subclasses get an inspection id through arguments built by createArgs.
 * onCreate reads the id and a parent height from the arguments on first creation, or from saved
 * state after recreation, and onSaveInstanceState writes both back. onAttach takes the navigator
 * from the parent fragment and onDetach clears it, so dismiss, goBack and showChild do nothing
 * while the fragment is detached.
 */
package inspection.menu

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionDbRepository

/**
 * A template [Fragment] that is meant to be used as a child of a [Fragment] implementing
 * [OptionsNavigator].
 */
abstract class BaseOptionsFragment : Fragment() {

  companion object Args {

    private const val INSPECTION_ID_KEY = "INSPECTION_ID_KEY"
    private const val PARENT_HEIGHT_IN_PX_KEY = "PARENT_HEIGHT_IN_PX_KEY"

    fun createArgs(inspectionId: Long): Bundle {
      return Bundle().apply {
        putLong(INSPECTION_ID_KEY, inspectionId)
      }
    }
  }

  private var navigator: OptionsNavigator? = null

  var inspectionId: Long = 0L
    private set

  private var parentHeightPx: Int = 0

  /**
   * The [Inspection] loaded from the repository for [inspectionId].
   */
  val inspection: Inspection by lazy {
    // Loaded once, on first access, with whatever inspectionId holds then, so it must not be read
    // before onCreate restores the id; a null result from the repository throws.
    InspectionDbRepository().getInspection(inspectionId)!!
  }

  fun dismiss() {
    navigator?.dismiss()
  }

  /**
   * A stored height of zero means no height was given, so callers get null and keep their own
   * layout height.
   */
  fun getParentHeightPx(): Int? = if (parentHeightPx > 0) parentHeightPx else null

  fun goBack() {
    navigator?.goBack()
  }

  fun showChild(fragment: BaseOptionsFragment) {
    navigator?.navigateTo(fragment)
  }

  private fun restoreState(args: Bundle?) {
    args?.run {
      inspectionId = getLong(INSPECTION_ID_KEY, 0L)
      parentHeightPx = getInt(PARENT_HEIGHT_IN_PX_KEY, 0)
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Attaching fails at once with an exception when there is no parent fragment or it is not a
    // navigator.
    if (parentFragment is OptionsNavigator) {
      navigator = parentFragment as OptionsNavigator
    } else {
      throw RuntimeException("$context must implement OptionsNavigator")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState == null) {
      restoreState(arguments)
    } else {
      restoreState(savedInstanceState)
    }
  }

  override fun onDetach() {
    super.onDetach()
    navigator = null
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.run {
      putLong(INSPECTION_ID_KEY, inspectionId)
      putInt(PARENT_HEIGHT_IN_PX_KEY, parentHeightPx)
    }
    super.onSaveInstanceState(outState)
  }
}
