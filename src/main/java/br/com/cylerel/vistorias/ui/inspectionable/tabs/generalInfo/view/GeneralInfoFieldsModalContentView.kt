/*
 * Builds the body of a general-info modal in Compose: a fixed title, a scrollable middle with an
 * optional subtitle, one row per field picked by its template type, optional tags and a media
 * gallery, then the action buttons. The showingPrevious flag switches the middle from the current
 * fields and media to the previous ones and disables their inputs. The caller owns the data and
 * gets every edit, save, cancel, toggle and copy request through callbacks. It must recompose with
 * new fields after onFieldChanged, and flip showingPrevious after onTogglePrevious.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.InfoFieldNode
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.template.data.model.GeneralInfoFieldType

/**
 * The optional callbacks may be null; a tap that would call a missing one does nothing.
 * onFieldChanged gets the field's template key and its new value.
 */
@Composable
fun GeneralInfoFieldsModalContentView(
    editable: Boolean,
    showingPrevious: Boolean = false,
    title: String,
    subtitle: String? = null,
    color: Color,
    fields: List<InfoFieldNode>,
    previousFields: List<InfoFieldNode>? = null,
    showMedia: Boolean = false,
    media: List<MediaPair>? = emptyList(),
    previousMedia: List<MediaPair>? = null,
    tags: Map<String, Boolean>? = null,
    onCancel: () -> Unit,
    onSave: () -> Unit,
    onFieldChanged: (String, String) -> Unit,
    onFieldGroupSelected: (InfoFieldNode) -> Unit,
    onAddMedia: (() -> Unit)? = null,
    onOpenMedia: ((String) -> Unit)? = null,
    onTogglePrevious: (() -> Unit)? = null,
    onCopyPrevious: (() -> Unit)? = null,
    onTagToggled: ((String, Boolean) -> Unit)? = null,
) {
    // true when exactly one editable (text, number or radio) field is shown
    val singleTextField = fields.count {
        // The count runs over the current fields even while the previous ones are shown, and
        // groups do not count. For example, [Radio, Group] gives 1, so true, and picking a radio
        // option saves at once; [Text, Radio] gives 2, so false.
        it.template.type is GeneralInfoFieldType.Text ||
            it.template.type is GeneralInfoFieldType.Number ||
            it.template.type is GeneralInfoFieldType.Radio ||
            it.template.type is GeneralInfoFieldType.CustomRadio
    } == 1
    // The background is always white whatever color is passed; color only tints the inputs and
    // buttons.
    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(dimensionResource(R.dimen.modal_corner_radius)),
        color = Color.White,
    ) {
        // The title and the button row sit outside the scrolling column, so they stay in view
        // however many fields there are.
        Column(
            modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 4.dp)
        ) {

            Text(
                title,
                modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 12.dp),
                color = colorResource(R.color.general_info_title),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            // weight(1f) gives the scroll area only the height left after the title, the copy
            // button and the button row, so a long list scrolls instead of pushing the buttons off
            // the modal.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f)
            ) {
                // Only a null subtitle hides the label and value pair; an empty string still draws
                // both texts.
                if (subtitle != null) {
                    Text(
                        text = stringResource(R.string.general_info_subtitle_label),
                        modifier = Modifier.padding(
                            start = 12.dp,
                            end = 12.dp,
                            bottom = 4.dp
                        ),
                        color = colorResource(R.color.general_info_text),
                        fontSize = dimensionResource(R.dimen.general_info_text_size).value.sp,
                    )

                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(
                            start = 12.dp,
                            end = 12.dp,
                            bottom = 8.dp
                        ),
                        color = colorResource(R.color.general_info_title),
                        fontSize = 18.sp,
                    )

                }

                // When previous fields are shown but previousFields is null, the list is empty and
                // no field rows are drawn.
                val listToRender = if (showingPrevious) {
                    previousFields ?: emptyList()
                } else {
                    fields
                }

                // Types not matched below draw nothing, so they are skipped without any
                // placeholder.
                listToRender.forEach { fieldNode ->
                    when (fieldNode.template.type) {
                        is GeneralInfoFieldType.Group -> {
                            // A tap hands the whole node to onFieldGroupSelected rather than a
                            // key. childrenChecked and childrenValue are passed as they stand into
                            // isPassenger and the subtitle.
                            GeneralInfoGroupFieldView(
                                title = fieldNode.template.title,
                                isPassenger = fieldNode.childrenChecked,
                                subtitle = fieldNode.childrenValue,
                                onSelected = { onFieldGroupSelected(fieldNode) }
                            )
                        }

                        is GeneralInfoFieldType.Text -> {
                            // The input is enabled only when the modal is editable and the current
                            // values are shown. Each change reports the template key with the new
                            // text.
                            textField(
                                color = color,
                                enabled = editable && !showingPrevious,
                                title = fieldNode.template.title,
                                value = fieldNode.item?.value,
                                onChange = {
                                    onFieldChanged.invoke(fieldNode.template.key, it)
                                },
                            )
                        }

                        is GeneralInfoFieldType.Number -> {
                            // Number uses the same text field as Text, but readOnly is true.
                            textField(
                                color = color,
                                enabled = editable && !showingPrevious,
                                title = fieldNode.template.title,
                                value = fieldNode.item?.value,
                                onChange = {
                                    onFieldChanged.invoke(fieldNode.template.key, it)
                                },
                                readOnly = true
                            )
                        }

                        is GeneralInfoFieldType.Radio -> {
                            // A null options list becomes an empty one. A null selection is sent
                            // as an empty string, so onFieldChanged always gets a non-null value.
                            // When singleTextField is true, choosing an option also calls onSave.
                            GeneralInfoRadioFieldView(
                                enabled = editable && !showingPrevious,
                                title = fieldNode.template.title,
                                options = fieldNode.template.options ?: emptyList(),
                                initialValue = fieldNode.item?.value,
                                saveOnSelect = singleTextField,
                                onChange = {
                                    onFieldChanged.invoke(fieldNode.template.key, it ?: "")
                                },
                                save = onSave
                            )
                        }

                        is GeneralInfoFieldType.CustomRadio -> {
                            // This matches Radio but also passes the tint color and showTextField
                            // = true.
                            GeneralInfoRadioFieldView(
                                color = color,
                                enabled = editable && !showingPrevious,
                                title = fieldNode.template.title,
                                options = fieldNode.template.options ?: emptyList(),
                                initialValue = fieldNode.item?.value,
                                showTextField = true,
                                saveOnSelect = singleTextField,
                                onChange = {
                                    onFieldChanged.invoke(fieldNode.template.key, it ?: "")
                                },
                                save = onSave
                            )
                        }

                        else -> Unit
                    }
                }

                // Tags are hidden while previous values are shown, and when the map is null or
                // empty. enabled uses editable alone, because this block never runs in the
                // previous view.
                if (!showingPrevious && tags?.isNotEmpty() == true) {
                    tagsView(
                        color = color,
                        enabled = editable,
                        tags = tags,
                        onChange = { label, checked ->
                            onTagToggled?.invoke(label, checked)
                        },
                    )
                }

                // The gallery uses previousMedia or media to match the view, and a null list
                // becomes empty. showOffset follows the same rule as field editing. The add and
                // open taps are no-ops when their callbacks are null.
                if (showMedia) {
                    GeneralInfoPhotosVideosView(
                        showOffset = editable && !showingPrevious,
                        galleryItems = if (showingPrevious) previousMedia ?: emptyList() else media ?: emptyList(),
                        backgroundAddcolor = color,
                        openCamera = { onAddMedia?.invoke() },
                        openGallery = { uuid ->
                            onOpenMedia?.invoke(uuid)
                        },
                    )
                }
            }

            // offered only when some current field has no equal counterpart in the previous fields
            if (previousFields != null && onCopyPrevious != null &&
                !fields.all { field ->
                    previousFields.any { previous ->
                        field.template.key == previous.template.key &&
                            (field.item?.value ?: "") == (previous.item?.value ?: "") &&
                            field.childrenValue == previous.childrenValue
                    }
                }
            ) {
                // A field counts as matched when some previous field has the same key, the same
                // value (null taken as ""), and the same childrenValue. Example: current a = null
                // and previous a = "" match, so the button stays hidden. Changing current a to "5"
                // makes it appear. An empty fields list is always all matched, so the button is
                // hidden, and extra previous fields never show it. The check does not look at
                // showingPrevious.
                Button(
                    onClick = onCopyPrevious,
                    modifier = Modifier.align(Alignment.End),
                    shape = RoundedCornerShape(26.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = color),
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = 10.dp,
                        pressedElevation = 15.dp,
                        disabledElevation = 0.dp
                    ),
                ) {
                    // The button shows only an icon and gives no content description.
                    Icon(Icons.Filled.Refresh, contentDescription = null)
                }
            }

            // Without the toggle, the buttons are packed to the end by Arrangement.End.
            Row(
                horizontalArrangement = Arrangement.End,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = 8.dp)
            ) {

                // The toggle appears when previousFields is present, even as an empty list, or
                // previousMedia has items. It also needs a handler.
                if ((previousFields != null || !previousMedia.isNullOrEmpty()) && onTogglePrevious != null) {
                    TextButton(
                        onClick = onTogglePrevious
                    ) {
                        // The label names the view the tap switches to: "show current" while
                        // previous values are shown, otherwise "show previous".
                        Text(
                            stringResource(if (showingPrevious) R.string.general_info_show_current else R.string.general_info_show_previous),
                            color = color,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // The weighted spacer pushes the toggle to the start and Cancel and Save to
                    // the end.
                    Spacer(Modifier.weight(1f))
                }

                // Cancel is always offered, whether or not the modal is editable.
                TextButton(
                    onClick = onCancel
                ) {
                    Text(
                        stringResource(R.string.modal_cancel),
                        color = color,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // Save is shown whenever the modal is editable, even while previous values are
                // displayed.
                if (editable) {
                    TextButton(
                        onClick = onSave
                    ) {
                        Text(
                            stringResource(R.string.modal_save),
                            color = color,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }

            }
        }
    }
}
