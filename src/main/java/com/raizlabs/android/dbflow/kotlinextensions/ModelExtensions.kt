package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.AsyncModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

/**
 * Description: Provides convenience methods for the model operations with the [Model] interface.
 */

/**
 * Call asynchronous helper methods in conjunction with [Model]
 */
inline fun <reified T> T.async(): AsyncModel<T> = AsyncModel(this)

/**
 * Calls [ModelAdapter.delete] with conjunction with the [Model].
 */
inline fun <reified T> T.delete(
        wrapper: DatabaseWrapper = FlowManager.getWritableDatabaseForTable(T::class.java)) =
        FlowManager.getModelAdapter(T::class.java).delete(this, wrapper)
/**
 * Calls [ModelAdapter.exists] with conjunction with the [Model]
 */
inline fun <reified T> T.exists(
        wrapper: DatabaseWrapper = FlowManager.getWritableDatabaseForTable(T::class.java)) =
        FlowManager.getModelAdapter(T::class.java).exists(this, wrapper)

/**
 * Calls [ModelAdapter.insert] with conjunction with the [Model].
 */
inline fun <reified T> T.insert(
        wrapper: DatabaseWrapper = FlowManager.getWritableDatabaseForTable(T::class.java)) =
        FlowManager.getModelAdapter(T::class.java).insert(this, wrapper)
/**
 * Calls [ModelAdapter.save] with conjunction with the [Model].
 */
inline fun <reified T> T.save(
        wrapper: DatabaseWrapper = FlowManager.getWritableDatabaseForTable(T::class.java)) =
        FlowManager.getModelAdapter(T::class.java).save(this, wrapper)

/**
 * Calls [ModelAdapter.update] with conjunction with the [Model].
 */
inline fun <reified T> T.update(
        wrapper: DatabaseWrapper = FlowManager.getWritableDatabaseForTable(T::class.java)) =
        FlowManager.getModelAdapter(T::class.java).update(this, wrapper)
