package app.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.Alignment
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Lambda

/**
 * Функция размещения дочерних элементов с учетом направления слоя
 * @param placeables Массив размещаемых элементов
 * @param placementParams Параметры размещения
 * @param density Область измерения, задающая направление макета
 */
class PlaceChildrenLambda(
    val placeables: Array<Placeable>,
    val placementParams: List<Any?>,
    val density: MeasureScope,
    val boxWidth: Ref.IntRef,
    val boxHeight: Ref.IntRef,
    val alignment: Alignment
) :
    Lambda<Unit>(1), Function1<PlacementScope, Unit> {

    /**
     * Each child is placed with the entry at the same index, so placementParams needs a Measurable
     * at every index of placeables or the cast fails.
     */
    override fun invoke(placementScope: PlacementScope) {
        // Layout direction is read from the measure scope, so alignment can follow it.
        placeables.forEachIndexed { i, placeable ->
            ChildPlacement.placeChild(
                placementScope,
                placeable,
                placementParams[i] as Measurable,
                density.layoutDirection,
                boxWidth.element,
                boxHeight.element,
                alignment
            )
        }
    }
}
