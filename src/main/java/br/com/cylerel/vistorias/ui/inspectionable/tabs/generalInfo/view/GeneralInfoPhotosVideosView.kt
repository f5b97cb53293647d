package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import video.VideoFile
import android.media.MediaMetadataRetriever
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.GalleryItem
import coil.compose.AsyncImage
import media.DamageMedia

/**
 * Lays out photos and videos in a four-column grid; when editable, the first cell is the camera
 * button and gallery items start in the second cell.
 */
@Composable
fun GeneralInfoPhotosVideosView(
    editable: Boolean,
    galleryItems: List<GalleryItem>, //array containing photos and videos to be displayed
    accentColor: Long,
    openCamera: () -> Unit,
    openGallery: (itemId: String) -> Unit
){
    //number of items per row
    val numberOfColumnsInGrid = 4

    // Rows are emitted eagerly in a plain loop rather than a lazy grid, so every item is composed
    // at once.
    Column(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .wrapContentHeight()
    ) {

        //calculating rows quantity
        val numberOfRowsInGrid = if(editable){
            //--if inspection is editable, we also need to consider the space taken by the "New Media" button
            ( (galleryItems.size / numberOfColumnsInGrid) + 1 )
        }else{
            //--if inspection is not editable, and there are no items, we simply return 0, if there are items,
            // we return enough rows to list all of them
            when (galleryItems.isEmpty()) {
                // Without this guard, (0 - 1) / 4 + 1 truncates to 1 and an empty list would get a
                // row of empty spacers.
                true -> 0
                // Rounds up: 5 items give (4 / 4) + 1 = 2 rows, 4 items give 1 row.
                false -> ( (galleryItems.size - 1) / numberOfColumnsInGrid) + 1
            }
        }

        //ForLoop for media rows in the grid
        for (y in 0 until numberOfRowsInGrid) {
            // Editable grids hold size + 1 slots, so size / 4 + 1 rows fit them: 3 items fill 1
            // row, 4 items spill into a second.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
            ) {

                //Emit the items inside a row
                for (x in 0 until numberOfColumnsInGrid) {

                    //Positioning actual index of the item to be displayed.
                    val index =
                        //--if inspection is editable, we need to consider the occupied position of the "New Photo" button.
                        if (editable) {
                            (y * numberOfColumnsInGrid) + x - 1

                            //--if it is not editable
                        } else {
                            //--we simply need to find the correct index for cursor on grid to display items.
                            (y * numberOfColumnsInGrid) + x
                        }
                    when {
                        //--If index indicates that we should display "New media" button
                        index < 0 -> {
                            // Only y = 0, x = 0 produces index -1, so the camera button appears
                            // once, in the first cell.
                            Box(
                                modifier = Modifier
                                    .padding(4.dp)
                                    .weight(1f)
                                    .aspectRatio(1.333333333f)
                            ) {
                                // Uses the same 4:3 cell size as the media cells so the button
                                // lines up with the thumbnails.
                                Image(
                                    painter = painterResource(id = R.drawable.ic_camera),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .clickable {
                                            openCamera()
                                        }
                                        .fillMaxSize()
                                        .background(
                                            color = Color(accentColor.toULong())
                                        ),
                                )
                            }
                        }
                        //--If the index indicates that it is already showing all items
                        index >= galleryItems.size -> {
                            //Fill the remaining slot of the row
                            Spacer(modifier = Modifier.weight(1f, fill = true))
                        }
                        else -> {

                            // Safe to index here: the branches above handle index < 0 and index >=
                            // size.
                            val galleryItem = galleryItems[index]

                            // A video's model is a Bitmap frame, while a photo's model is its file
                            // path; it is null when the item has no media.
                            val mediaPath :  Any?= when(val media = galleryItem.media){
                                is VideoFile -> {
                                    // The frame is extracted on every recomposition of this cell,
                                    // on the composing thread.
                                    try {
                                        //MediaMetadataRetriever is used to extract the frame of the movie to be displayed.
                                        MediaMetadataRetriever().run {
                                            try {
                                                // Throws for an unreadable path, which the catch turns
                                                // into a file-path model.
                                                setDataSource(media.filePath)

                                                //Gets a representative frame of the video
                                                getFrameAtTime()
                                            } finally {
                                                release()
                                            }
                                        }
                                    } catch (exception: Exception) {
                                        //falls back to the file path when the frame can't be extracted
                                        media.filePath
                                    }
                                }
                                else -> media?.filePath
                            }

                            //Ensuring ratio and margins
                            Box(
                                modifier = Modifier
                                    .padding(4.dp)
                                    .weight(1f)
                                    .clickable {
                                        //open gallery to display item contents
                                        galleryItem.media?.identifier?.let { openGallery(it) }
                                    }
                                    .aspectRatio(1.33333333f)
                            ) {
                                // Crop fills the 4:3 cell; the placeholder is shown until the
                                // model loads.
                                AsyncImage(model = mediaPath, contentDescription = "", modifier=Modifier.fillMaxSize(), placeholder = painterResource(
                                    id = R.drawable.defaultimage
                                ), contentScale = ContentScale.Crop)

                                //If VideoFile, displays a button with play over the thumbnail
                                if (galleryItem.media is VideoFile) {
                                    // Drawn after AsyncImage so it sits on top of the thumbnail.
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_play_button_over_white),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .size(16.dp)
                                            .align(Alignment.Center)
                                    )
                                }
                            }

                        }
                    }
                }
            }
        }
    }
}
