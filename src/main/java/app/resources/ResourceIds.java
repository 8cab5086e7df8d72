/*
 * Publishes fixed integer data, all of it as static final fields and with no methods. The int
 * arrays named ATTRS_n each hold an ordered list of ids, and the int constants named
 * ATTRS_n_INDEX_k give a position within the matching array. A lookup is the subscript
 * ATTRS_n[ATTRS_n_INDEX_k]. For example, ATTRS_125[ATTRS_125_INDEX_66] is 2130969937, the last of
 * that array's 67 values. The index constants are compile-time constants, so they are copied into
 * the code that uses them. The arrays are built once, when the class initializes, and are read at
 * run time by every user.
 */
package app.resources;

// Attribute id sets; each ATTRS_n_INDEX_k is the position of an attribute within ATTRS_n.
public final class ResourceIds {
    /**
     * Every ATTRS_n_INDEX_k in this block has the value k. Constants for many arrays are
     * interleaved here, so the constants for one array are scattered through the whole block;
     * search by the ATTRS_n_ prefix to find them all. Each one is a static final int with a
     * constant initializer, so javac inlines it into the classes that use it. A changed value
     * reaches those classes only once they are recompiled. Worked example:
     * ATTRS_23[ATTRS_23_INDEX_10] reads position 10 of ATTRS_23, which is 2130968728.
     */
    public static final int ATTRS_23_INDEX_10 = 10;
    /**
     * ATTRS_26 holds 42 values, so its valid positions run from 0 to 41, and this constant selects
     * 2130969827. The positions of ATTRS_26 named in this class are 0 to 37 and 39 to 41. Position
     * 38, which holds 2130969830, has no ATTRS_26_INDEX_ name here.
     */
    public static final int ATTRS_26_INDEX_37 = 37;
    /**
     * ATTRS_57 is the same seven-value run that ATTRS_23 holds at positions 13 to 19, in the same
     * order. So ATTRS_57[ATTRS_57_INDEX_4] and ATTRS_23[ATTRS_23_INDEX_17] both give 2130969705.
     * The two arrays are separate objects, so changing the run in one leaves the other as it was.
     * The named positions of ATTRS_57 are 3, 4 and 5 only.
     */
    public static final int ATTRS_57_INDEX_4 = 4;
    /**
     * ATTRS_73 has 10 values, and its named positions are 1 to 4 and 6 to 9; here, position 8
     * yields 2130970204. Position 9 is the last element, so these constants stay in range only
     * while the array keeps at least 10 entries.
     */
    public static final int ATTRS_73_INDEX_8 = 8;
    /**
     * The compiler does not tie an index constant to its array. ATTRS_83_INDEX_2 and
     * ATTRS_110_INDEX_2 are both plain 2, yet ATTRS_83[2] is 2130969676 while ATTRS_110[2] is
     * 2130968942. Pairing a constant with the wrong array therefore compiles and reads another
     * value without any error. ATTRS_83 has five values, and each position from 0 to 4 is named.
     */
    public static final int ATTRS_83_INDEX_2 = 2;
    /**
     * ATTRS_96 has 35 values; ATTRS_96[ATTRS_96_INDEX_12] is 2130969363. Its named positions are 0
     * to 27 and 30 to 34. Positions 28 and 29 hold 2130969827 and 2130969830 and carry no name
     * here.
     */
    public static final int ATTRS_96_INDEX_12 = 12;
    public static final int ATTRS_110_INDEX_2 = 2;
    /**
     * ATTRS_122 has 26 values, and every position from 0 to 25 has a constant; position 3 holds
     * 2130969958. The values rise, but not in steps of one, so a value cannot be computed from the
     * first element. For example, 2130969953 plus 3 gives 2130969956, which is not in the array at
     * all.
     */
    public static final int ATTRS_122_INDEX_3 = 3;
    /**
     * ATTRS_125 is the longest array with index constants here, at 67 values. Its named positions
     * are 0 to 56 and 59 to 66. Position 12 holds 2130968745.
     */
    public static final int ATTRS_125_INDEX_12 = 12;
    /**
     * 66 is the last valid position of ATTRS_125, where 2130969937 sits. Appending to the array
     * keeps this constant pointing at the same value. Removing any element before position 66,
     * however, shifts that value down and makes ATTRS_125[66] throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_125_INDEX_66 = 66;
    public static final int ATTRS_23_INDEX_11 = 11;
    public static final int ATTRS_26_INDEX_39 = 39;
    public static final int ATTRS_57_INDEX_5 = 5;
    public static final int ATTRS_73_INDEX_9 = 9;
    public static final int ATTRS_83_INDEX_3 = 3;
    public static final int ATTRS_96_INDEX_13 = 13;
    public static final int ATTRS_110_INDEX_3 = 3;
    public static final int ATTRS_122_INDEX_4 = 4;
    public static final int ATTRS_125_INDEX_13 = 13;
    public static final int ATTRS_23_INDEX_12 = 12;
    public static final int ATTRS_26_INDEX_40 = 40;
    public static final int ATTRS_83_INDEX_4 = 4;
    public static final int ATTRS_96_INDEX_14 = 14;
    public static final int ATTRS_110_INDEX_4 = 4;
    public static final int ATTRS_122_INDEX_5 = 5;
    public static final int ATTRS_125_INDEX_14 = 14;
    /**
     * ATTRS_126 is three values long, and every position in it is named. ATTRS_126[0] is 16842804,
     * the same number that opens ATTRS_16, ATTRS_17, ATTRS_26, ATTRS_81 and ATTRS_128. The same
     * value usually sits at different positions in different arrays, so a position found in one
     * array tells nothing about its place in another.
     */
    public static final int ATTRS_126_INDEX_0 = 0;
    public static final int ATTRS_23_INDEX_13 = 13;
    public static final int ATTRS_26_INDEX_41 = 41;
    /**
     * ATTRS_74 has ten values, with a constant for every position from 0 to 9. Its first four
     * values, 16843191 to 16843194, also sit at positions 1 to 4 of ATTRS_71. So ATTRS_74_INDEX_0
     * and ATTRS_71_INDEX_1 pick the same number from different arrays, even though the constants
     * differ by one.
     */
    public static final int ATTRS_74_INDEX_0 = 0;
    public static final int ATTRS_96_INDEX_15 = 15;
    public static final int ATTRS_110_INDEX_5 = 5;
    public static final int ATTRS_122_INDEX_6 = 6;
    public static final int ATTRS_125_INDEX_15 = 15;
    public static final int ATTRS_126_INDEX_1 = 1;
    /**
     * ATTRS_19 has 12 values, and every position from 0 to 11 is named. ATTRS_19[0] is 2130968697,
     * and ATTRS_19[ATTRS_19_INDEX_11] is 2130970162, the last value.
     */
    public static final int ATTRS_19_INDEX_0 = 0;
    public static final int ATTRS_23_INDEX_14 = 14;
    public static final int ATTRS_74_INDEX_1 = 1;
    public static final int ATTRS_96_INDEX_16 = 16;
    public static final int ATTRS_110_INDEX_6 = 6;
    public static final int ATTRS_122_INDEX_7 = 7;
    public static final int ATTRS_125_INDEX_16 = 16;
    public static final int ATTRS_126_INDEX_2 = 2;
    public static final int ATTRS_19_INDEX_1 = 1;
    public static final int ATTRS_23_INDEX_15 = 15;
    /**
     * ATTRS_27 has seven values, and all of them are named. Two of its values reappear in
     * ATTRS_72, at other positions: 2130969824 is ATTRS_27[4] and ATTRS_72[1], and 2130969879 is
     * ATTRS_27[6] and ATTRS_72[2].
     */
    public static final int ATTRS_27_INDEX_0 = 0;
    public static final int ATTRS_74_INDEX_2 = 2;
    public static final int ATTRS_96_INDEX_17 = 17;
    /**
     * ATTRS_110 has 11 values, and its named positions are 0 to 6, 9 and 10; position 9 holds
     * 2130969922. Positions 0 to 6 hold the consecutive values 2130968940 to 2130968946, so in
     * that range the value is 2130968940 plus the position; for example, position 2 gives
     * 2130968942. That pattern stops at position 7, which holds 2130969827.
     */
    public static final int ATTRS_110_INDEX_9 = 9;
    public static final int ATTRS_122_INDEX_8 = 8;
    public static final int ATTRS_125_INDEX_17 = 17;
    public static final int ATTRS_19_INDEX_2 = 2;
    public static final int ATTRS_23_INDEX_16 = 16;
    public static final int ATTRS_27_INDEX_1 = 1;
    public static final int ATTRS_74_INDEX_3 = 3;
    public static final int ATTRS_96_INDEX_18 = 18;
    public static final int ATTRS_110_INDEX_10 = 10;
    public static final int ATTRS_122_INDEX_9 = 9;
    public static final int ATTRS_125_INDEX_18 = 18;
    public static final int ATTRS_19_INDEX_3 = 3;
    public static final int ATTRS_23_INDEX_17 = 17;
    public static final int ATTRS_27_INDEX_2 = 2;
    public static final int ATTRS_74_INDEX_4 = 4;
    public static final int ATTRS_96_INDEX_19 = 19;
    public static final int ATTRS_122_INDEX_10 = 10;
    public static final int ATTRS_125_INDEX_19 = 19;
    /**
     * ATTRS_128 has eight values, and every position from 0 to 7 is named. ATTRS_128[7] is
     * 2130968705, a value that also appears early in ATTRS_21, ATTRS_23, ATTRS_46, ATTRS_71,
     * ATTRS_94, ATTRS_113 and ATTRS_133.
     */
    public static final int ATTRS_128_INDEX_0 = 0;
    public static final int ATTRS_19_INDEX_4 = 4;
    public static final int ATTRS_23_INDEX_18 = 18;
    public static final int ATTRS_27_INDEX_3 = 3;
    public static final int ATTRS_74_INDEX_5 = 5;
    public static final int ATTRS_96_INDEX_20 = 20;
    /**
     * ATTRS_111 has 22 values, and its named positions are 0 and 2 to 21. Position 1, which holds
     * 16842788, has no name here. ATTRS_111[ATTRS_111_INDEX_21] is 2130970116.
     */
    public static final int ATTRS_111_INDEX_0 = 0;
    public static final int ATTRS_122_INDEX_11 = 11;
    public static final int ATTRS_125_INDEX_20 = 20;
    public static final int ATTRS_128_INDEX_1 = 1;
    public static final int ATTRS_19_INDEX_5 = 5;
    public static final int ATTRS_23_INDEX_19 = 19;
    public static final int ATTRS_27_INDEX_4 = 4;
    public static final int ATTRS_74_INDEX_6 = 6;
    public static final int ATTRS_96_INDEX_21 = 21;
    public static final int ATTRS_111_INDEX_2 = 2;
    public static final int ATTRS_122_INDEX_12 = 12;
    public static final int ATTRS_125_INDEX_21 = 21;
    public static final int ATTRS_128_INDEX_2 = 2;
    public static final int ATTRS_19_INDEX_6 = 6;
    public static final int ATTRS_23_INDEX_20 = 20;
    public static final int ATTRS_27_INDEX_5 = 5;
    /**
     * ATTRS_44 has six values, and its named positions are 0 and 2 to 5. Position 1 holds
     * 2130969050, a value that also appears in, for example, ATTRS_1, ATTRS_11, ATTRS_21,
     * ATTRS_43, ATTRS_46, ATTRS_71, ATTRS_94, ATTRS_96 and ATTRS_113, each time at its own
     * position.
     */
    public static final int ATTRS_44_INDEX_0 = 0;
    public static final int ATTRS_74_INDEX_7 = 7;
    public static final int ATTRS_96_INDEX_22 = 22;
    public static final int ATTRS_111_INDEX_3 = 3;
    public static final int ATTRS_122_INDEX_13 = 13;
    public static final int ATTRS_125_INDEX_22 = 22;
    public static final int ATTRS_128_INDEX_3 = 3;
    public static final int ATTRS_19_INDEX_7 = 7;
    public static final int ATTRS_27_INDEX_6 = 6;
    public static final int ATTRS_44_INDEX_2 = 2;
    /**
     * ATTRS_66 has two values, both named: position 0 is 2130969343 and position 1 is 2130969347.
     */
    public static final int ATTRS_66_INDEX_0 = 0;
    public static final int ATTRS_74_INDEX_8 = 8;
    public static final int ATTRS_96_INDEX_23 = 23;
    public static final int ATTRS_111_INDEX_4 = 4;
    public static final int ATTRS_122_INDEX_14 = 14;
    public static final int ATTRS_125_INDEX_23 = 23;
    public static final int ATTRS_128_INDEX_4 = 4;
    public static final int ATTRS_19_INDEX_8 = 8;
    public static final int ATTRS_44_INDEX_3 = 3;
    public static final int ATTRS_66_INDEX_1 = 1;
    public static final int ATTRS_74_INDEX_9 = 9;
    public static final int ATTRS_96_INDEX_24 = 24;
    public static final int ATTRS_111_INDEX_5 = 5;
    public static final int ATTRS_122_INDEX_15 = 15;
    public static final int ATTRS_125_INDEX_24 = 24;
    public static final int ATTRS_128_INDEX_5 = 5;
    public static final int ATTRS_19_INDEX_9 = 9;
    /**
     * This is the only named position of ATTRS_25's 13 values. Position 3 holds 2130968770, since
     * positions 0 and 1 hold 16843071 and 16843072 and position 2 holds 2130968769.
     */
    public static final int ATTRS_25_INDEX_3 = 3;
    public static final int ATTRS_28_INDEX_0 = 0;
    public static final int ATTRS_44_INDEX_4 = 4;
    /**
     * ATTRS_93 has five values, and each position from 0 to 4 is named. ATTRS_93[0] is 16843093
     * and ATTRS_93[4] is 2130969827.
     */
    public static final int ATTRS_93_INDEX_0 = 0;
    public static final int ATTRS_96_INDEX_25 = 25;
    public static final int ATTRS_111_INDEX_6 = 6;
    public static final int ATTRS_122_INDEX_16 = 16;
    public static final int ATTRS_125_INDEX_25 = 25;
    public static final int ATTRS_128_INDEX_6 = 6;
    public static final int ATTRS_19_INDEX_10 = 10;
    public static final int ATTRS_28_INDEX_1 = 1;
    public static final int ATTRS_44_INDEX_5 = 5;
    public static final int ATTRS_75_INDEX_0 = 0;
    public static final int ATTRS_93_INDEX_1 = 1;
    public static final int ATTRS_96_INDEX_26 = 26;
    public static final int ATTRS_111_INDEX_7 = 7;
    public static final int ATTRS_122_INDEX_17 = 17;
    public static final int ATTRS_125_INDEX_26 = 26;
    public static final int ATTRS_128_INDEX_7 = 7;
    public static final int ATTRS_19_INDEX_11 = 11;
    public static final int ATTRS_26_INDEX_0 = 0;
    public static final int ATTRS_28_INDEX_2 = 2;
    public static final int ATTRS_75_INDEX_1 = 1;
    public static final int ATTRS_93_INDEX_2 = 2;
    public static final int ATTRS_96_INDEX_27 = 27;
    public static final int ATTRS_111_INDEX_8 = 8;
    public static final int ATTRS_122_INDEX_18 = 18;
    public static final int ATTRS_125_INDEX_27 = 27;
    public static final int ATTRS_26_INDEX_1 = 1;
    public static final int ATTRS_45_INDEX_0 = 0;
    public static final int ATTRS_75_INDEX_2 = 2;
    public static final int ATTRS_93_INDEX_3 = 3;
    public static final int ATTRS_96_INDEX_30 = 30;
    public static final int ATTRS_111_INDEX_9 = 9;
    public static final int ATTRS_122_INDEX_19 = 19;
    public static final int ATTRS_125_INDEX_28 = 28;
    /**
     * ATTRS_20 has nine values, and its named positions are 1 to 8; position 0 holds 16843065. So
     * ATTRS_20[ATTRS_20_INDEX_1] is 2130969306, and ATTRS_20[ATTRS_20_INDEX_8] is 2130970117, the
     * final element.
     */
    public static final int ATTRS_20_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_0 = 0;
    public static final int ATTRS_45_INDEX_1 = 1;
    public static final int ATTRS_70_INDEX_0 = 0;
    public static final int ATTRS_75_INDEX_3 = 3;
    public static final int ATTRS_93_INDEX_4 = 4;
    public static final int ATTRS_96_INDEX_31 = 31;
    public static final int ATTRS_111_INDEX_10 = 10;
    public static final int ATTRS_122_INDEX_20 = 20;
    public static final int ATTRS_125_INDEX_29 = 29;
    public static final int ATTRS_20_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_3 = 3;
    public static final int ATTRS_29_INDEX_1 = 1;
    public static final int ATTRS_70_INDEX_1 = 1;
    public static final int ATTRS_75_INDEX_4 = 4;
    public static final int ATTRS_96_INDEX_32 = 32;
    public static final int ATTRS_111_INDEX_11 = 11;
    public static final int ATTRS_122_INDEX_21 = 21;
    public static final int ATTRS_125_INDEX_30 = 30;
    public static final int ATTRS_20_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_4 = 4;
    public static final int ATTRS_46_INDEX_0 = 0;
    public static final int ATTRS_70_INDEX_2 = 2;
    public static final int ATTRS_75_INDEX_5 = 5;
    public static final int ATTRS_94_INDEX_0 = 0;
    public static final int ATTRS_96_INDEX_33 = 33;
    public static final int ATTRS_111_INDEX_12 = 12;
    public static final int ATTRS_122_INDEX_22 = 22;
    public static final int ATTRS_125_INDEX_31 = 31;
    public static final int ATTRS_20_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_5 = 5;
    public static final int ATTRS_30_INDEX_0 = 0;
    public static final int ATTRS_46_INDEX_1 = 1;
    public static final int ATTRS_70_INDEX_3 = 3;
    public static final int ATTRS_75_INDEX_6 = 6;
    public static final int ATTRS_94_INDEX_1 = 1;
    public static final int ATTRS_96_INDEX_34 = 34;
    public static final int ATTRS_111_INDEX_13 = 13;
    public static final int ATTRS_122_INDEX_23 = 23;
    public static final int ATTRS_125_INDEX_32 = 32;
    public static final int ATTRS_20_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_6 = 6;
    public static final int ATTRS_30_INDEX_1 = 1;
    public static final int ATTRS_46_INDEX_2 = 2;
    public static final int ATTRS_75_INDEX_7 = 7;
    public static final int ATTRS_94_INDEX_2 = 2;
    public static final int ATTRS_111_INDEX_14 = 14;
    public static final int ATTRS_122_INDEX_24 = 24;
    public static final int ATTRS_125_INDEX_33 = 33;
    public static final int ATTRS_20_INDEX_6 = 6;
    public static final int ATTRS_26_INDEX_7 = 7;
    public static final int ATTRS_30_INDEX_2 = 2;
    public static final int ATTRS_46_INDEX_3 = 3;
    public static final int ATTRS_71_INDEX_0 = 0;
    /**
     * ATTRS_75 has 13 values, and its named positions are 0 to 7, 11 and 12. Position 11 holds
     * 2130969922 and position 12 holds 2130969923. Positions 8 to 10 lie between them without
     * names.
     */
    public static final int ATTRS_75_INDEX_11 = 11;
    public static final int ATTRS_94_INDEX_3 = 3;
    public static final int ATTRS_111_INDEX_15 = 15;
    public static final int ATTRS_122_INDEX_25 = 25;
    public static final int ATTRS_125_INDEX_34 = 34;
    public static final int ATTRS_20_INDEX_7 = 7;
    public static final int ATTRS_26_INDEX_8 = 8;
    public static final int ATTRS_46_INDEX_4 = 4;
    public static final int ATTRS_71_INDEX_1 = 1;
    public static final int ATTRS_75_INDEX_12 = 12;
    public static final int ATTRS_94_INDEX_4 = 4;
    public static final int ATTRS_111_INDEX_16 = 16;
    public static final int ATTRS_125_INDEX_35 = 35;
    public static final int ATTRS_20_INDEX_8 = 8;
    public static final int ATTRS_26_INDEX_9 = 9;
    public static final int ATTRS_31_INDEX_0 = 0;
    public static final int ATTRS_46_INDEX_5 = 5;
    public static final int ATTRS_71_INDEX_2 = 2;
    public static final int ATTRS_94_INDEX_5 = 5;
    public static final int ATTRS_111_INDEX_17 = 17;
    /**
     * ATTRS_123 has 16 values, and its named positions are 0 to 10, 12 and 14. Position 12 holds
     * 2130969144 and position 14 holds 2130969995. Positions 11, 13 and 15 hold 16844165,
     * 2130969153 and 2130970050.
     */
    public static final int ATTRS_123_INDEX_0 = 0;
    public static final int ATTRS_125_INDEX_36 = 36;
    public static final int ATTRS_26_INDEX_10 = 10;
    public static final int ATTRS_31_INDEX_1 = 1;
    public static final int ATTRS_46_INDEX_6 = 6;
    public static final int ATTRS_71_INDEX_3 = 3;
    public static final int ATTRS_76_INDEX_0 = 0;
    public static final int ATTRS_94_INDEX_6 = 6;
    public static final int ATTRS_111_INDEX_18 = 18;
    public static final int ATTRS_123_INDEX_1 = 1;
    public static final int ATTRS_125_INDEX_37 = 37;
    public static final int ATTRS_21_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_11 = 11;
    public static final int ATTRS_31_INDEX_2 = 2;
    public static final int ATTRS_46_INDEX_7 = 7;
    public static final int ATTRS_71_INDEX_4 = 4;
    public static final int ATTRS_76_INDEX_1 = 1;
    public static final int ATTRS_94_INDEX_7 = 7;
    public static final int ATTRS_111_INDEX_19 = 19;
    public static final int ATTRS_123_INDEX_2 = 2;
    public static final int ATTRS_125_INDEX_38 = 38;
    public static final int ATTRS_21_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_12 = 12;
    public static final int ATTRS_31_INDEX_3 = 3;
    public static final int ATTRS_46_INDEX_8 = 8;
    public static final int ATTRS_71_INDEX_5 = 5;
    public static final int ATTRS_76_INDEX_2 = 2;
    public static final int ATTRS_94_INDEX_8 = 8;
    public static final int ATTRS_102_INDEX_0 = 0;
    public static final int ATTRS_111_INDEX_20 = 20;
    public static final int ATTRS_123_INDEX_3 = 3;
    public static final int ATTRS_125_INDEX_39 = 39;
    public static final int ATTRS_21_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_13 = 13;
    public static final int ATTRS_31_INDEX_4 = 4;
    public static final int ATTRS_46_INDEX_9 = 9;
    public static final int ATTRS_71_INDEX_6 = 6;
    public static final int ATTRS_94_INDEX_9 = 9;
    public static final int ATTRS_111_INDEX_21 = 21;
    public static final int ATTRS_123_INDEX_4 = 4;
    public static final int ATTRS_125_INDEX_40 = 40;
    public static final int ATTRS_21_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_14 = 14;
    public static final int ATTRS_31_INDEX_5 = 5;
    public static final int ATTRS_46_INDEX_10 = 10;
    public static final int ATTRS_71_INDEX_7 = 7;
    public static final int ATTRS_77_INDEX_0 = 0;
    public static final int ATTRS_94_INDEX_10 = 10;
    public static final int ATTRS_103_INDEX_0 = 0;
    public static final int ATTRS_123_INDEX_5 = 5;
    public static final int ATTRS_125_INDEX_41 = 41;
    public static final int ATTRS_21_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_15 = 15;
    public static final int ATTRS_31_INDEX_6 = 6;
    public static final int ATTRS_46_INDEX_11 = 11;
    public static final int ATTRS_71_INDEX_8 = 8;
    public static final int ATTRS_77_INDEX_1 = 1;
    public static final int ATTRS_94_INDEX_11 = 11;
    public static final int ATTRS_103_INDEX_1 = 1;
    public static final int ATTRS_123_INDEX_6 = 6;
    public static final int ATTRS_125_INDEX_42 = 42;
    public static final int ATTRS_21_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_16 = 16;
    public static final int ATTRS_31_INDEX_7 = 7;
    public static final int ATTRS_46_INDEX_12 = 12;
    public static final int ATTRS_71_INDEX_9 = 9;
    public static final int ATTRS_77_INDEX_2 = 2;
    public static final int ATTRS_94_INDEX_12 = 12;
    public static final int ATTRS_113_INDEX_0 = 0;
    public static final int ATTRS_123_INDEX_7 = 7;
    public static final int ATTRS_125_INDEX_43 = 43;
    public static final int ATTRS_21_INDEX_6 = 6;
    public static final int ATTRS_26_INDEX_17 = 17;
    public static final int ATTRS_31_INDEX_8 = 8;
    /**
     * ATTRS_46 has 17 values, and its named positions are 0 to 12, 15 and 16. Position 15 is
     * 2130969858 and position 16 is 2130970156. Positions 13 and 14, holding 2130969827 and
     * 2130969830, are not named.
     */
    public static final int ATTRS_46_INDEX_15 = 15;
    public static final int ATTRS_71_INDEX_10 = 10;
    public static final int ATTRS_77_INDEX_3 = 3;
    public static final int ATTRS_94_INDEX_13 = 13;
    public static final int ATTRS_113_INDEX_1 = 1;
    public static final int ATTRS_123_INDEX_8 = 8;
    public static final int ATTRS_125_INDEX_44 = 44;
    public static final int ATTRS_21_INDEX_7 = 7;
    public static final int ATTRS_26_INDEX_18 = 18;
    public static final int ATTRS_31_INDEX_9 = 9;
    public static final int ATTRS_46_INDEX_16 = 16;
    public static final int ATTRS_71_INDEX_11 = 11;
    public static final int ATTRS_77_INDEX_4 = 4;
    public static final int ATTRS_113_INDEX_2 = 2;
    public static final int ATTRS_123_INDEX_9 = 9;
    public static final int ATTRS_125_INDEX_45 = 45;
    public static final int ATTRS_21_INDEX_8 = 8;
    public static final int ATTRS_26_INDEX_19 = 19;
    public static final int ATTRS_31_INDEX_10 = 10;
    public static final int ATTRS_71_INDEX_12 = 12;
    public static final int ATTRS_95_INDEX_0 = 0;
    public static final int ATTRS_106_INDEX_0 = 0;
    public static final int ATTRS_113_INDEX_3 = 3;
    public static final int ATTRS_123_INDEX_10 = 10;
    public static final int ATTRS_125_INDEX_46 = 46;
    public static final int ATTRS_21_INDEX_9 = 9;
    public static final int ATTRS_26_INDEX_20 = 20;
    public static final int ATTRS_31_INDEX_11 = 11;
    public static final int ATTRS_47_INDEX_0 = 0;
    public static final int ATTRS_71_INDEX_13 = 13;
    public static final int ATTRS_78_INDEX_0 = 0;
    public static final int ATTRS_95_INDEX_1 = 1;
    public static final int ATTRS_113_INDEX_4 = 4;
    public static final int ATTRS_123_INDEX_12 = 12;
    public static final int ATTRS_125_INDEX_47 = 47;
    public static final int ATTRS_21_INDEX_10 = 10;
    public static final int ATTRS_26_INDEX_21 = 21;
    public static final int ATTRS_31_INDEX_12 = 12;
    public static final int ATTRS_71_INDEX_14 = 14;
    public static final int ATTRS_78_INDEX_1 = 1;
    public static final int ATTRS_95_INDEX_2 = 2;
    public static final int ATTRS_107_INDEX_0 = 0;
    public static final int ATTRS_113_INDEX_5 = 5;
    public static final int ATTRS_123_INDEX_14 = 14;
    public static final int ATTRS_125_INDEX_48 = 48;
    /**
     * ATTRS_11 has eight values, and every position from 0 to 7 is named. Position 0 is 16842964
     * and position 7 is 2130969918.
     */
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_21_INDEX_11 = 11;
    public static final int ATTRS_26_INDEX_22 = 22;
    public static final int ATTRS_31_INDEX_13 = 13;
    public static final int ATTRS_48_INDEX_0 = 0;
    public static final int ATTRS_71_INDEX_15 = 15;
    public static final int ATTRS_95_INDEX_3 = 3;
    public static final int ATTRS_113_INDEX_6 = 6;
    public static final int ATTRS_125_INDEX_49 = 49;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_23 = 23;
    public static final int ATTRS_31_INDEX_14 = 14;
    public static final int ATTRS_48_INDEX_1 = 1;
    public static final int ATTRS_71_INDEX_16 = 16;
    public static final int ATTRS_79_INDEX_0 = 0;
    public static final int ATTRS_95_INDEX_4 = 4;
    public static final int ATTRS_113_INDEX_7 = 7;
    public static final int ATTRS_124_INDEX_0 = 0;
    public static final int ATTRS_125_INDEX_50 = 50;
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_22_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_24 = 24;
    public static final int ATTRS_31_INDEX_15 = 15;
    /**
     * ATTRS_71 has 21 values, and its named positions are 0 to 16, 19 and 20. Its values are in
     * ascending order, so Arrays.binarySearch(ATTRS_71, 2130969922) returns 19, matching
     * ATTRS_71_INDEX_19. Inserting a value before position 19 would move 2130969922 to position
     * 20, and this constant would then read 2130969830.
     */
    public static final int ATTRS_71_INDEX_19 = 19;
    public static final int ATTRS_79_INDEX_1 = 1;
    /**
     * ATTRS_109 has ten values, and every position from 0 to 9 is named. The values run from
     * 2130968952 to 2130968962 with 2130968957 left out. So from position 5 onward, the value
     * equals 2130968953 plus the position; for example, position 5 gives 2130968958.
     */
    public static final int ATTRS_109_INDEX_0 = 0;
    public static final int ATTRS_125_INDEX_51 = 51;
    public static final int ATTRS_11_INDEX_3 = 3;
    public static final int ATTRS_22_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_25 = 25;
    public static final int ATTRS_31_INDEX_16 = 16;
    public static final int ATTRS_71_INDEX_20 = 20;
    /**
     * ATTRS_96[0] is 16842931, the same value that forms the single element of ATTRS_2 and opens
     * ATTRS_40 and ATTRS_65.
     */
    public static final int ATTRS_96_INDEX_0 = 0;
    public static final int ATTRS_109_INDEX_1 = 1;
    public static final int ATTRS_125_INDEX_0 = 0;
    public static final int ATTRS_125_INDEX_52 = 52;
    public static final int ATTRS_11_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_26 = 26;
    public static final int ATTRS_31_INDEX_17 = 17;
    public static final int ATTRS_80_INDEX_0 = 0;
    public static final int ATTRS_96_INDEX_1 = 1;
    public static final int ATTRS_109_INDEX_2 = 2;
    public static final int ATTRS_125_INDEX_1 = 1;
    public static final int ATTRS_125_INDEX_53 = 53;
    public static final int ATTRS_11_INDEX_5 = 5;
    public static final int ATTRS_23_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_27 = 27;
    public static final int ATTRS_31_INDEX_18 = 18;
    public static final int ATTRS_51_INDEX_0 = 0;
    public static final int ATTRS_72_INDEX_0 = 0;
    public static final int ATTRS_80_INDEX_1 = 1;
    public static final int ATTRS_96_INDEX_2 = 2;
    public static final int ATTRS_109_INDEX_3 = 3;
    public static final int ATTRS_125_INDEX_2 = 2;
    public static final int ATTRS_125_INDEX_54 = 54;
    public static final int ATTRS_11_INDEX_6 = 6;
    public static final int ATTRS_23_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_28 = 28;
    public static final int ATTRS_31_INDEX_19 = 19;
    public static final int ATTRS_51_INDEX_1 = 1;
    public static final int ATTRS_72_INDEX_1 = 1;
    public static final int ATTRS_80_INDEX_2 = 2;
    public static final int ATTRS_96_INDEX_3 = 3;
    public static final int ATTRS_109_INDEX_4 = 4;
    public static final int ATTRS_125_INDEX_3 = 3;
    public static final int ATTRS_125_INDEX_55 = 55;
    public static final int ATTRS_11_INDEX_7 = 7;
    public static final int ATTRS_23_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_29 = 29;
    public static final int ATTRS_31_INDEX_20 = 20;
    public static final int ATTRS_51_INDEX_2 = 2;
    public static final int ATTRS_72_INDEX_2 = 2;
    public static final int ATTRS_96_INDEX_4 = 4;
    public static final int ATTRS_109_INDEX_5 = 5;
    public static final int ATTRS_125_INDEX_4 = 4;
    public static final int ATTRS_125_INDEX_56 = 56;
    public static final int ATTRS_23_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_30 = 30;
    public static final int ATTRS_31_INDEX_21 = 21;
    public static final int ATTRS_81_INDEX_0 = 0;
    public static final int ATTRS_96_INDEX_5 = 5;
    public static final int ATTRS_109_INDEX_6 = 6;
    public static final int ATTRS_125_INDEX_5 = 5;
    /**
     * ATTRS_125's named positions jump from 56 to 59. Positions 57 and 58 hold 2130969827 and
     * 2130969830, and position 59 holds 2130969906.
     */
    public static final int ATTRS_125_INDEX_59 = 59;
    public static final int ATTRS_23_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_31 = 31;
    public static final int ATTRS_31_INDEX_22 = 22;
    public static final int ATTRS_73_INDEX_1 = 1;
    public static final int ATTRS_81_INDEX_1 = 1;
    public static final int ATTRS_96_INDEX_6 = 6;
    public static final int ATTRS_109_INDEX_7 = 7;
    public static final int ATTRS_120_INDEX_0 = 0;
    public static final int ATTRS_125_INDEX_6 = 6;
    public static final int ATTRS_125_INDEX_60 = 60;
    /**
     * ATTRS_13 has three values, all named, and they are the consecutive numbers 2130969467,
     * 2130969468 and 2130969469.
     */
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_23_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_32 = 32;
    public static final int ATTRS_73_INDEX_2 = 2;
    public static final int ATTRS_81_INDEX_2 = 2;
    public static final int ATTRS_96_INDEX_7 = 7;
    public static final int ATTRS_109_INDEX_8 = 8;
    public static final int ATTRS_125_INDEX_7 = 7;
    public static final int ATTRS_125_INDEX_61 = 61;
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_23_INDEX_6 = 6;
    public static final int ATTRS_26_INDEX_33 = 33;
    public static final int ATTRS_32_INDEX_0 = 0;
    public static final int ATTRS_73_INDEX_3 = 3;
    public static final int ATTRS_96_INDEX_8 = 8;
    public static final int ATTRS_109_INDEX_9 = 9;
    public static final int ATTRS_125_INDEX_8 = 8;
    public static final int ATTRS_125_INDEX_62 = 62;
    public static final int ATTRS_13_INDEX_2 = 2;
    public static final int ATTRS_23_INDEX_7 = 7;
    public static final int ATTRS_26_INDEX_34 = 34;
    public static final int ATTRS_32_INDEX_1 = 1;
    public static final int ATTRS_73_INDEX_4 = 4;
    public static final int ATTRS_96_INDEX_9 = 9;
    public static final int ATTRS_122_INDEX_0 = 0;
    public static final int ATTRS_125_INDEX_9 = 9;
    public static final int ATTRS_125_INDEX_63 = 63;
    public static final int ATTRS_23_INDEX_8 = 8;
    public static final int ATTRS_26_INDEX_35 = 35;
    public static final int ATTRS_73_INDEX_6 = 6;
    public static final int ATTRS_83_INDEX_0 = 0;
    public static final int ATTRS_96_INDEX_10 = 10;
    public static final int ATTRS_110_INDEX_0 = 0;
    public static final int ATTRS_122_INDEX_1 = 1;
    public static final int ATTRS_125_INDEX_10 = 10;
    public static final int ATTRS_125_INDEX_64 = 64;
    public static final int ATTRS_23_INDEX_9 = 9;
    public static final int ATTRS_26_INDEX_36 = 36;
    public static final int ATTRS_57_INDEX_3 = 3;
    public static final int ATTRS_73_INDEX_7 = 7;
    public static final int ATTRS_83_INDEX_1 = 1;
    public static final int ATTRS_96_INDEX_11 = 11;
    public static final int ATTRS_110_INDEX_1 = 1;
    public static final int ATTRS_122_INDEX_2 = 2;
    public static final int ATTRS_125_INDEX_11 = 11;
    public static final int ATTRS_125_INDEX_65 = 65;

    /**
     * final fixes only the array reference. An element written through any reference changes the
     * one shared array that every user of that field sees. Each array is created during class
     * initialization, in the order written, and none refers to another, so their order does not
     * matter. ATTRS_1 holds 29 values in ascending order; its first value, 2130968696, also opens
     * ATTRS_5.
     */
    public static final int[] ATTRS_1 = {2130968696, 2130968703, 2130968704, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938,
            2130968939, 2130968981, 2130969010, 2130969014, 2130969050, 2130969301, 2130969308, 2130969316,
            2130969317, 2130969321, 2130969344, 2130969368, 2130969493, 2130969677, 2130969738, 2130969766,
            2130969767, 2130969930, 2130969934, 2130970082, 2130970095};
    /**
     * A one-element array. ATTRS_2[0] is 16842931, which reappears as the first value of ATTRS_40,
     * ATTRS_65 and ATTRS_96.
     */
    public static final int[] ATTRS_2 = {16842931};
    public static final int[] ATTRS_3 = {16843071};
    /**
     * An empty array with length 0. A loop over it runs zero times, and any subscript into it
     * throws ArrayIndexOutOfBoundsException, so no index constant can be valid for it.
     */
    public static final int[] ATTRS_4 = {};
    /**
     * ATTRS_5 has six values, and all but 2130968855 also occur in ATTRS_1: 2130968696,
     * 2130968703, 2130969301, 2130969934 and 2130970095.
     */
    public static final int[] ATTRS_5 = {2130968696, 2130968703, 2130968855, 2130969301, 2130969934, 2130970095};
    public static final int[] ATTRS_6 = {2130969081, 2130969350};
    public static final int[] ATTRS_7 = {16842994, 2130968761, 2130968762, 2130969482, 2130969483, 2130969670, 2130969862, 2130969876};
    /**
     * ATTRS_8 holds exactly the same six values, in the same order, as ATTRS_116. They are still
     * two distinct arrays, so == between them is false while Arrays.equals is true, and a write to
     * one does not reach the other.
     */
    public static final int[] ATTRS_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_9 = {16842960, 16843161};
    public static final int[] ATTRS_10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_11 = {16842964, 16843919, 16844096, 2130969050, 2130969082, 2130969472, 2130969473, 2130969918};
    public static final int[] ATTRS_12 = {2130969912, 2130969913, 2130969915, 2130969916};
    public static final int[] ATTRS_13 = {2130969467, 2130969468, 2130969469};
    public static final int[] ATTRS_14 = {16843033, 2130969901, 2130970080, 2130970081};
    public static final int[] ATTRS_15 = {16843074, 2130970075, 2130970076, 2130970077};
    public static final int[] ATTRS_16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] ATTRS_17 = {16842804, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130969026, 2130969027,
            2130969028, 2130969029, 2130969031, 2130969032, 2130969033, 2130969034, 2130969056, 2130969113,
            2130969144, 2130969153, 2130969396, 2130969475, 2130969995, 2130970050};
    /**
     * ATTRS_18 is the longest array here, at 127 values, held in ascending order from 16842839 to
     * 2130970187. Two small values lead it, followed by long, mostly consecutive runs of large
     * ones.
     */
    public static final int[] ATTRS_18 = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968615, 2130968662, 2130968663, 2130968664, 2130968665, 2130968688,
            2130968734, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968764, 2130968765,
            2130968793, 2130968803, 2130968869, 2130968870, 2130968871, 2130968873, 2130968874, 2130968875,
            2130968876, 2130968893, 2130968895, 2130968906, 2130968949, 2130968999, 2130969004, 2130969005,
            2130969016, 2130969021, 2130969038, 2130969039, 2130969043, 2130969044, 2130969046, 2130969316,
            2130969336, 2130969478, 2130969479, 2130969480, 2130969481, 2130969484, 2130969485, 2130969486,
            2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969710, 2130969711,
            2130969712, 2130969737, 2130969739, 2130969775, 2130969777, 2130969778, 2130969779, 2130969816,
            2130969819, 2130969821, 2130969822, 2130969893, 2130969894, 2130969949, 2130970018, 2130970020,
            2130970021, 2130970022, 2130970024, 2130970025, 2130970026, 2130970027, 2130970038, 2130970039,
            2130970099, 2130970100, 2130970102, 2130970103, 2130970163, 2130970178, 2130970179, 2130970180,
            2130970181, 2130970182, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187};
    public static final int[] ATTRS_19 = {2130968697, 2130968707, 2130968708, 2130968710, 2130968711, 2130968712, 2130969318, 2130969319,
            2130969554, 2130969689, 2130970161, 2130970162};
    public static final int[] ATTRS_20 = {16843065, 2130969306, 2130969345, 2130969599, 2130969854, 2130969856, 2130970112, 2130970115,
            2130970117};
    public static final int[] ATTRS_21 = {2130968705, 2130969050, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969309,
            2130969676, 2130969703, 2130969705, 2130969706};
    public static final int[] ATTRS_22 = {16843072, 2130969362};
    /**
     * ATTRS_23 has 22 values, with named positions 0 to 20; position 21 holds 2130969830.
     * Positions 13 to 19 repeat ATTRS_57 exactly. Positions 16 to 18 (2130969703, 2130969705,
     * 2130969706) also end ATTRS_21, at its positions 9 to 11.
     */
    public static final int[] ATTRS_23 = {16843039, 16843040, 16843840, 2130968705, 2130968721, 2130968722, 2130968723, 2130968724,
            2130968725, 2130968727, 2130968728, 2130968729, 2130969294, 2130969510, 2130969511, 2130969512,
            2130969703, 2130969705, 2130969706, 2130969709, 2130969827, 2130969830};
    public static final int[] ATTRS_24 = {2130968669};
    public static final int[] ATTRS_25 = {16843071, 16843072, 2130968769, 2130968770, 2130968771, 2130968773, 2130968774, 2130968775,
            2130968940, 2130968941, 2130968943, 2130968944, 2130968946};
    /**
     * ATTRS_26 has 42 values in ascending order. The first seven are small numbers up to 16843237,
     * and the remaining 35 start at 2130968796. Positions 37 and 38 hold 2130969827 and
     * 2130969830.
     */
    public static final int[] ATTRS_26 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968796, 2130968797,
            2130968801, 2130968802, 2130968805, 2130968806, 2130968807, 2130968810, 2130968811, 2130968812,
            2130968813, 2130968814, 2130968815, 2130968816, 2130968821, 2130968822, 2130968823, 2130968825,
            2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130969068,
            2130969307, 2130969322, 2130969327, 2130969798, 2130969827, 2130969830, 2130969858, 2130970040,
            2130970055};
    public static final int[] ATTRS_27 = {2130968795, 2130968817, 2130968818, 2130968819, 2130969824, 2130969877, 2130969879};
    public static final int[] ATTRS_28 = {2130969346, 2130969348, 2130969349};
    public static final int[] ATTRS_29 = {2130968844, 2130968847};
    public static final int[] ATTRS_30 = {2130968845, 2130969542, 2130969825};
    public static final int[] ATTRS_31 = {2130968859, 2130968860, 2130968861, 2130968947, 2130969084, 2130969085, 2130969086, 2130969087,
            2130969088, 2130969089, 2130969090, 2130969091, 2130969098, 2130969155, 2130969557, 2130969806,
            2130969808, 2130969919, 2130970082, 2130970084, 2130970085, 2130970092, 2130970098};
    public static final int[] ATTRS_32 = {2130969405, 2130969406};
    public static final int[] ATTRS_33 = {16843173, 16843551, 16844359, 2130968670, 2130969392};
    public static final int[] ATTRS_34 = {16843015, 2130968759, 2130968766, 2130968767};
    /**
     * ATTRS_35, ATTRS_36, ATTRS_38 and ATTRS_63 share a long ascending run that starts at
     * 2130969407. The runs differ in a few entries; for example, ATTRS_38 carries 16843189 and
     * 16843190, which ATTRS_35 does not. So a position taken from one of these arrays cannot be
     * reused for another.
     */
    public static final int[] ATTRS_35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968674, 2130968675,
            2130968716, 2130968717, 2130968718, 2130968788, 2130968929, 2130968930, 2130969025, 2130969124,
            2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132,
            2130969133, 2130969134, 2130969135, 2130969136, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969297, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412,
            2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420,
            2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428,
            2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436,
            2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444,
            2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452,
            2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461,
            2130969462, 2130969465, 2130969470, 2130969651, 2130969652, 2130969718, 2130969727, 2130969735,
            2130969769, 2130969770, 2130969771, 2130970120, 2130970123, 2130970126, 2130970168};
    public static final int[] ATTRS_36 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968716, 2130968717, 2130968718,
            2130968788, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968926, 2130968929,
            2130968930, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
            2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969138, 2130969139,
            2130969140, 2130969141, 2130969142, 2130969297, 2130969399, 2130969407, 2130969408, 2130969409,
            2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417,
            2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425,
            2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433,
            2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
            2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449,
            2130969450, 2130969451, 2130969452, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
            2130969459, 2130969460, 2130969461, 2130969462, 2130969465, 2130969466, 2130969470};
    public static final int[] ATTRS_37 = {2130968932, 2130969731};
    public static final int[] ATTRS_38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968674, 2130968675, 2130968716, 2130968717, 2130968718, 2130968788, 2130968925, 2130968929,
            2130968930, 2130968997, 2130969025, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128,
            2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969297, 2130969407, 2130969408,
            2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
            2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424,
            2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433,
            2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
            2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969449, 2130969450,
            2130969451, 2130969452, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459,
            2130969460, 2130969461, 2130969462, 2130969465, 2130969470, 2130969651, 2130969652, 2130969718,
            2130969727, 2130969735, 2130969771, 2130970123, 2130970126};
    public static final int[] ATTRS_39 = {2130969391, 2130969917};
    public static final int[] ATTRS_40 = {16842931, 2130969402, 2130969403, 2130969404, 2130969453, 2130969463, 2130969464};
    public static final int[] ATTRS_41 = {2130968686, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968982,
            2130968983, 2130968984, 2130969596};
    public static final int[] ATTRS_42 = {2130968682, 2130968683, 2130968713, 2130968868, 2130969030, 2130969293, 2130969892, 2130970063};
    public static final int[] ATTRS_43 = {2130969050};
    public static final int[] ATTRS_44 = {2130968858, 2130969050, 2130969092, 2130969307, 2130969858, 2130969872};
    public static final int[] ATTRS_45 = {2130968719, 2130968720};
    public static final int[] ATTRS_46 = {16842766, 2130968705, 2130968706, 2130968733, 2130969050, 2130969068, 2130969104, 2130969105,
            2130969307, 2130969320, 2130969556, 2130969765, 2130969798, 2130969827, 2130969830, 2130969858,
            2130970156};
    public static final int[] ATTRS_47 = {2130968719};
    public static final int[] ATTRS_48 = {2130969379, 2130969476};
    public static final int[] ATTRS_49 = {2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151};
    public static final int[] ATTRS_50 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969143, 2130969152, 2130969153, 2130969154,
            2130970133};
    public static final int[] ATTRS_51 = {16843017, 16843264, 2130969156};
    public static final int[] ATTRS_52 = {16842755, 16842960, 16842961};
    public static final int[] ATTRS_53 = {16842755, 16842961};
    public static final int[] ATTRS_54 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] ATTRS_55 = {16843173, 16844052};
    public static final int[] ATTRS_56 = {2130968672, 2130968730, 2130968751, 2130968948, 2130968972, 2130969337, 2130969338, 2130969339,
            2130969341, 2130969701, 2130969800, 2130969801, 2130969803, 2130970170};
    /**
     * ATTRS_57 has seven values in ascending order. Its last four, 2130969703 to 2130969709, also
     * sit at positions 3 and 4 of ATTRS_95 (2130969703 and 2130969709) and at positions 16 to 19
     * of ATTRS_23.
     */
    public static final int[] ATTRS_57 = {2130969510, 2130969511, 2130969512, 2130969703, 2130969705, 2130969706, 2130969709};
    public static final int[] ATTRS_58 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968974, 2130969158, 2130969651, 2130969653, 2130970120, 2130970123,
            2130970126};
    /**
     * ATTRS_59 and ATTRS_61 both have 21 values, and their first 16 match position for position.
     * After that they differ: ATTRS_59[16] is 2130970172, while ATTRS_61[16] is 2130970171. From
     * there to the end, each value in ATTRS_59 is one greater than the value at the same position
     * in ATTRS_61.
     */
    public static final int[] ATTRS_59 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968974, 2130969158, 2130969651, 2130969653, 2130970123, 2130970126, 2130970172,
            2130970173, 2130970174, 2130970175, 2130970176};
    public static final int[] ATTRS_60 = {2130968974, 2130969025, 2130969158, 2130969389, 2130969653, 2130969718, 2130969721, 2130969722,
            2130969723, 2130969724, 2130969880, 2130970123};
    /**
     * ATTRS_61 ends with 2130970171 to 2130970175, one lower at each position than the last five
     * values of ATTRS_59.
     */
    public static final int[] ATTRS_61 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968974, 2130969158, 2130969651, 2130969653, 2130970123, 2130970126, 2130970171,
            2130970172, 2130970173, 2130970174, 2130970175};
    public static final int[] ATTRS_62 = {2130969158, 2130969653, 2130969654, 2130969655, 2130969691, 2130969693, 2130969694, 2130970130,
            2130970131, 2130970132, 2130970165, 2130970166, 2130970167};
    public static final int[] ATTRS_63 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968716, 2130968717, 2130968718, 2130968788, 2130968929, 2130968930, 2130969297, 2130969407,
            2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415,
            2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423,
            2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431,
            2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439,
            2130969440, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448,
            2130969449, 2130969450, 2130969451, 2130969452, 2130969454, 2130969455, 2130969456, 2130969457,
            2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969465, 2130969470, 2130969555,
            2130969559, 2130969598, 2130969602};
    public static final int[] ATTRS_64 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969014, 2130969019, 2130969592, 2130969857};
    /**
     * ATTRS_65 has four values: 16842931, 16842996, 16842997 and 16843137. The middle two also
     * appear together in ATTRS_35, ATTRS_36, ATTRS_38 and ATTRS_63.
     */
    public static final int[] ATTRS_65 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_66 = {2130969343, 2130969347};
    public static final int[] ATTRS_67 = {16843436, 16843437};
    public static final int[] ATTRS_68 = {2130968698, 2130968699, 2130968700, 2130968701};
    public static final int[] ATTRS_69 = {2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519};
    public static final int[] ATTRS_70 = {16843296, 16843916, 2130969874, 2130969875};
    /**
     * ATTRS_71 holds 21 values in ascending order. Positions 1 to 4 repeat the opening of
     * ATTRS_74, and positions 17 to 20 hold 2130969827, 2130969830, 2130969922 and 2130969923, the
     * same four values that end ATTRS_75 and ATTRS_110.
     */
    public static final int[] ATTRS_71 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968705, 2130968706, 2130968957,
            2130969050, 2130969321, 2130969323, 2130969324, 2130969325, 2130969328, 2130969329, 2130969798,
            2130969827, 2130969830, 2130969922, 2130969923};
    public static final int[] ATTRS_72 = {2130968794, 2130969824, 2130969879};
    public static final int[] ATTRS_73 = {16843277, 2130968985, 2130968986, 2130968987, 2130968988, 2130969688, 2130969776, 2130970203,
            2130970204, 2130970205};
    public static final int[] ATTRS_74 = {16843191, 16843192, 16843193, 16843194, 2130969360, 2130969372, 2130969373, 2130969380,
            2130969381, 2130969385};
    public static final int[] ATTRS_75 = {16843237, 2130968772, 2130968796, 2130968798, 2130968799, 2130968800, 2130968801, 2130969798,
            2130969827, 2130969830, 2130969914, 2130969922, 2130969923};
    public static final int[] ATTRS_76 = {2130968766, 2130968787, 2130970157};
    public static final int[] ATTRS_77 = {2130969015, 2130969017, 2130969018, 2130969020, 2130969397};
    public static final int[] ATTRS_78 = {2130968766, 2130970157};
    public static final int[] ATTRS_79 = {2130969827, 2130969830};
    public static final int[] ATTRS_80 = {16843958, 16844159, 2130969475};
    public static final int[] ATTRS_81 = {16842804, 16844159, 2130969475};
    public static final int[] ATTRS_82 = {2130968846, 2130969390};
    public static final int[] ATTRS_83 = {2130969494, 2130969496, 2130969676, 2130969931, 2130970083};
    public static final int[] ATTRS_84 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ATTRS_85 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968671, 2130968933,
            2130969328, 2130969329, 2130969690, 2130969855, 2130970105};
    public static final int[] ATTRS_86 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969764, 2130969924};
    public static final int[] ATTRS_87 = {2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610};
    public static final int[] ATTRS_88 = {2130968674, 2130968675, 2130969025, 2130969650, 2130969652, 2130969718, 2130969769, 2130969770,
            2130969771, 2130970123};
    public static final int[] ATTRS_89 = {2130969692, 2130969695};
    public static final int[] ATTRS_90 = {2130968680, 2130968973, 2130969399, 2130969611, 2130969651, 2130969859};
    public static final int[] ATTRS_91 = {2130968989, 2130969400};
    public static final int[] ATTRS_92 = {2130969992, 2130969993, 2130969994};
    public static final int[] ATTRS_93 = {16843093, 16843097, 16843173, 2130969509, 2130969827};
    public static final int[] ATTRS_94 = {2130968705, 2130969050, 2130969358, 2130969359, 2130969364, 2130969365, 2130969369, 2130969370,
            2130969371, 2130969383, 2130969384, 2130969385, 2130969395, 2130969594};
    public static final int[] ATTRS_95 = {2130969300, 2130969367, 2130969595, 2130969703, 2130969709};
    /**
     * ATTRS_96 holds 35 values in ascending order, from 16842931 to 2130970106. Position 8 holds
     * 2130969050 and position 27 holds 2130969594. Its last named position, 34, is its final
     * element.
     */
    public static final int[] ATTRS_96 = {16842931, 16842964, 16842973, 16843039, 2130968736, 2130969017, 2130969018, 2130969036,
            2130969050, 2130969300, 2130969359, 2130969361, 2130969363, 2130969364, 2130969365, 2130969366,
            2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378,
            2130969382, 2130969385, 2130969386, 2130969594, 2130969827, 2130969830, 2130969925, 2130969926,
            2130969927, 2130969928, 2130970106};
    public static final int[] ATTRS_97 = {2130968843, 2130969990};
    public static final int[] ATTRS_98 = {2130968687, 2130969022, 2130969023, 2130969024, 2130969474, 2130969551, 2130969558, 2130969656,
            2130969686, 2130969697, 2130969799, 2130969896, 2130969897, 2130969898, 2130969899, 2130969900,
            2130970107, 2130970108, 2130970109};
    public static final int[] ATTRS_99 = {16843126, 16843465, 2130969700};
    public static final int[] ATTRS_100 = {2130969911};
    public static final int[] ATTRS_101 = {16842972, 16843551, 2130969441, 2130969651, 2130970168};
    public static final int[] ATTRS_102 = {2130969542};
    public static final int[] ATTRS_103 = {2130969600, 2130970160};
    public static final int[] ATTRS_104 = {2130969702, 2130969708};
    public static final int[] ATTRS_105 = {16842948, 16842987, 16842993, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
            2130969401, 2130969795, 2130969891, 2130969902};
    public static final int[] ATTRS_106 = {2130969352};
    public static final int[] ATTRS_107 = {2130968726};
    public static final int[] ATTRS_108 = {16842970, 16843039, 16843296, 16843364, 2130968848, 2130968924, 2130968990, 2130969295,
            2130969331, 2130969398, 2130969772, 2130969773, 2130969814, 2130969815, 2130969929, 2130969938,
            2130970169};
    public static final int[] ATTRS_109 = {2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968958, 2130968959, 2130968960,
            2130968961, 2130968962};
    public static final int[] ATTRS_110 = {2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130969827,
            2130969830, 2130969922, 2130969923};
    public static final int[] ATTRS_111 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969298, 2130969299, 2130969393, 2130969394,
            2130970064, 2130970065, 2130970066, 2130970067, 2130970068, 2130970072, 2130970073, 2130970074,
            2130970078, 2130970112, 2130970113, 2130970114, 2130970116};
    public static final int[] ATTRS_112 = {2130969888, 2130969889, 2130969890};
    public static final int[] ATTRS_113 = {16843039, 2130968613, 2130968677, 2130968702, 2130968705, 2130968706, 2130969050, 2130969552};
    public static final int[] ATTRS_114 = {16842930, 16843126, 16843131, 16843362, 2130969738};
    public static final int[] ATTRS_115 = {16842960, 2130968931};
    /**
     * Same contents as ATTRS_8 but a separate array object. Arrays.equals(ATTRS_8, ATTRS_116) is
     * true, while ATTRS_8 == ATTRS_116 is false.
     */
    public static final int[] ATTRS_116 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * A single-value array. Its one value, 16843161, is also the last element of ATTRS_9 and the
     * first of ATTRS_10.
     */
    public static final int[] ATTRS_117 = {16843161};
    public static final int[] ATTRS_118 = {2130968991};
    public static final int[] ATTRS_119 = {16843044, 16843045, 16843074, 2130969861, 2130969895, 2130969945, 2130969946, 2130969950,
            2130970069, 2130970070, 2130970071, 2130970111, 2130970118, 2130970119};
    public static final int[] ATTRS_120 = {2130970157};
    public static final int[] ATTRS_121 = {16842754, 16842994, 16843087};
    /**
     * ATTRS_122 holds 26 values in ascending order between 2130969953 and 2130969988, with gaps
     * such as 2130969954 and 2130969956. Each position has an ATTRS_122_INDEX_ constant, so
     * inserting a value anywhere but the end shifts every constant after it.
     */
    public static final int[] ATTRS_122 = {2130969953, 2130969955, 2130969957, 2130969958, 2130969959, 2130969960, 2130969961, 2130969962,
            2130969963, 2130969964, 2130969965, 2130969966, 2130969969, 2130969971, 2130969972, 2130969973,
            2130969974, 2130969975, 2130969976, 2130969977, 2130969978, 2130969979, 2130969983, 2130969985,
            2130969987, 2130969988};
    public static final int[] ATTRS_123 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969144, 2130969153, 2130969995, 2130970050};
    public static final int[] ATTRS_124 = {2130970045};
    /**
     * ATTRS_125 holds 67 values in ascending order. Seven small numbers come first, followed by 60
     * values from 2130968740 to 2130969937. The last element, at position 66, matches
     * ATTRS_125_INDEX_66.
     */
    public static final int[] ATTRS_125 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968740, 2130968741,
            2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749,
            2130968750, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130969060,
            2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969071, 2130969072, 2130969073,
            2130969074, 2130969075, 2130969076, 2130969077, 2130969083, 2130969302, 2130969303, 2130969304,
            2130969305, 2130969312, 2130969313, 2130969314, 2130969315, 2130969713, 2130969714, 2130969715,
            2130969716, 2130969717, 2130969728, 2130969729, 2130969730, 2130969761, 2130969762, 2130969763,
            2130969827, 2130969830, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969935,
            2130969936, 2130969937};
    public static final int[] ATTRS_126 = {16842804, 2130969066, 2130969067};
    public static final int[] ATTRS_127 = {16842927, 16843072, 2130968760, 2130968856, 2130968857, 2130968934, 2130968935, 2130968936,
            2130968937, 2130968938, 2130968939, 2130969493, 2130969495, 2130969553, 2130969594, 2130969674,
            2130969675, 2130969738, 2130969930, 2130969932, 2130969933, 2130970082, 2130970086, 2130970087,
            2130970088, 2130970089, 2130970090, 2130970091, 2130970093, 2130970094};
    public static final int[] ATTRS_128 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968705};
    /**
     * ATTRS_129 has 12 values: 16843552 to 16843560 in sequence, then 16843770, 16843840 and
     * 2130970120. The same sequence, with 16843551 in front, opens ATTRS_58.
     */
    public static final int[] ATTRS_129 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970120};
    public static final int[] ATTRS_130 = {16842960, 16843073, 16843160, 2130968694, 2130968927, 2130968928, 2130969041, 2130969353,
            2130969400, 2130969513, 2130969648, 2130969718, 2130969903, 2130969905, 2130970122, 2130970124};
    public static final int[] ATTRS_131 = {2130968931, 2130969786, 2130969787, 2130969788, 2130969789};
    public static final int[] ATTRS_132 = {16842752, 16842970, 2130969704, 2130969707, 2130970061};
    public static final int[] ATTRS_133 = {16842964, 2130968705, 2130968706};
    /**
     * A single-value array holding 16842948, which is also the first value of ATTRS_35, ATTRS_36,
     * ATTRS_38, ATTRS_63 and ATTRS_105.
     */
    public static final int[] ATTRS_134 = {16842948};
    /**
     * ATTRS_135 is the last array in the class. Its first value, 16842960, also appears in
     * ATTRS_9, ATTRS_35, ATTRS_52, ATTRS_84, ATTRS_115 and ATTRS_130, among others.
     */
    public static final int[] ATTRS_135 = {16842960, 16842994, 16842995};

}
