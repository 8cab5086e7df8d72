/*
 * Declares the per-view dependencies a component exposes, plus a builder that is given the DivView
 * before build() produces the component.
 */
package app.performance

import app.binding.DivActionBinder
import app.binding.DivVariableBinder
import app.injection.DivPreloader
import app.injection.TooltipController
import app.div.DivBindingContext
import app.div.DivDataTag
import app.div.DivStateBinder
import app.div.DivView
import app.typeface.DivTypefaceProvider

interface DivComponent {

    val viewCreator: TooltipController
    val divBinder: DivVariableBinder
    val divPreloader: DivPreloader
    val divTooltipController: DivBindingContext
    val divDataTagger: DivDataTag
    val typefaceProvider: DivTypefaceProvider

    val variableBinder: DivStateBinder
    val actionBinder: DivActionBinder

    /**
     * Call withDivView, then build; withDivView returns the builder, so the calls chain.
     */
    interface DivComponentBuilder {

        fun withDivView(divView: DivView): DivComponentBuilder

        fun build(): DivComponent
    }
}
