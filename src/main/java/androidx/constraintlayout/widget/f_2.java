/*
 * Holds only data: several hundred public int constants and several dozen public int arrays, with
 * no methods and nothing that changes after the class is initialized. The int constants are
 * literals from 0 to 109, and many of them share a value. The arrays hold much larger values, and
 * every one of them lists its entries in ascending order with no repeats. No member of the class
 * reads another, so any link between a constant and a position in an array is set only by the code
 * that uses both.
 */
package androidx.constraintlayout.widget;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but every member is static and nothing here depends on an instance.
 */
public final class f_2 {
    /**
     * Every int field here is static final and set from a literal, which makes it a compile-time
     * constant. The compiler copies the value into each class that reads it, so a changed value
     * reaches those classes only after they are recompiled. Reading one of these fields also does
     * not start initialization of this class.
     */
    public static final int A = 8;
    public static final int A0 = 83;
    public static final int A1 = 26;
    public static final int A2 = 78;
    public static final int A3 = 8;
    public static final int A4 = 10;
    public static final int A5 = 21;
    public static final int A6 = 1;
    public static final int B = 13;
    public static final int B0 = 84;
    public static final int B1 = 27;
    public static final int B2 = 79;
    public static final int B4 = 11;
    public static final int B5 = 22;
    public static final int B6 = 2;
    public static final int C = 14;
    public static final int C0 = 85;
    public static final int C1 = 28;
    public static final int C2 = 80;
    /**
     * Values repeat freely across names; C3, D4, G6, O2 and many others are all 0. A switch cannot
     * use two of them as separate case labels, because the compiler rejects duplicate case
     * constants. Code that needs distinct keys cannot rely on the names alone.
     */
    public static final int C3 = 0;
    public static final int C5 = 23;
    public static final int C6 = 3;
    public static final int C7 = 0;
    public static final int D = 15;
    public static final int D0 = 86;
    public static final int D1 = 29;
    public static final int D2 = 81;
    public static final int D3 = 1;
    public static final int D4 = 0;
    public static final int D5 = 24;
    public static final int D6 = 4;
    public static final int E = 16;
    public static final int E0 = 87;
    public static final int E1 = 30;
    public static final int E2 = 82;
    public static final int E3 = 2;
    public static final int E4 = 1;
    public static final int E5 = 25;
    public static final int E6 = 5;
    public static final int F = 17;
    public static final int F0 = 88;
    public static final int F1 = 31;
    public static final int F2 = 83;
    public static final int F3 = 3;
    public static final int F4 = 2;
    public static final int F5 = 26;
    public static final int G = 18;
    public static final int G0 = 89;
    public static final int G1 = 32;
    public static final int G2 = 84;
    public static final int G3 = 4;
    public static final int G4 = 3;
    public static final int G5 = 27;
    public static final int G6 = 0;
    public static final int H = 19;
    public static final int H0 = 90;
    public static final int H1 = 33;
    public static final int H2 = 85;
    public static final int H3 = 5;
    public static final int H4 = 4;
    public static final int H5 = 28;
    public static final int H6 = 1;
    public static final int H7 = 0;
    public static final int I = 20;
    public static final int I0 = 91;
    public static final int I1 = 34;
    public static final int I2 = 86;
    public static final int I3 = 6;
    public static final int I4 = 5;
    public static final int I5 = 29;
    public static final int I7 = 1;
    public static final int J = 21;
    public static final int J0 = 92;
    public static final int J1 = 35;
    public static final int J2 = 87;
    public static final int J3 = 7;
    public static final int J4 = 6;
    public static final int J5 = 30;
    public static final int J6 = 0;
    public static final int J7 = 2;
    public static final int K = 22;
    public static final int K0 = 93;
    public static final int K1 = 36;
    public static final int K2 = 88;
    public static final int K3 = 8;
    public static final int K4 = 7;
    public static final int K5 = 34;
    public static final int K6 = 1;
    public static final int K7 = 3;
    public static final int L = 23;
    public static final int L0 = 94;
    public static final int L1 = 37;
    public static final int L2 = 89;
    public static final int L3 = 9;
    public static final int L4 = 8;
    public static final int L5 = 35;
    public static final int L6 = 2;
    public static final int L7 = 4;
    public static final int M = 24;
    public static final int M0 = 95;
    public static final int M1 = 38;
    public static final int M2 = 90;
    public static final int M3 = 10;
    public static final int M4 = 9;
    public static final int M5 = 36;
    public static final int M6 = 3;
    public static final int M7 = 5;
    public static final int N = 25;
    public static final int N0 = 96;
    public static final int N1 = 39;
    public static final int N3 = 11;
    public static final int N4 = 10;
    public static final int N5 = 37;
    public static final int N6 = 4;
    public static final int N7 = 6;
    public static final int O = 26;
    public static final int O0 = 97;
    public static final int O1 = 40;
    public static final int O2 = 0;
    public static final int O3 = 12;
    public static final int O4 = 11;
    public static final int O5 = 38;
    public static final int O6 = 5;
    public static final int O7 = 7;
    public static final int P = 27;
    public static final int P0 = 98;
    public static final int P1 = 41;
    public static final int P2 = 1;
    public static final int P3 = 13;
    public static final int P4 = 12;
    public static final int P5 = 39;
    public static final int P7 = 8;
    public static final int Q = 28;
    public static final int Q0 = 99;
    public static final int Q1 = 42;
    public static final int Q3 = 14;
    public static final int Q4 = 13;
    public static final int Q5 = 40;
    public static final int Q6 = 0;
    public static final int Q7 = 9;
    public static final int R = 29;
    public static final int R0 = 100;
    public static final int R1 = 43;
    public static final int R2 = 15;
    public static final int R3 = 15;
    public static final int R4 = 14;
    public static final int R5 = 41;
    public static final int R6 = 1;
    public static final int R7 = 10;
    public static final int S = 30;
    public static final int S0 = 101;
    public static final int S1 = 44;
    public static final int S2 = 16;
    public static final int S3 = 16;
    public static final int S4 = 15;
    public static final int S5 = 42;
    public static final int T = 31;
    public static final int T0 = 102;
    public static final int T1 = 45;
    public static final int T2 = 17;
    public static final int T3 = 17;
    public static final int T4 = 17;
    public static final int T5 = 43;
    public static final int T6 = 0;
    public static final int T7 = 0;
    public static final int U = 32;
    public static final int U0 = 103;
    public static final int U1 = 46;
    public static final int U2 = 18;
    public static final int U4 = 18;
    public static final int U5 = 44;
    public static final int U6 = 1;
    public static final int U7 = 3;
    /**
     * The fields are listed in name order, not value order, and the values skip numbers. For
     * example, U is 32 and V is 34, with no constant named in this run holding 33. Finding the
     * name for a given value therefore means searching by value.
     */
    public static final int V = 34;
    public static final int V0 = 104;
    public static final int V1 = 47;
    public static final int V2 = 19;
    public static final int V3 = 0;
    public static final int V4 = 19;
    public static final int V5 = 45;
    public static final int V6 = 2;
    public static final int V7 = 4;
    /**
     * W jumps from V's 34 to 53, and the single capital letters W, X, Y and Z then run 53 to 56.
     * They continue into a0 at 57, which runs through z0 at 82 and A0 at 83.
     */
    public static final int W = 53;
    public static final int W0 = 105;
    public static final int W1 = 48;
    public static final int W2 = 20;
    public static final int W3 = 1;
    public static final int W5 = 46;
    public static final int W7 = 5;
    public static final int X = 54;
    /**
     * X0 is 107 while W0 is 105, so the run of names ending in 0 has a gap at 106 before
     * continuing to Z0 at 109.
     */
    public static final int X0 = 107;
    public static final int X1 = 49;
    public static final int X2 = 21;
    public static final int X3 = 2;
    public static final int X4 = 0;
    public static final int X5 = 47;
    public static final int X6 = 0;
    public static final int X7 = 6;
    public static final int Y = 55;
    public static final int Y0 = 108;
    public static final int Y1 = 50;
    public static final int Y2 = 22;
    public static final int Y3 = 3;
    public static final int Y4 = 1;
    public static final int Y5 = 48;
    public static final int Y6 = 1;
    public static final int Y7 = 8;
    public static final int Z = 56;
    public static final int Z0 = 109;
    public static final int Z1 = 51;
    public static final int Z2 = 23;
    public static final int Z3 = 4;
    public static final int Z4 = 2;
    public static final int Z5 = 49;
    public static final int Z7 = 10;
    public static final int a0 = 57;
    public static final int a2 = 52;
    public static final int a3 = 24;
    public static final int a4 = 5;
    public static final int a5 = 3;
    public static final int a6 = 50;
    public static final int a7 = 0;
    public static final int a8 = 11;
    public static final int b0 = 58;
    public static final int b1 = 0;
    public static final int b2 = 53;
    public static final int b3 = 27;
    public static final int b4 = 6;
    public static final int b5 = 4;
    public static final int b6 = 51;
    public static final int b7 = 1;
    public static final int b8 = 12;
    public static final int c0 = 59;
    public static final int c1 = 1;
    public static final int c2 = 54;
    public static final int c3 = 28;
    public static final int c4 = 7;
    public static final int c5 = 5;
    public static final int c6 = 55;
    public static final int c7 = 2;
    public static final int c8 = 14;
    public static final int d0 = 60;
    public static final int d1 = 2;
    public static final int d2 = 55;
    public static final int d4 = 8;
    public static final int d5 = 6;
    public static final int d6 = 56;
    public static final int d7 = 3;
    public static final int d8 = 15;
    public static final int e0 = 61;
    public static final int e1 = 3;
    public static final int e2 = 56;
    public static final int e3 = 0;
    public static final int e4 = 9;
    public static final int e5 = 7;
    public static final int e6 = 57;
    public static final int e7 = 4;
    public static final int f0 = 62;
    public static final int f1 = 4;
    public static final int f2 = 57;
    public static final int f3 = 1;
    public static final int f4 = 10;
    public static final int f5 = 8;
    public static final int f6 = 58;
    public static final int f7 = 5;
    public static final int f8 = 0;
    public static final int g0 = 63;
    public static final int g1 = 5;
    public static final int g2 = 58;
    public static final int g3 = 2;
    public static final int g4 = 11;
    public static final int g5 = 9;
    public static final int g6 = 59;
    public static final int g7 = 6;
    public static final int g8 = 1;
    public static final int h0 = 64;
    public static final int h1 = 6;
    public static final int h2 = 59;
    public static final int h3 = 3;
    public static final int h4 = 12;
    public static final int h6 = 60;
    public static final int h7 = 7;
    public static final int h8 = 2;
    public static final int i0 = 65;
    public static final int i1 = 7;
    public static final int i2 = 60;
    public static final int i3 = 4;
    public static final int i4 = 13;
    public static final int i5 = 0;
    public static final int i6 = 61;
    public static final int i7 = 8;
    public static final int i8 = 3;
    public static final int j0 = 66;
    public static final int j1 = 8;
    public static final int j2 = 61;
    public static final int j3 = 5;
    public static final int j4 = 14;
    public static final int j5 = 1;
    public static final int j6 = 62;
    public static final int j7 = 9;
    public static final int j8 = 4;
    public static final int k0 = 67;
    public static final int k1 = 9;
    public static final int k2 = 62;
    public static final int k3 = 6;
    public static final int k4 = 15;
    public static final int k5 = 2;
    public static final int k6 = 63;
    public static final int k7 = 10;
    public static final int l0 = 68;
    public static final int l1 = 10;
    public static final int l2 = 63;
    public static final int l3 = 7;
    public static final int l4 = 16;
    public static final int l5 = 3;
    public static final int l7 = 11;
    public static final int m0 = 69;
    public static final int m1 = 11;
    public static final int m2 = 64;
    public static final int m3 = 8;
    public static final int m4 = 17;
    public static final int m5 = 4;
    public static final int n0 = 70;
    public static final int n1 = 12;
    public static final int n2 = 65;
    public static final int n4 = 18;
    public static final int n5 = 5;
    public static final int o0 = 71;
    public static final int o1 = 13;
    public static final int o2 = 66;
    public static final int o4 = 19;
    public static final int o5 = 6;
    public static final int p0 = 72;
    public static final int p1 = 14;
    public static final int p2 = 67;
    public static final int p5 = 7;
    public static final int p7 = 0;
    public static final int q0 = 73;
    public static final int q1 = 15;
    public static final int q2 = 68;
    public static final int q4 = 0;
    public static final int q5 = 8;
    public static final int q7 = 1;
    public static final int r0 = 74;
    public static final int r1 = 16;
    public static final int r2 = 69;
    public static final int r4 = 1;
    public static final int r5 = 9;
    public static final int r7 = 3;
    /**
     * The single lowercase letters s through z hold 0 through 7, and the single capital A follows
     * at 8. B then jumps to 13.
     */
    public static final int s = 0;
    public static final int s0 = 75;
    public static final int s1 = 18;
    public static final int s2 = 70;
    public static final int s4 = 2;
    public static final int s5 = 10;
    public static final int s6 = 0;
    public static final int s7 = 4;
    public static final int t = 1;
    public static final int t0 = 76;
    public static final int t1 = 19;
    public static final int t2 = 71;
    public static final int t3 = 0;
    public static final int t4 = 3;
    public static final int t5 = 11;
    public static final int t6 = 1;
    public static final int u = 2;
    public static final int u0 = 77;
    public static final int u1 = 20;
    public static final int u2 = 72;
    public static final int u3 = 2;
    public static final int u4 = 4;
    public static final int u5 = 12;
    public static final int u6 = 2;
    public static final int v = 3;
    public static final int v0 = 78;
    public static final int v1 = 21;
    public static final int v2 = 73;
    public static final int v3 = 3;
    public static final int v4 = 5;
    public static final int v5 = 13;
    public static final int v6 = 3;
    public static final int w = 4;
    public static final int w0 = 79;
    public static final int w1 = 22;
    public static final int w2 = 74;
    public static final int w3 = 4;
    public static final int w4 = 6;
    public static final int w5 = 17;
    public static final int w6 = 4;
    public static final int x = 5;
    public static final int x0 = 80;
    public static final int x1 = 23;
    public static final int x2 = 75;
    public static final int x3 = 5;
    public static final int x4 = 7;
    public static final int x5 = 18;
    public static final int x6 = 5;
    public static final int x7 = 0;
    public static final int y = 6;
    public static final int y0 = 81;
    public static final int y1 = 24;
    public static final int y2 = 76;
    public static final int y3 = 6;
    public static final int y4 = 8;
    public static final int y5 = 19;
    public static final int y7 = 1;
    public static final int z = 7;
    public static final int z0 = 82;
    public static final int z1 = 25;
    public static final int z2 = 77;
    public static final int z3 = 7;
    public static final int z4 = 9;
    public static final int z5 = 20;
    public static final int z6 = 0;
    /**
     * Unlike the int constants, array fields are not compile-time constants. Each array is built
     * when the class is initialized, and reading any array field triggers that initialization.
     * This array has 29 entries, all from the larger range; for example, 2130969106 sits at
     * position 15. Because the entries ascend, java.util.Arrays.binarySearch finds a value's
     * position directly.
     */
    public static final int[] a = new int[]{
            2130968643, 2130968650, 2130968651, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828,
            2130968829, 2130968867, 2130968893, 2130968894, 2130968923, 2130969093, 2130969100, 2130969106,
            2130969107, 2130969110, 2130969125, 2130969146, 2130969257, 2130969396, 2130969450, 2130969478,
            2130969479, 2130969600, 2130969603, 2130969706, 2130969716
    };
    /**
     * b holds a single entry, and c on the next array holds a different single entry. A
     * one-element array only ever has position 0 to read.
     */
    public static final int[] b = new int[]{
            16842931
    };
    public static final int[] c = new int[]{
            16843071
    };
    /**
     * Five of d's six entries also appear in a: 2130968643, 2130968650, 2130969093, 2130969603 and
     * 2130969716. Only 2130968770 is unique to d. The shared values sit at different positions in
     * the two arrays, so a position valid for one does not carry over to the other.
     */
    public static final int[] d = new int[]{
            2130968643, 2130968650, 2130968770, 2130969093, 2130969603, 2130969716
    };
    public static final int[] e = new int[]{
            2130968950, 2130969131
    };
    public static final int[] f = new int[]{
            16842994, 2130968698, 2130968699, 2130969246, 2130969247, 2130969392, 2130969553, 2130969555
    };
    /**
     * g has exactly the same six entries, in the same order, as z7 further down. They are still
     * two separate array objects, so g == z7 is false while java.util.Arrays.equals(g, z7) is
     * true.
     */
    public static final int[] g = new int[]{
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * 16843161 appears here at position 1, in i at position 0, and in A7 as its only entry. A
     * given value can therefore occupy different positions in different arrays.
     */
    public static final int[] h = new int[]{
            16842960, 16843161
    };
    public static final int[] i = new int[]{
            16843161, 16843849, 16843850, 16843851
    };
    public static final int[] j = new int[]{
            16843033, 2130969575, 2130969704, 2130969705
    };
    public static final int[] k = new int[]{
            16843074, 2130969700, 2130969701, 2130969702
    };
    public static final int[] l = new int[]{
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * m has 21 entries. Only position 0 holds a value from the smaller range, and positions 1 to
     * 20 hold the larger values. Its last four entries, 2130968998, 2130969006, 2130969655 and
     * 2130969683, all reappear at the end of E7, where the second of them is preceded by a
     * different set of entries.
     */
    public static final int[] m = new int[]{
            16842804, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968902, 2130968903,
            2130968904, 2130968905, 2130968907, 2130968908, 2130968909, 2130968910, 2130968976, 2130968998,
            2130969006, 2130969169, 2130969239, 2130969655, 2130969683
    };
    /**
     * n opens with two entries from the smaller range at positions 0 and 1. Everything after them
     * comes from the larger range in ascending order, so the larger values begin at position 2.
     */
    public static final int[] n = new int[]{
            16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
            2130968608, 2130968609, 2130968613, 2130968615, 2130968616, 2130968617, 2130968618, 2130968636,
            2130968673, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968701, 2130968702,
            2130968715, 2130968724, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783,
            2130968784, 2130968791, 2130968792, 2130968799, 2130968839, 2130968882, 2130968887, 2130968888,
            2130968895, 2130968897, 2130968912, 2130968913, 2130968916, 2130968917, 2130968919, 2130969106,
            2130969122, 2130969242, 2130969243, 2130969244, 2130969245, 2130969248, 2130969249, 2130969250,
            2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969426, 2130969427,
            2130969428, 2130969449, 2130969451, 2130969482, 2130969484, 2130969485, 2130969486, 2130969509,
            2130969512, 2130969514, 2130969515, 2130969572, 2130969573, 2130969617, 2130969666, 2130969668,
            2130969669, 2130969670, 2130969672, 2130969673, 2130969674, 2130969675, 2130969678, 2130969679,
            2130969719, 2130969720, 2130969721, 2130969722, 2130969774, 2130969784, 2130969785, 2130969786,
            2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130969792, 2130969793
    };
    public static final int[] o = new int[]{
            2130968622
    };
    public static final int[] p = new int[]{
            16843173, 16843551, 2130968623
    };
    public static final int[] q = new int[]{
            16843015, 2130968696, 2130968703, 2130968704
    };
    /**
     * r and Q2 further down share most of their entries, but Q2 adds 16843189, 16843190 and
     * 2130968881 and drops the final 2130969775. Positions shift from the first insertion onward.
     * For example, 16843551 sits at position 13 here but at position 15 in Q2, so one index value
     * cannot serve both arrays.
     */
    public static final int[] r = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968658,
            2130968659, 2130968660, 2130968713, 2130968819, 2130968820, 2130968901, 2130968978, 2130968979,
            2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987,
            2130968988, 2130968989, 2130968990, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996,
            2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
            2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194,
            2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
            2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
            2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
            2130969219, 2130969220, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969373, 2130969374, 2130969434, 2130969443, 2130969739, 2130969742,
            2130969775
    };
    /**
     * a1 overlaps heavily with r in the larger range, but its smaller-range entries differ. It
     * includes 16842965 through 16842969 and 16843699, 16843700, but not r's 16843701, 16843702.
     * It also adds 2130968816, 2130969171 and 2130969232, none of which are in r.
     */
    public static final int[] a1 = new int[]{
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843840, 2130968658, 2130968659, 2130968660, 2130968713,
            2130968816, 2130968819, 2130968820, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
            2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990,
            2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130969171, 2130969179, 2130969180,
            2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
            2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196,
            2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
            2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220,
            2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
            2130969232
    };
    /**
     * N2 holds just two entries, so only positions 0 and 1 exist.
     */
    public static final int[] N2 = new int[]{
            2130968822, 2130969447
    };
    /**
     * Apart from the three added entries and the missing last one noted at r, this array matches r
     * entry for entry. An edit to one list does not change the other.
     */
    public static final int[] Q2 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968627, 2130968658, 2130968659, 2130968660, 2130968713, 2130968819, 2130968820, 2130968881,
            2130968901, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984,
            2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968992, 2130968993,
            2130968994, 2130968995, 2130968996, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
            2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
            2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199,
            2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207,
            2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215,
            2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969222, 2130969223, 2130969224,
            2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969373, 2130969374, 2130969434,
            2130969443, 2130969739, 2130969742
    };
    public static final int[] d3 = new int[]{
            2130968635, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968868,
            2130968869
    };
    public static final int[] n3 = new int[]{
            2130968633, 2130968634, 2130968657, 2130968777, 2130968906, 2130969086, 2130969571, 2130969688
    };
    public static final int[] o3 = new int[]{
            2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004
    };
    public static final int[] p3 = new int[]{
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968997, 2130969005, 2130969006, 2130969007,
            2130969749
    };
    public static final int[] q3 = new int[]{
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public static final int[] r3 = new int[]{
            16843173, 16844052
    };
    public static final int[] s3 = new int[]{
            2130968625, 2130968689, 2130968838, 2130968858, 2130969418, 2130969499, 2130969500, 2130969502,
            2130969777
    };
    /**
     * B3 has 18 entries: the ten consecutive values 16843551 to 16843560, then 16843770 and
     * 16843840, then six larger values. Its larger-range part is shared with U3 and C4 below.
     */
    public static final int[] B3 = new int[]{
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968860, 2130969010, 2130969373, 2130969375, 2130969739, 2130969742
    };
    /**
     * U3 drops 16843552 and 16843553 from the start of B3's run. After the six larger values it
     * shares with B3, it appends 2130969779 through 2130969782, giving 20 entries.
     */
    public static final int[] U3 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968860, 2130969010, 2130969373, 2130969375, 2130969739, 2130969742, 2130969779,
            2130969780, 2130969781, 2130969782
    };
    public static final int[] p4 = new int[]{
            2130968860, 2130968901, 2130969010, 2130969163, 2130969375, 2130969434, 2130969437, 2130969438,
            2130969439, 2130969440, 2130969559, 2130969739
    };
    /**
     * C4 matches U3 in its first 16 entries and is also 20 long. Its last four are 2130969778
     * through 2130969781 instead of U3's 2130969779 through 2130969782. As a result, position 16
     * holds 2130969778 here but 2130969779 in U3.
     */
    public static final int[] C4 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968860, 2130969010, 2130969373, 2130969375, 2130969739, 2130969742, 2130969778,
            2130969779, 2130969780, 2130969781
    };
    public static final int[] W4 = new int[]{
            2130969010, 2130969375, 2130969376, 2130969377, 2130969409, 2130969411, 2130969412, 2130969746,
            2130969747, 2130969748
    };
    public static final int[] h5 = new int[]{
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968658, 2130968659, 2130968660, 2130968713, 2130968819, 2130968820, 2130969179, 2130969180,
            2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
            2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196,
            2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969211, 2130969212, 2130969213,
            2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969222,
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969304,
            2130969308, 2130969345, 2130969349
    };
    /**
     * l6 has nine entries, five from the smaller range at positions 0 to 4 and four from the
     * larger range at positions 5 to 8.
     */
    public static final int[] l6 = new int[]{
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968894, 2130968896, 2130969341, 2130969548
    };
    public static final int[] m6 = new int[]{
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] n6 = new int[]{
            16843436, 16843437
    };
    /**
     * Five of o6's six entries also open p6: 16842766, 16842960, 16843156, 16843230 and 16843231.
     * o6 ends with 16843232, which p6 lacks. p6 has 16842754 before 16842766, so even the shared
     * values sit one position later there.
     */
    public static final int[] o6 = new int[]{
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] p6 = new int[]{
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968624, 2130968823,
            2130969117, 2130969118, 2130969408, 2130969546, 2130969724
    };
    /**
     * q6 has a contiguous run from 16843052 through 16843057 at positions 1 to 6, between one
     * smaller entry at position 0 and two larger entries at positions 7 and 8.
     */
    public static final int[] q6 = new int[]{
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969476, 2130969598
    };
    public static final int[] r6 = new int[]{
            2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357
    };
    public static final int[] y6 = new int[]{
            2130968627, 2130968901, 2130969372, 2130969374, 2130969434, 2130969739
    };
    public static final int[] F6 = new int[]{
            2130969410, 2130969413
    };
    public static final int[] I6 = new int[]{
            2130968631, 2130968859, 2130969171, 2130969358, 2130969373, 2130969550
    };
    public static final int[] P6 = new int[]{
            2130968874, 2130969172
    };
    public static final int[] S6 = new int[]{
            2130969652, 2130969653, 2130969654
    };
    public static final int[] W6 = new int[]{
            2130968758, 2130969650
    };
    /**
     * Z6 holds only larger-range values, twelve of them, including the consecutive runs 2130968898
     * to 2130968900 and 2130969725 to 2130969727.
     */
    public static final int[] Z6 = new int[]{
            2130968898, 2130968899, 2130968900, 2130969238, 2130969300, 2130969307, 2130969378, 2130969405,
            2130969414, 2130969725, 2130969726, 2130969727
    };
    public static final int[] m7 = new int[]{
            16843126, 16843465, 2130969417
    };
    public static final int[] n7 = new int[]{
            2130969585
    };
    public static final int[] o7 = new int[]{
            16842972, 16843551, 2130969210, 2130969373, 2130969775
    };
    public static final int[] t7 = new int[]{
            2130969419, 2130969425
    };
    public static final int[] u7 = new int[]{
            16842970, 16843039, 16843296, 16843364, 2130968763, 2130968815, 2130968875, 2130969088,
            2130969119, 2130969170, 2130969480, 2130969481, 2130969507, 2130969508, 2130969599, 2130969607,
            2130969776
    };
    public static final int[] v7 = new int[]{
            16842930, 16843126, 16843131, 16843362, 2130969450
    };
    public static final int[] w7 = new int[]{
            16842960, 2130968821
    };
    /**
     * z7 repeats g's contents exactly; see the note at g about the two being separate objects.
     */
    public static final int[] z7 = new int[]{
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * A7 is a one-entry array whose value also appears in h and i.
     */
    public static final int[] A7 = new int[]{
            16843161
    };
    public static final int[] B7 = new int[]{
            2130968876
    };
    public static final int[] D7 = new int[]{
            16843044, 16843045, 16843074, 2130969552, 2130969574, 2130969613, 2130969614, 2130969618,
            2130969694, 2130969695, 2130969696, 2130969728, 2130969735, 2130969736
    };
    /**
     * E7 has twelve smaller-range entries at positions 0 to 11 and four larger-range entries at
     * positions 12 to 15. Those four are the same values that close m.
     */
    public static final int[] E7 = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968998, 2130969006, 2130969655, 2130969683
    };
    /**
     * F7 contains the consecutive values 2130968824 through 2130968829, which a also contains.
     * They sit at positions 5 to 10 here but at positions 3 to 8 in a.
     */
    public static final int[] F7 = new int[]{
            16842927, 16843072, 2130968697, 2130968771, 2130968772, 2130968824, 2130968825, 2130968826,
            2130968827, 2130968828, 2130968829, 2130969257, 2130969258, 2130969302, 2130969342, 2130969393,
            2130969394, 2130969450, 2130969600, 2130969601, 2130969602, 2130969706, 2130969708, 2130969709,
            2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715
    };
    /**
     * G7 is made only of smaller-range values: the consecutive run 16843552 to 16843560 followed
     * by 16843770 and 16843840. It has 11 entries and matches B3's smaller-range part without B3's
     * first value, 16843551.
     */
    public static final int[] G7 = new int[]{
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840
    };
    /**
     * S7 has three smaller-range entries at positions 0 to 2 and thirteen larger-range entries
     * after them.
     */
    public static final int[] S7 = new int[]{
            16842960, 16843073, 16843160, 2130968642, 2130968817, 2130968818, 2130968915, 2130969134,
            2130969172, 2130969271, 2130969370, 2130969434, 2130969577, 2130969579, 2130969738, 2130969740
    };
    public static final int[] e8 = new int[]{
            2130968821, 2130969488, 2130969489, 2130969490, 2130969491
    };
    public static final int[] k8 = new int[]{
            16842752, 16842970, 2130969421, 2130969424, 2130969686
    };
    public static final int[] l8 = new int[]{
            16842964, 2130968652, 2130968653
    };
    /**
     * m8 has three smaller-range entries. Because the order is ascending, 16842994 and 16842995
     * follow 16842960 at positions 1 and 2.
     */
    public static final int[] m8 = new int[]{
            16842960, 16842994, 16842995
    };
}
