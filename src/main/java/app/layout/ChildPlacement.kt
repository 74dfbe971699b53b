/*
 * Works out where one child goes inside a box whose size is already known, then places it there.
 * The caller must run it inside a layout's placement block and pass the scope that block gives.
 */
package app.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * Places one child of a box, as Compose's Box does: at the position that the alignment gives the
 * child's size within the box's width and height, mirrored for a right-to-left layout direction.
 */
object ChildPlacement {
    fun placeChild(
        placementScope: PlacementScope,
        placeable: Placeable,
        measurable: Measurable,
        layoutDirection: LayoutDirection,
        boxWidth: Int,
        boxHeight: Int,
        alignment: Alignment
    ) {
        // For example, Alignment.Center puts a 40×20 child in a 100×60 box at (30, 20). TopStart
        // in a right-to-left direction puts it at (60, 0).
        val position = alignment.align(
            IntSize(placeable.width, placeable.height), IntSize(boxWidth, boxHeight), layoutDirection
        )
        // place is used rather than placeRelative because align has already mirrored for
        // right-to-left; placeRelative would mirror the position a second time.
        with(placementScope) { placeable.place(position) }
    }
}
