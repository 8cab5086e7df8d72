/*
 * Declares three public compile-time int constants named as attribute identifiers.
 */
package app.resources2;

public final class AttrIds {
    public static final int attrFirst = 2130969011;

    public static final int attrSecond = 2130969012;

    public static final int attrThird = 2130969013;
}
