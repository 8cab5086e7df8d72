package app.functions

/**
 * A function that takes one argument.
 *
 * @param P1 The type of the argument.
 * @param R The return type of the function.
 */
interface OneArgFunction<P1, R> : Function<R> {

    /**
     * Calls this function with the given [param].
     */
    operator fun invoke(param: P1): R
}
