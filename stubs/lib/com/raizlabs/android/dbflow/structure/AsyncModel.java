// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): holds a model for asynchronous operations (none are called).
package com.raizlabs.android.dbflow.structure;

public class AsyncModel<T> {

    private final T model;

    public AsyncModel(T model) {
        this.model = model;
    }
}
