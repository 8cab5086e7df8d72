/*
 * Declares a component exposing a performance reporter and a per-view component factory builder,
 * assembled from a context and configuration through its nested builder.
 */
package app.performance

import android.content.Context
import app.config.PerformanceConfiguration
import app.histogram.PerformanceReporter

interface ReporterComponent {

    val performanceReporter: PerformanceReporter
    val builderFactory: DivComponentFactory.Builder

    interface ReporterComponentBuilder {

        fun withContext(context: Context): ReporterComponentBuilder

        fun withConfiguration(configuration: PerformanceConfiguration): ReporterComponentBuilder

        fun build(): ReporterComponent
    }
}
