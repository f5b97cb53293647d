/*
 * Lists template items in a RecyclerView, one inflated row per item showing its name, icon and an
 * install button whose label and enabled state follow the item's status. setTemplates replaces the
 * whole list and redraws every row. The install and export callbacks live in the adapter and are
 * handed to each holder on every bind, and each holder looks up the item it is bound to only when
 * a button is clicked.
 */
package app.inspection.list2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ToolbarButton3Binding
import views.ViewVisibility
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.viewmodel.TemplateItem

class TemplateAdapter : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {
    private val templates = ArrayList<TemplateItem>()
    /**
     * Either callback may be null, in which case that button's click does nothing.
     */
    private var installCallback: ((template: TemplateItem) -> Unit)? = null
    private var exportCallback: ((template: TemplateItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val holder = ToolbarButton3Binding.inflate(LayoutInflater.from(parent.context), parent, false)

        return TemplateViewHolder(holder)
    }

    /**
     * The holder is bound before listeners are set; because listeners are reattached on every
     * bind, callbacks changed later reach a row only once it is bound again.
     */
    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val binding = templates[position]
        holder.bind(binding)
        holder.setOnInstallClicked(installCallback)
        holder.setOnExportClicked(exportCallback)
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen until the next call.
     */
    fun setTemplates(templates: List<TemplateItem>) {
        this.templates.clear();
        this.templates.addAll(templates);
        this.notifyDataSetChanged();
    }

    fun setOnInstallClicked(onInstallClicked: ((template: TemplateItem) -> Unit)?) {
        this.installCallback = onInstallClicked
    }

    fun setOnExportClicked(onExportClicked: ((template: TemplateItem) -> Unit)?) {
        this.exportCallback = onExportClicked
    }

    class TemplateViewHolder(private val binding: ToolbarButton3Binding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Null until the first bind; clicks before then are ignored.
         */
        private var boundTemplate: TemplateItem? = null;

        fun bind(templateItem: TemplateItem) {
            this.boundTemplate = templateItem;

            this.binding.titleText.text = templateItem.name

            if (templateItem.icon == null) {
                this.binding.iconImage.setImageResource(R.drawable.ic_action_file_question)
            } else {
                this.binding.iconImage.setImageDrawable(templateItem.icon)
            }

            // Only INSTALLED disables the action button, so installed items cannot be clicked to
            // install again.
            when (templateItem.status) {
                TemplateItem.Status.INSTALLED -> {
                    this.binding.actionButton.text = this.binding.root.context.getString(R.string.template_installed)
                    this.binding.actionButton.isEnabled = false
                }

                TemplateItem.Status.NOT_INSTALLED -> {
                    this.binding.actionButton.text = this.binding.root.context.getString(R.string.template_not_installed)
                    this.binding.actionButton.isEnabled = true
                }

                TemplateItem.Status.NOT_UPDATED -> {
                    this.binding.actionButton.text = this.binding.root.context.getString(R.string.template_not_updated)
                    this.binding.actionButton.isEnabled = true
                }

            }

            // backButton carries the export listener and is shown only for items that have a
            // template.
            if (templateItem.template != null) {
                ViewVisibility.show(this.binding.backButton)
            } else {
                ViewVisibility.hide(this.binding.backButton)
            }
        }

        fun setOnExportClicked(onExportClicked: ((template: TemplateItem) -> Unit)?) {
            this.binding.backButton.setOnClickListener { view ->
                boundTemplate?.let { template ->
                    onExportClicked?.invoke(template)
                }
            }
        }

        fun setOnInstallClicked(onInstallClicked: ((template: TemplateItem) -> Unit)?) {
            this.binding.actionButton.setOnClickListener { view ->
                boundTemplate?.let { template ->
                    onInstallClicked?.invoke(template)
                }
            }
        }
    }
}
