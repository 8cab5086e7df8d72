/*
 * Declares four public compile-time int constants named as drawable identifiers; Java inlines
 * their values wherever they are read.
 */
package app.resources2;

public final class DrawableIds {
    public static final int drawableFirst = 2131231087;

    public static final int drawableSecond = 2131231407;

    public static final int drawableThird = 2131231676;

    public static final int drawableFourth = 2131231677;
}
