/*
 * Creates a HistogramReporter by passing the configuration and two lazily supplied dependencies
 * straight to HistogramReporterFactory.create, with no logic of its own.
 */
package app.performance

import app.histogram.HistogramColdTypeChecker
import app.histogram.HistogramConfiguration
import app.injection.Lazy
import app.metrics.HistogramRecorder
import app.reporter.HistogramReporter

object HistogramFactory {

    fun createHistogramReporter(
        histogramConfiguration: HistogramConfiguration,
        histogramRecorderProvider: Lazy<HistogramRecorder>,
        histogramColdTypeChecker: Lazy<HistogramColdTypeChecker>
    ): HistogramReporter {
        // The Lazy wrappers are passed on unresolved, so the recorder and checker are not obtained
        // here.
        return HistogramReporterFactory.create(
            histogramConfiguration,
            histogramRecorderProvider,
            histogramColdTypeChecker
        )
    }
}
