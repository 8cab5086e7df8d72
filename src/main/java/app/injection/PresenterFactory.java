/*
 * Builds TooltipController objects from three Lazy inputs: a DivPreloader, a Boolean flag and a
 * DivStateBinder. The constructor only stores the Lazy wrappers. Each get() call reads all three
 * values in argument order and passes them to newInstance, which creates a new controller. The
 * static create method is a shortcut for the constructor.
 */
package app.injection;

import app.inject.Provider;

import app.lazy.Lazy;

import app.binder.DivStateBinder;

public final class PresenterFactory implements Provider<TooltipController> {
    private final Lazy<DivPreloader> dependencyProvider;
    private final Lazy<Boolean> enabledProvider;
    private final Lazy<DivStateBinder> settingsProvider;

    public PresenterFactory(
            Lazy<DivPreloader> dependencyProvider,
            Lazy<Boolean> enabledProvider,
            Lazy<DivStateBinder> settingsProvider) {
        this.dependencyProvider = dependencyProvider;
        this.enabledProvider = enabledProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public TooltipController get() {
        // No Lazy value is read until a controller is requested. The Boolean from enabledProvider
        // is unboxed to boolean here, so a null value throws NullPointerException.
        return newInstance(
                dependencyProvider.get(),
                enabledProvider.get(),
                settingsProvider.get()
        );
    }

    public static PresenterFactory create(
            Lazy<DivPreloader> dependencyProvider,
            Lazy<Boolean> enabledProvider,
            Lazy<DivStateBinder> settingsProvider) {
        return new PresenterFactory(dependencyProvider, enabledProvider, settingsProvider);
    }

    public static TooltipController newInstance(
            DivPreloader dependency, boolean enabled, DivStateBinder settings) {
        return new TooltipController(dependency, enabled, settings);
    }
}
