/*
 * Lays out gallery thumbnails in a four-column grid of 4:3 tiles, optionally preceded by a tile
 * that opens the camera. The number of rows comes from the item count and the showOffset flag.
 * Each grid slot index is shifted by one when the camera tile is present, and is then rendered as
 * the camera tile, a real item, or an empty spacer. Video items get a thumbnail frame read from
 * their file and a play icon. Tapping an item passes its media identifier to openGallery.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.MediaPair as GalleryItem
import coil.compose.AsyncImage
import app.inspection.InspectionVideo

@Composable
fun GeneralInfoPhotosVideosView(
    showOffset: Boolean,
    galleryItems: List<GalleryItem>,
    backgroundAddcolor: Color,
    openCamera: () -> Unit,
    openGallery: (String) -> Unit
) {
    // Items whose media or identifier is null are ignored on tap, so openGallery is never called
    // with a missing identifier.
    fun openGalleryItem(item: GalleryItem) {
        item.media?.identifier?.let {
            openGallery(it)
        }
    }

    val columns = 4
    // With the camera tile there are size + 1 slots, and size / 4 + 1 rows covers them: 3 items
    // give 4 slots in 1 row, and 4 items give 5 slots in 2 rows. An empty list still yields one
    // row holding just the camera tile.
    val rows = if (showOffset) {
        (galleryItems.size / columns) + 1
    } else {
        // Without the camera tile this is the ceiling of size / 4, for example 5 items give 4 / 4
        // + 1 = 2 rows. The empty check keeps an empty list at zero rows.
        if (galleryItems.isEmpty()) 0 else (galleryItems.size - 1) / columns + 1
    }

    Column(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        (0 until rows).forEach { rowI ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                (0 until columns).forEach { columnI ->
                    val index = (rowI * columns + columnI)
                    // When the camera tile is shown, grid slot 0 maps to item -1, and every later
                    // slot points one item earlier.
                    val itemI = if (showOffset) index - 1 else index

                    // Only slot 0 with showOffset reaches this branch, so exactly one camera tile
                    // is drawn, at the top-left.
                    if (itemI < 0) {
                        Box(
                            modifier = Modifier
                                .padding(4.dp)
                                .weight(1f)
                                .aspectRatio(1.3333334f)
                        ) {
                            val painterIcon = painterResource(R.drawable.ic_equipment_photos_primary)
                            Image(
                                painter = painterIcon,
                                contentDescription = "",
                                modifier = Modifier
                                    .clickable { openCamera() }
                                    .fillMaxSize()
                                    .background(backgroundAddcolor),
                            )
                        }
                    }

                    // Slots past the last item are filled with weighted spacers, so the tiles in a
                    // partial last row keep the same width as those in full rows.
                    if (itemI >= galleryItems.size) {
                        Spacer(
                            modifier = Modifier
                                .weight(1f, true),
                        )
                    }

                    if ((itemI >= 0) && (itemI < galleryItems.size)) {
                        val item = galleryItems[itemI]
                        // For videos the model becomes a frame taken from the file. If the
                        // retriever throws, the model falls back to the file path string.
                        // AsyncImage therefore receives either a bitmap or a path.
                        val frame = if (item.media is InspectionVideo) {
                            try {
                                val urlString = (item.media as InspectionVideo).filePath
                                val mediaMetadataRetriever = android.media.MediaMetadataRetriever()
                                try {
                                    mediaMetadataRetriever.setDataSource(urlString)
                                    mediaMetadataRetriever.frameAtTime
                                } finally {
                                    // The retriever is released in finally, so it is freed even
                                    // when setDataSource or the frame read throws.
                                    mediaMetadataRetriever.release()
                                }
                            } catch (e: Exception) {
                                (item.media as InspectionVideo).filePath
                            }
                        } else {
                            // Photos load directly from their file path, which is null when the
                            // item has no media.
                            item.media?.filePath
                        }

                        Box(
                            modifier = Modifier
                                .padding(4.dp)
                                .weight(1f)
                                .clickable {
                                    openGalleryItem(item)
                                }
                                .aspectRatio(1.3333334f),
                        ) {
                            // The placeholder shows while the image loads. Crop fills the 4:3 tile
                            // without letterboxing.
                            AsyncImage(
                                model = frame,
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxSize(),
                                placeholder = painterResource(R.drawable.gallery_placeholder),
                                contentScale = ContentScale.Crop,
                            )

                            // The centered 16dp play icon marks video tiles over their thumbnail.
                            if (item.media is InspectionVideo) {
                                Image(
                                    painter = painterResource(R.drawable.ic_video_play),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .requiredSize(16.dp)
                                        .align(Alignment.Center),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
