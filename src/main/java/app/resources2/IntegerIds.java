/*
 * Declares a single public compile-time int constant named as an integer identifier.
 */
package app.resources2;

public final class IntegerIds {
    public static final int integerFirst = 2131100065;
}
