/*
 * Acts as a Provider that builds a new DivPreloader on every get() call, while getInstance returns
 * one shared factory that the nested holder class creates on first use.
 */
package app.injection;

import app.inject.Provider;

public final class InstanceFactory implements Provider<DivPreloader> {

    @Override
    public DivPreloader get() {
        return create();
    }

    public static InstanceFactory getInstance() {
        return InstanceHolder.instance;
    }

    public static DivPreloader create() {
        return new DivPreloader();
    }

    private static final class InstanceHolder {
        private static final InstanceFactory instance = new InstanceFactory();
    }
}
