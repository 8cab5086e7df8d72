package app.functions

/**
 * A function that takes three arguments.
 *
 * @param P1 The type of the first argument.
 * @param P2 The type of the second argument.
 * @param P3 The type of the third argument.
 * @param R The return type of the function.
 */
interface ThreeArgFunction<P1, P2, P3, R> : Function<R> {

    /**
     * Calls this function with the given [param1], [param2], [param3].
     */
    operator fun invoke(param1: P1, param2: P2, param3: P3): R
}
