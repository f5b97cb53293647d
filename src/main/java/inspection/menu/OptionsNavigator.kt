package inspection.menu

import androidx.fragment.app.Fragment

/**
 * A simple interface that takes care of the navigation across the [Fragment] instances shown as
 * options.
 */
interface OptionsNavigator {

  /**
   * Navigates to the given [Fragment] instance.
   */
  fun navigateTo(fragment: Fragment)

  /**
   * Navigates back to the previous [Fragment] instance.
   */
  fun goBack()

  /**
   * Dismisses the options.
   */
  fun dismiss()
}
