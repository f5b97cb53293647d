/*
 * Turns an existing inspection into a new one by picking a transformer strategy from the source
 * type and the target template or merge inspection, then running it off the main thread. create
 * builds the object, whose init chooses the strategy and may show a loading dialog that names it,
 * and then immediately launches the work on the activity's lifecycle scope. The strategy runs on
 * the IO dispatcher, and its result comes back on the main thread to onFinished, which notifies
 * the listener and dismisses the dialog.
 */
package br.com.cylerel.vistorias.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.core.AppLogger
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.transformer.TransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.ApplyModelOnInspectionTransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.BasicTransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.ClearInspectionTransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.DamageTransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.MinimalTransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.PlainTransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.ResetTransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.StandardTransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.TemplateTransformerStrategy
import br.com.cylerel.vistorias.common.transformer.strategies.UnverifiedTransformerStrategy
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InspectionTransformer private constructor(
    private val activity: FragmentActivity,
    private val sourceInspection: Inspection,
    private val targetTemplate: Template?,
    private val inspectionToMerge: Inspection?,
    private val finishListener: Listener?,
    showDialog: Boolean
) {

    /**
     * Set by selectStrategy during init and left null when no case matches; transform relies on it
     * being set.
     */
    private var strategy: TransformerStrategy? = null
    /**
     * Created only when showDialog is true; onFinished dismisses it.
     */
    private var progressDialog: LoadingDialog? = null

    init {
        // Must run before the dialog is built, because the dialog's message is the chosen
        // strategy's name.
        selectStrategy()
        if (showDialog) {
            progressDialog = LoadingDialog.Companion.showInActivity(
                activity,
                activity.getString(R.string.transformer_dialog_title),
                strategy?.getStrategyName() ?: "",
                R.drawable.ic_inspections_list
            )
        }
    }

    private suspend fun transform(): Inspection {
        // Both the template and the merge inspection are forwarded, though only one of them
        // decided which strategy was chosen.
        return strategy!!
            .setTemplate(targetTemplate)
            .setMergeInspection(inspectionToMerge)
            .transform(sourceInspection)
    }

    private fun execute(scope: CoroutineScope) {
        scope.launch(Dispatchers.Main) {
            try {
                // The strategy work runs on IO, and the surrounding launch resumes on Main, so the
                // listener and the dialog are touched on the UI thread.
                val result = withContext(Dispatchers.IO) {
                    transform()
                }
                // The callbacks run only while the coroutine is still active.
                if (isActive) {
                    onFinished(result)
                }
            } catch (e: CancellationException) {
                // A cancellation is only logged as non-fatal, and no listener callback is made.
                AppLogger.logNonFatal(e)
            }
        }

    }

    /**
     * A target template takes precedence: the merge inspection is consulted only when
     * targetTemplate is null, and then only a modelo merge inspection yields a strategy. The when
     * is checked top to bottom, so a modelo target gets ResetTransformerStrategy even if the
     * source is also modelo; entrada to saida gets ClearInspectionTransformerStrategy, while
     * conferencia to saida falls through to PlainTransformerStrategy.
     */
    private fun selectStrategy() {
        if (targetTemplate != null) {
            val targetTemplateType = InspectionType.findByType(targetTemplate.inspectionType)
            strategy = when {
                targetTemplateType == InspectionType.modelo -> {
                    ResetTransformerStrategy(activity)
                }
                sourceInspection.inspectionType == InspectionType.modelo -> {
                    TemplateTransformerStrategy(activity)
                }
                sourceInspection.inspectionType == InspectionType.entrada && targetTemplateType == InspectionType.saida -> {
                    ClearInspectionTransformerStrategy(activity)
                }
                sourceInspection.inspectionType == InspectionType.entrada && targetTemplateType == InspectionType.aditivo -> {
                    MinimalTransformerStrategy(activity)
                }
                sourceInspection.inspectionType == InspectionType.saida && targetTemplateType == InspectionType.conferencia -> {
                    DamageTransformerStrategy(activity)
                }
                sourceInspection.inspectionType == InspectionType.conferencia && targetTemplateType == InspectionType.conferencia -> {
                    BasicTransformerStrategy(activity)
                }
                sourceInspection.inspectionType == InspectionType.inventario && targetTemplateType == InspectionType.curtaTemporada -> {
                    StandardTransformerStrategy(activity)
                }
                sourceInspection.inspectionType == InspectionType.acompanhamentoObra && targetTemplateType == InspectionType.acompanhamentoObra -> {
                    UnverifiedTransformerStrategy(activity)
                }
                else -> {
                    PlainTransformerStrategy(activity)
                }
            }
        } else if (inspectionToMerge != null) {
            if (inspectionToMerge.inspectionType == InspectionType.modelo) {
                strategy = ApplyModelOnInspectionTransformerStrategy(activity)
            }
        }
    }

    /**
     * execute passes only non-null results, so onCancelled is reached only when some caller passes
     * null directly; in either case the dialog is dismissed after the listener.
     */
    fun onFinished(inspection: Inspection?) {
        if (finishListener != null) {
            if (inspection == null) {
                finishListener.onCancelled()
            } else {
                finishListener.onInspectionReady(inspection)
            }
        }

        progressDialog?.dismiss()
    }

    companion object {
        fun create(
            activity: FragmentActivity,
            sourceInspection: Inspection,
            targetTemplate: Template?,
            inspectionToMerge: Inspection?,
            listener: Listener?,
            showDialog: Boolean = true
        ): InspectionTransformer =
            InspectionTransformer(
                activity, sourceInspection, targetTemplate, inspectionToMerge, listener, showDialog
            ).apply {
                // The work starts as soon as the object is built and is tied to the activity's
                // lifecycle scope, so callers make no further call.
                execute(activity.lifecycleScope)
            }

        /**
         * Passes no merge inspection and keeps the default of showing the dialog.
         */
        fun createWithoutMerge(
            activity: FragmentActivity,
            sourceInspection: Inspection,
            targetTemplate: Template?,
            listener: Listener?
        ): InspectionTransformer =
            create(activity, sourceInspection, targetTemplate, null, listener)
    }

    /**
     * When driven by execute, these callbacks run on the main thread.
     */
    interface Listener {
        fun onInspectionReady(inspection: Inspection)
        fun onCancelled()
    }

}
