/*
 * Base fragment exposing the BaseViewModel scoped to the host activity, so its fragments share one
 * instance, plus a helper that refreshes validation messages for a given Validatable or, when none
 * is given, through the no-argument call.
 */
package br.com.cylerel.vistorias.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import br.com.cylerel.vistorias.ui.BaseViewModel
import br.com.cylerel.vistorias.validation.Validatable

open class BaseFragment : Fragment() {
    val inspectionViewModel: BaseViewModel by activityViewModels()

    protected fun dispatchRefreshValidationMessages(
        validatable: Validatable? = null,
    ) = when {
        validatable != null -> inspectionViewModel.dispatchRefreshValidationMessages(validatable)
        else -> inspectionViewModel.dispatchRefreshValidationMessages()
    }
}
