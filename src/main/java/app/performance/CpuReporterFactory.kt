/*
 * Builds CPU usage objects: a tracker when a configuration is given, and a bridge wrapping a
 * histogram reporter, both static for Java callers.
 */
package app.performance

import android.content.Context
import app.bridge.CpuUsageReportingBridge
import app.cpu.CpuTrackerConfiguration
import app.cpu.CpuUsageTracker
import app.metrics.CpuUsageHistogramReporter

object CpuReporterFactory {

    @JvmStatic
    fun createCpuUsageTracker(context: Context, configuration: CpuTrackerConfiguration?): CpuUsageTracker? {
        // A null configuration yields no tracker, so callers must handle a null result.
        return if (configuration == null) {
            null
        } else {
            CpuUsageTracker(context, configuration)
        }
    }

    @JvmStatic
    fun createCpuUsageReportingBridge(cpuUsageHistogramReporter: CpuUsageHistogramReporter): CpuUsageReportingBridge {
        return CpuUsageReportingBridge(cpuUsageHistogramReporter)
    }
}
