/*
 * Picks the drawer for the style's Style value, with every drawer built from the same params.
 */
package indicator.drawer

import style.Style
import style.StyleParams

internal fun createDrawer(style: StyleParams): IndicatorDrawer = when(style.getStyle()) {
    Style.SCALE -> ScaleDrawer(style)
    Style.WORM -> WormDrawer(style)
    Style.SLIDER -> SliderDrawer(style)
}
