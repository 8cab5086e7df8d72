/*
 * A hook that passes a selected period, given as an int, to its listener.
 */
package alot.pro.alotpro.callbacks;

public interface PeriodCallback {
    void onPeriodSelected(int period);
}
