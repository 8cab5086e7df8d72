/*
 * Declares a single public compile-time int constant named as a style identifier.
 */
package app.resources2;

public final class StyleIds {
    public static final int styleFirst = 2131951946;
}
