/*
 * Holds fixed integer tables: a long run of small ATTR_* constants and a set of int arrays named
 * STYLEABLE_*, plus a few aliases near the end that pair one array with named positions to read
 * from it. There is no logic here; a reader takes an array and a position, and the element at that
 * position is the result. A position only means something against the array it is used with,
 * because the same value often sits at different offsets in different arrays. The only shared
 * state is the array contents, built in textual order when the class first loads.
 */
package app.res2;

/**
 * Abstract with no abstract members, so it cannot be created with new and is used only through its
 * static fields, though it can still be subclassed.
 */
public abstract class StyleableIds {
    /**
     * Every ATTR_* value is a compile-time constant, so Java inlines the number into each class
     * that reads it, and a change here reaches a caller only when that caller is recompiled.
     * Values repeat across names: ATTR_A0 and ATTR_A7 are both 23, so a number alone cannot tell
     * which constant it came from.
     */
    public static final int ATTR_A0 = 23;
    public static final int ATTR_A3 = 7;
    public static final int ATTR_A4 = 0;
    public static final int ATTR_A5 = 2;
    public static final int ATTR_A6 = 15;
    public static final int ATTR_A7 = 23;
    public static final int ATTR_B1 = 0;
    public static final int ATTR_B3 = 8;
    public static final int ATTR_B4 = 1;
    public static final int ATTR_B5 = 3;
    public static final int ATTR_B6 = 16;
    public static final int ATTR_B7 = 24;
    public static final int ATTR_C1 = 1;
    public static final int ATTR_C3 = 9;
    public static final int ATTR_C4 = 2;
    public static final int ATTR_C5 = 4;
    public static final int ATTR_C6 = 17;
    public static final int ATTR_C7 = 25;
    public static final int ATTR_D2 = 0;
    public static final int ATTR_D4 = 3;
    public static final int ATTR_D5 = 5;
    public static final int ATTR_D6 = 18;
    public static final int ATTR_D7 = 26;
    /**
     * ATTR_E1 and ATTR_F1 restart at 0 and 1 after ATTR_C1 reached 1, so the *1 names form several
     * short counts rather than one sequence.
     */
    public static final int ATTR_E1 = 0;
    public static final int ATTR_E2 = 1;
    public static final int ATTR_E4 = 4;
    public static final int ATTR_E5 = 6;
    public static final int ATTR_E6 = 19;
    public static final int ATTR_E7 = 27;
    public static final int ATTR_F1 = 1;
    public static final int ATTR_F2 = 2;
    public static final int ATTR_F3 = 0;
    public static final int ATTR_F4 = 5;
    public static final int ATTR_F5 = 7;
    public static final int ATTR_F6 = 20;
    public static final int ATTR_F7 = 28;
    /**
     * ATTR_G and ATTR_G0 differ only by the trailing digit and are separate fields. Both hold 0
     * here, but editing one leaves the other unchanged.
     */
    public static final int ATTR_G = 0;
    /**
     * ATTR_G0 through ATTR_Z0 count 0 to 19 in step with the alphabet: G0 is 0, H0 is 1 and Z0 is
     * 19. ATTR_a0 then drops back to 8, and ATTR_e0 to ATTR_z0 start a new count at 0.
     */
    public static final int ATTR_G0 = 0;
    public static final int ATTR_G1 = 2;
    public static final int ATTR_G2 = 3;
    public static final int ATTR_G3 = 1;
    public static final int ATTR_G4 = 6;
    public static final int ATTR_G5 = 8;
    public static final int ATTR_G6 = 21;
    public static final int ATTR_G7 = 29;
    public static final int ATTR_H = 1;
    public static final int ATTR_H0 = 1;
    public static final int ATTR_H2 = 4;
    public static final int ATTR_H3 = 2;
    public static final int ATTR_H4 = 7;
    public static final int ATTR_H5 = 9;
    public static final int ATTR_H6 = 22;
    public static final int ATTR_H7 = 30;
    public static final int ATTR_I = 2;
    public static final int ATTR_I0 = 2;
    public static final int ATTR_I2 = 5;
    public static final int ATTR_I3 = 3;
    public static final int ATTR_I4 = 8;
    public static final int ATTR_I6 = 23;
    public static final int ATTR_I7 = 31;
    public static final int ATTR_J = 3;
    public static final int ATTR_J0 = 3;
    public static final int ATTR_J3 = 4;
    public static final int ATTR_J4 = 9;
    public static final int ATTR_J6 = 24;
    public static final int ATTR_J7 = 32;
    public static final int ATTR_K = 4;
    public static final int ATTR_K0 = 4;
    /**
     * ATTR_K2 restarts at 0 after ATTR_I2 reached 5. From there each uppercase *2 name adds one,
     * up to ATTR_Z2 at 15, while the lowercase ATTR_a2, ATTR_f2 and ATTR_x2 each restart at 0.
     */
    public static final int ATTR_K2 = 0;
    public static final int ATTR_K3 = 6;
    public static final int ATTR_K4 = 10;
    public static final int ATTR_K5 = 2;
    public static final int ATTR_K6 = 25;
    public static final int ATTR_K7 = 33;
    public static final int ATTR_L = 5;
    public static final int ATTR_L0 = 5;
    public static final int ATTR_L2 = 1;
    public static final int ATTR_L3 = 7;
    public static final int ATTR_L4 = 11;
    public static final int ATTR_L5 = 3;
    public static final int ATTR_L6 = 26;
    public static final int ATTR_L7 = 34;
    public static final int ATTR_M = 6;
    public static final int ATTR_M0 = 6;
    public static final int ATTR_M2 = 2;
    public static final int ATTR_M3 = 8;
    public static final int ATTR_M4 = 12;
    public static final int ATTR_M5 = 4;
    public static final int ATTR_M7 = 35;
    public static final int ATTR_N = 7;
    public static final int ATTR_N0 = 7;
    public static final int ATTR_N2 = 3;
    public static final int ATTR_N3 = 9;
    public static final int ATTR_N4 = 13;
    public static final int ATTR_N5 = 5;
    /**
     * The *6 names hold separate runs. ATTR_A6 to ATTR_L6 count 15 to 26, while ATTR_N6 restarts
     * at 0 and reaches ATTR_Z6 at 14, skipping 11 and 13 (ATTR_X6 is 10, ATTR_Y6 is 12, ATTR_Z6 is
     * 14).
     */
    public static final int ATTR_N6 = 0;
    public static final int ATTR_N7 = 36;
    public static final int ATTR_O = 8;
    public static final int ATTR_O0 = 8;
    public static final int ATTR_O2 = 4;
    public static final int ATTR_O3 = 10;
    public static final int ATTR_O4 = 14;
    public static final int ATTR_O5 = 6;
    public static final int ATTR_O6 = 1;
    public static final int ATTR_O7 = 37;
    public static final int ATTR_P = 9;
    public static final int ATTR_P0 = 9;
    public static final int ATTR_P2 = 5;
    public static final int ATTR_P4 = 15;
    public static final int ATTR_P6 = 2;
    public static final int ATTR_P7 = 38;
    public static final int ATTR_Q = 10;
    public static final int ATTR_Q0 = 10;
    public static final int ATTR_Q2 = 6;
    public static final int ATTR_Q4 = 16;
    public static final int ATTR_Q6 = 3;
    public static final int ATTR_Q7 = 39;
    public static final int ATTR_R = 11;
    public static final int ATTR_R0 = 11;
    public static final int ATTR_R2 = 7;
    public static final int ATTR_R4 = 17;
    public static final int ATTR_R6 = 4;
    public static final int ATTR_R7 = 40;
    public static final int ATTR_S0 = 12;
    public static final int ATTR_S2 = 8;
    public static final int ATTR_S3 = 0;
    public static final int ATTR_S4 = 18;
    public static final int ATTR_S5 = 0;
    public static final int ATTR_S6 = 5;
    public static final int ATTR_S7 = 41;
    /**
     * There is no ATTR_S, and ATTR_T restarts at 1 after ATTR_R reached 11. ATTR_G to ATTR_R and
     * ATTR_T to ATTR_Z are therefore two separate counts, ending with ATTR_Z at 7.
     */
    public static final int ATTR_T = 1;
    public static final int ATTR_T0 = 13;
    public static final int ATTR_T2 = 9;
    public static final int ATTR_T3 = 1;
    public static final int ATTR_T4 = 19;
    public static final int ATTR_T5 = 1;
    public static final int ATTR_T6 = 6;
    public static final int ATTR_T7 = 42;
    public static final int ATTR_U = 2;
    public static final int ATTR_U0 = 14;
    public static final int ATTR_U2 = 10;
    public static final int ATTR_U4 = 20;
    public static final int ATTR_U5 = 2;
    public static final int ATTR_U6 = 7;
    public static final int ATTR_U7 = 43;
    public static final int ATTR_V = 3;
    public static final int ATTR_V0 = 15;
    public static final int ATTR_V2 = 11;
    public static final int ATTR_V3 = 0;
    public static final int ATTR_V4 = 21;
    public static final int ATTR_V5 = 3;
    public static final int ATTR_V6 = 8;
    public static final int ATTR_V7 = 44;
    public static final int ATTR_W = 4;
    public static final int ATTR_W0 = 16;
    public static final int ATTR_W1 = 0;
    public static final int ATTR_W2 = 12;
    public static final int ATTR_W3 = 1;
    public static final int ATTR_W4 = 22;
    public static final int ATTR_W5 = 4;
    public static final int ATTR_W6 = 9;
    public static final int ATTR_W7 = 45;
    public static final int ATTR_X = 5;
    public static final int ATTR_X0 = 17;
    public static final int ATTR_X1 = 1;
    public static final int ATTR_X2 = 13;
    public static final int ATTR_X4 = 23;
    public static final int ATTR_X5 = 5;
    public static final int ATTR_X6 = 10;
    public static final int ATTR_X7 = 46;
    public static final int ATTR_Y = 6;
    public static final int ATTR_Y0 = 18;
    public static final int ATTR_Y2 = 14;
    public static final int ATTR_Y4 = 24;
    public static final int ATTR_Y5 = 6;
    public static final int ATTR_Y6 = 12;
    public static final int ATTR_Y7 = 47;
    public static final int ATTR_Z = 7;
    public static final int ATTR_Z0 = 19;
    public static final int ATTR_Z2 = 15;
    public static final int ATTR_Z3 = 0;
    public static final int ATTR_Z4 = 25;
    public static final int ATTR_Z5 = 7;
    public static final int ATTR_Z6 = 14;
    public static final int ATTR_Z7 = 48;
    /**
     * Java names are case-sensitive, so ATTR_a0 (8) and ATTR_A0 (23) are unrelated fields, as are
     * ATTR_t (8) and ATTR_T (1). A slip in letter case still compiles and reads the other value.
     */
    public static final int ATTR_a0 = 8;
    public static final int ATTR_a1 = 20;
    public static final int ATTR_a2 = 0;
    public static final int ATTR_a3 = 16;
    public static final int ATTR_a4 = 1;
    public static final int ATTR_a5 = 26;
    public static final int ATTR_a6 = 8;
    /**
     * ATTR_A7 to ATTR_Z7 count 23 to 48, and ATTR_a8 continues at 49. In value, the uppercase *7
     * run and the lowercase *8 run therefore form one rising sequence.
     */
    public static final int ATTR_a8 = 49;
    public static final int ATTR_b1 = 21;
    public static final int ATTR_b3 = 19;
    public static final int ATTR_b4 = 2;
    public static final int ATTR_b5 = 27;
    public static final int ATTR_b6 = 9;
    public static final int ATTR_b7 = 0;
    public static final int ATTR_b8 = 50;
    public static final int ATTR_c1 = 22;
    public static final int ATTR_c3 = 20;
    public static final int ATTR_c5 = 30;
    public static final int ATTR_c8 = 51;
    public static final int ATTR_d1 = 23;
    public static final int ATTR_d3 = 21;
    public static final int ATTR_d4 = 0;
    public static final int ATTR_d5 = 31;
    public static final int ATTR_d7 = 0;
    public static final int ATTR_d8 = 52;
    public static final int ATTR_e0 = 0;
    public static final int ATTR_e1 = 24;
    public static final int ATTR_e4 = 1;
    public static final int ATTR_e5 = 32;
    public static final int ATTR_e7 = 1;
    public static final int ATTR_e8 = 53;
    public static final int ATTR_f0 = 1;
    public static final int ATTR_f1 = 25;
    public static final int ATTR_f2 = 0;
    public static final int ATTR_f3 = 0;
    public static final int ATTR_f4 = 2;
    public static final int ATTR_f5 = 33;
    public static final int ATTR_f7 = 2;
    public static final int ATTR_f8 = 54;
    public static final int ATTR_g0 = 2;
    public static final int ATTR_g1 = 26;
    public static final int ATTR_g2 = 1;
    public static final int ATTR_g3 = 1;
    public static final int ATTR_g5 = 34;
    public static final int ATTR_g7 = 3;
    public static final int ATTR_g8 = 55;
    public static final int ATTR_h0 = 3;
    public static final int ATTR_h1 = 27;
    public static final int ATTR_h2 = 2;
    public static final int ATTR_h3 = 2;
    public static final int ATTR_h7 = 4;
    public static final int ATTR_h8 = 56;
    public static final int ATTR_i0 = 4;
    public static final int ATTR_i1 = 28;
    public static final int ATTR_i3 = 3;
    public static final int ATTR_i4 = 0;
    public static final int ATTR_i7 = 5;
    public static final int ATTR_i8 = 57;
    public static final int ATTR_j0 = 5;
    public static final int ATTR_j1 = 29;
    public static final int ATTR_j4 = 1;
    public static final int ATTR_j7 = 6;
    public static final int ATTR_j8 = 58;
    public static final int ATTR_k0 = 6;
    public static final int ATTR_k1 = 30;
    public static final int ATTR_k3 = 1;
    public static final int ATTR_k4 = 2;
    public static final int ATTR_k7 = 7;
    public static final int ATTR_k8 = 59;
    public static final int ATTR_l = 0;
    public static final int ATTR_l0 = 7;
    public static final int ATTR_l1 = 31;
    public static final int ATTR_l3 = 2;
    public static final int ATTR_l4 = 3;
    public static final int ATTR_l6 = 0;
    public static final int ATTR_l7 = 8;
    /**
     * ATTR_k8 is 59 and ATTR_l8 is 62, so 60 and 61 have no name in this run. The constant after
     * ATTR_k8 cannot be taken as ATTR_k8 + 1.
     */
    public static final int ATTR_l8 = 62;
    public static final int ATTR_m = 1;
    public static final int ATTR_m0 = 8;
    public static final int ATTR_m1 = 32;
    public static final int ATTR_m3 = 3;
    public static final int ATTR_m4 = 4;
    public static final int ATTR_m6 = 1;
    public static final int ATTR_m7 = 9;
    public static final int ATTR_m8 = 63;
    public static final int ATTR_n = 2;
    public static final int ATTR_n0 = 9;
    public static final int ATTR_n1 = 33;
    public static final int ATTR_n3 = 4;
    public static final int ATTR_n5 = 0;
    public static final int ATTR_n6 = 2;
    public static final int ATTR_n7 = 10;
    public static final int ATTR_n8 = 64;
    public static final int ATTR_o = 3;
    public static final int ATTR_o0 = 10;
    public static final int ATTR_o1 = 34;
    public static final int ATTR_o3 = 6;
    public static final int ATTR_o6 = 3;
    public static final int ATTR_o7 = 11;
    public static final int ATTR_o8 = 65;
    public static final int ATTR_p = 4;
    public static final int ATTR_p0 = 11;
    public static final int ATTR_p1 = 35;
    public static final int ATTR_p3 = 7;
    public static final int ATTR_p6 = 4;
    public static final int ATTR_p7 = 12;
    public static final int ATTR_p8 = 66;
    public static final int ATTR_q = 5;
    public static final int ATTR_q0 = 12;
    public static final int ATTR_q1 = 36;
    public static final int ATTR_q3 = 8;
    public static final int ATTR_q6 = 5;
    public static final int ATTR_q7 = 13;
    public static final int ATTR_q8 = 67;
    public static final int ATTR_r = 6;
    public static final int ATTR_r0 = 13;
    public static final int ATTR_r1 = 37;
    public static final int ATTR_r3 = 9;
    public static final int ATTR_r6 = 6;
    public static final int ATTR_r7 = 14;
    public static final int ATTR_r8 = 68;
    public static final int ATTR_s = 7;
    public static final int ATTR_s0 = 14;
    /**
     * ATTR_a1 to ATTR_r1 rise by one from 20 to 37, but ATTR_s1 is 39. No *1 name holds 38.
     */
    public static final int ATTR_s1 = 39;
    public static final int ATTR_s5 = 0;
    public static final int ATTR_s6 = 7;
    public static final int ATTR_s7 = 15;
    public static final int ATTR_s8 = 69;
    public static final int ATTR_t = 8;
    public static final int ATTR_t0 = 15;
    public static final int ATTR_t1 = 40;
    public static final int ATTR_t3 = 0;
    public static final int ATTR_t6 = 8;
    public static final int ATTR_t7 = 16;
    public static final int ATTR_t8 = 70;
    public static final int ATTR_u0 = 16;
    public static final int ATTR_u1 = 41;
    public static final int ATTR_u3 = 1;
    public static final int ATTR_u5 = 0;
    public static final int ATTR_u6 = 9;
    public static final int ATTR_u7 = 17;
    public static final int ATTR_u8 = 71;
    public static final int ATTR_v0 = 17;
    public static final int ATTR_v3 = 2;
    public static final int ATTR_v6 = 10;
    public static final int ATTR_v7 = 18;
    public static final int ATTR_w = 0;
    public static final int ATTR_w0 = 18;
    public static final int ATTR_w3 = 3;
    public static final int ATTR_w6 = 11;
    public static final int ATTR_w7 = 19;
    /**
     * ATTR_w8, ATTR_x8 and ATTR_y8 restart at 0, 1 and 2 instead of continuing after ATTR_u8's 71,
     * so they belong to a different count than the other *8 names.
     */
    public static final int ATTR_w8 = 0;
    public static final int ATTR_x = 1;
    public static final int ATTR_x0 = 19;
    public static final int ATTR_x1 = 0;
    public static final int ATTR_x2 = 0;
    public static final int ATTR_x3 = 4;
    public static final int ATTR_x6 = 12;
    public static final int ATTR_x7 = 20;
    public static final int ATTR_x8 = 1;
    public static final int ATTR_y = 2;
    public static final int ATTR_y0 = 20;
    public static final int ATTR_y1 = 1;
    public static final int ATTR_y2 = 1;
    public static final int ATTR_y3 = 5;
    public static final int ATTR_y5 = 0;
    public static final int ATTR_y6 = 13;
    public static final int ATTR_y7 = 21;
    public static final int ATTR_y8 = 2;
    public static final int ATTR_z0 = 21;
    public static final int ATTR_z1 = 2;
    public static final int ATTR_z3 = 6;
    public static final int ATTR_z5 = 1;
    /**
     * ATTR_l6 to ATTR_z6 count 0 to 14 without a gap. The uppercase ATTR_N6 to ATTR_Z6 run ends on
     * the same 14 but skips two values on the way.
     */
    public static final int ATTR_z6 = 14;
    public static final int ATTR_z7 = 22;
    /**
     * final fixes only the array reference. Elements can still be written, and every reader shares
     * the single instance. This array's 29 values rise strictly from first to last, so valid
     * positions are 0 through 28, and reading position 29 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_a = new int[]{2130968640, 2130968647, 2130968648, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835,
            2130968836, 2130968875, 2130968893, 2130968894, 2130968925, 2130969042, 2130969050, 2130969056,
            2130969057, 2130969061, 2130969072, 2130969094, 2130969210, 2130969329, 2130969375, 2130969382,
            2130969383, 2130969486, 2130969490, 2130969607, 2130969621};
    /**
     * Its single value is also the first element of STYLEABLE_Q1, STYLEABLE_v2 and STYLEABLE_z4,
     * so position 0 reads the same number from all four arrays.
     */
    public static final int[] STYLEABLE_b = new int[]{16842931};
    /**
     * Its single value is also STYLEABLE_D0[0], so position 0 here and position 0 there agree.
     */
    public static final int[] STYLEABLE_c = new int[]{16843071};
    /**
     * Zero length: a loop over it runs no iterations, and any indexed read throws
     * ArrayIndexOutOfBoundsException. STYLEABLE_z is also empty but is a separate object, so the
     * two are not == to each other.
     */
    public static final int[] STYLEABLE_d = new int[0];
    /**
     * Five of its six values also appear in STYLEABLE_a, but at other offsets. For example,
     * 2130969042 is e[3] here and a[13] there, so a position used with one array cannot be reused
     * with the other.
     */
    public static final int[] STYLEABLE_e = new int[]{2130968640, 2130968647, 2130968768, 2130969042, 2130969490, 2130969621};
    public static final int[] STYLEABLE_f = new int[]{2130968952, 2130969078};
    public static final int[] STYLEABLE_g = new int[]{16842994, 2130968701, 2130968704, 2130969199, 2130969200, 2130969325, 2130969435, 2130969443};
    /**
     * Same six values in the same order as STYLEABLE_e6, but each declaration builds its own
     * array. h == e6 is false while Arrays.equals on them is true, and a write to one is not seen
     * through the other.
     */
    public static final int[] STYLEABLE_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_i = new int[]{16842960, 16843161};
    /**
     * Its first value is the whole of STYLEABLE_f6 and the second entry of STYLEABLE_i. That
     * number sits at position 0 here and in f6, but at position 1 in i.
     */
    public static final int[] STYLEABLE_j = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] STYLEABLE_k = new int[]{16842964, 16843919, 16844096, 2130968925, 2130968953, 2130969188, 2130969189, 2130969190,
            2130969476};
    public static final int[] STYLEABLE_u = new int[]{2130969467, 2130969468, 2130969472, 2130969473};
    public static final int[] STYLEABLE_v = new int[]{2130969185, 2130969186, 2130969187};
    public static final int[] STYLEABLE_z = new int[0];
    public static final int[] STYLEABLE_A = new int[]{16843033, 2130969456, 2130969604, 2130969605};
    public static final int[] STYLEABLE_B = new int[]{16843074, 2130969600, 2130969601, 2130969602};
    public static final int[] STYLEABLE_C = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 22 entries, positions 0 to 21. Position 19 holds the last element of both STYLEABLE_Y3 and
     * STYLEABLE_c4. Positions 16, 17, 20 and 21 hold the last four values of STYLEABLE_M6, in the
     * same order.
     */
    public static final int[] STYLEABLE_D = new int[]{16842804, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968906, 2130968907,
            2130968908, 2130968909, 2130968911, 2130968912, 2130968913, 2130968914, 2130968929, 2130968985,
            2130969021, 2130969030, 2130969120, 2130969192, 2130969533, 2130969582};
    /**
     * Its values rise strictly from first to last. The position of a given value can therefore be
     * found with Arrays.binarySearch instead of a linear scan, and a reordering edit would change
     * which position that search returns.
     */
    public static final int[] STYLEABLE_E = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968612, 2130968614, 2130968615, 2130968616, 2130968617, 2130968632,
            2130968674, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968705, 2130968706,
            2130968722, 2130968733, 2130968781, 2130968782, 2130968783, 2130968785, 2130968786, 2130968787,
            2130968788, 2130968807, 2130968809, 2130968819, 2130968846, 2130968890, 2130968891, 2130968892,
            2130968896, 2130968901, 2130968918, 2130968919, 2130968922, 2130968923, 2130968924, 2130969056,
            2130969070, 2130969195, 2130969196, 2130969197, 2130969198, 2130969201, 2130969202, 2130969203,
            2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969353, 2130969354,
            2130969355, 2130969374, 2130969376, 2130969387, 2130969389, 2130969390, 2130969391, 2130969409,
            2130969410, 2130969411, 2130969412, 2130969453, 2130969454, 2130969498, 2130969556, 2130969558,
            2130969559, 2130969560, 2130969562, 2130969563, 2130969564, 2130969565, 2130969571, 2130969572,
            2130969624, 2130969625, 2130969627, 2130969628, 2130969662, 2130969671, 2130969672, 2130969673,
            2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680};
    public static final int[] STYLEABLE_F = new int[]{2130968641, 2130968651, 2130968652, 2130968654, 2130968655, 2130968656, 2130969058, 2130969059,
            2130969266, 2130969335, 2130969660, 2130969661};
    public static final int[] STYLEABLE_S = new int[]{16843065, 2130969047, 2130969073, 2130969277, 2130969428, 2130969430, 2130969636, 2130969639,
            2130969644};
    public static final int[] STYLEABLE_b0 = new int[]{2130968613, 2130968649, 2130968925, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975,
            2130968976, 2130968977, 2130969051, 2130969274, 2130969328, 2130969346, 2130969348, 2130969349,
            2130969397};
    public static final int[] STYLEABLE_c0 = new int[]{16843072, 2130968823, 2130969088};
    /**
     * 24 entries, positions 0 to 23. d0[21] and d0[22] are the two values of STYLEABLE_U3, in the
     * same order.
     */
    public static final int[] STYLEABLE_d0 = new int[]{16843039, 16843040, 16843840, 2130968649, 2130968663, 2130968664, 2130968665, 2130968666,
            2130968667, 2130968669, 2130968670, 2130968671, 2130968672, 2130969037, 2130969215, 2130969216,
            2130969217, 2130969346, 2130969348, 2130969349, 2130969352, 2130969415, 2130969423, 2130969427};
    public static final int[] STYLEABLE_B0 = new int[]{2130968618};
    public static final int[] STYLEABLE_C0 = new int[]{2130969386, 2130969426};
    /**
     * 13 entries. Position 0 holds STYLEABLE_c's only value and position 1 holds STYLEABLE_c0[0],
     * so those two one-position lookups agree across the arrays.
     */
    public static final int[] STYLEABLE_D0 = new int[]{16843071, 16843072, 2130968709, 2130968710, 2130968711, 2130968713, 2130968714, 2130968715,
            2130968837, 2130968838, 2130968840, 2130968841, 2130968843};
    public static final int[] STYLEABLE_E0 = new int[]{16843016, 2130968719, 2130968720, 2130968721};
    public static final int[] STYLEABLE_F0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968725, 2130968726,
            2130968730, 2130968731, 2130968734, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740,
            2130968741, 2130968742, 2130968743, 2130968744, 2130968749, 2130968750, 2130968751, 2130968753,
            2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968941,
            2130969048, 2130969062, 2130969066, 2130969399, 2130969415, 2130969423, 2130969432, 2130969573,
            2130969583};
    /**
     * STYLEABLE_v1 (seven entries, here) and STYLEABLE_V1 (two entries, further down) differ only
     * in letter case and are unrelated arrays.
     */
    public static final int[] STYLEABLE_v1 = new int[]{2130968724, 2130968745, 2130968746, 2130968747, 2130969413, 2130969444, 2130969445};
    public static final int[] STYLEABLE_w1 = new int[]{2130969074, 2130969076, 2130969077};
    public static final int[] STYLEABLE_A1 = new int[]{2130968757, 2130968760};
    public static final int[] STYLEABLE_D1 = new int[]{2130968758, 2130969246, 2130969414};
    public static final int[] STYLEABLE_H1 = new int[]{2130968772, 2130968773, 2130968774, 2130968844, 2130968955, 2130968956, 2130968957, 2130968958,
            2130968959, 2130968960, 2130968961, 2130968962, 2130968970, 2130969032, 2130969269, 2130969403,
            2130969405, 2130969477, 2130969607, 2130969609, 2130969610, 2130969617, 2130969620, 2130969623};
    public static final int[] STYLEABLE_I1 = new int[]{2130969129, 2130969130};
    public static final int[] STYLEABLE_J1 = new int[]{16843173, 16843551, 16844359, 2130968619, 2130969116};
    /**
     * Starts with the same two values as STYLEABLE_E3, so positions 0 and 1 agree between them.
     * K1's third value, 2130968707, is E3[5], and its last value does not appear in E3 at all.
     */
    public static final int[] STYLEABLE_K1 = new int[]{16843015, 2130968698, 2130968707, 2130968708};
    public static final int[] STYLEABLE_L1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968658,
            2130968659, 2130968660, 2130968718, 2130968827, 2130968905, 2130969001, 2130969002, 2130969003,
            2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011,
            2130969012, 2130969013, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969131,
            2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
            2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
            2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
            2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
            2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
            2130969172, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
            2130969181, 2130969319, 2130969320, 2130969361, 2130969368, 2130969648, 2130969650, 2130969663};
    /**
     * Begins with the same value as STYLEABLE_L1, STYLEABLE_O1 and STYLEABLE_t2 but differs at
     * position 1 (16842965 here, 16842960 in L1), so offsets from those arrays do not carry over.
     */
    public static final int[] STYLEABLE_M1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843840, 2130968658, 2130968659, 2130968660, 2130968718,
            2130968824, 2130968827, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006,
            2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969015,
            2130969016, 2130969017, 2130969018, 2130969019, 2130969123, 2130969131, 2130969132, 2130969133,
            2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149,
            2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
            2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
            2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969174,
            2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969184};
    public static final int[] STYLEABLE_N1 = new int[]{2130968829, 2130969372};
    /**
     * Compared with STYLEABLE_L1, this array adds 16843189, 16843190 and 2130968889 and lacks L1's
     * last value, 2130969663. Shared values from 16843551 on sit two places further right, and
     * three from 2130968905 on: 16843551 is L1[13] but O1[15].
     */
    public static final int[] STYLEABLE_O1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968624, 2130968658, 2130968659, 2130968660, 2130968718, 2130968827, 2130968889, 2130968905,
            2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008,
            2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969015, 2130969016, 2130969017,
            2130969018, 2130969019, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
            2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
            2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
            2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
            2130969169, 2130969170, 2130969171, 2130969172, 2130969174, 2130969175, 2130969176, 2130969177,
            2130969178, 2130969179, 2130969180, 2130969181, 2130969319, 2130969320, 2130969361, 2130969368,
            2130969648, 2130969650};
    public static final int[] STYLEABLE_P1 = new int[]{2130969115, 2130969475};
    public static final int[] STYLEABLE_Q1 = new int[]{16842931, 2130969126, 2130969127, 2130969128, 2130969173, 2130969182, 2130969183};
    public static final int[] STYLEABLE_R1 = new int[]{2130968631, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968876,
            2130968877};
    public static final int[] STYLEABLE_S1 = new int[]{2130968629, 2130968630, 2130968657, 2130968780, 2130968910, 2130969036, 2130969452, 2130969585};
    public static final int[] STYLEABLE_T1 = new int[]{2130968925};
    public static final int[] STYLEABLE_U1 = new int[]{2130968771, 2130968925, 2130968963, 2130968964, 2130969048, 2130969432, 2130969436};
    /**
     * Its first value is the only value of STYLEABLE_Z1, so position 0 means the same number in
     * both, and only V1 has a position 1.
     */
    public static final int[] STYLEABLE_V1 = new int[]{2130968661, 2130968662};
    public static final int[] STYLEABLE_Y1 = new int[]{16842766, 2130968649, 2130968650, 2130968673, 2130968925, 2130968941, 2130968978, 2130968979,
            2130969048, 2130969060, 2130969268, 2130969381, 2130969399, 2130969415, 2130969423, 2130969432,
            2130969656};
    public static final int[] STYLEABLE_Z1 = new int[]{2130968661};
    public static final int[] STYLEABLE_b2 = new int[]{2130969105, 2130969193};
    /**
     * Seven consecutive values, 2130969022 to 2130969028, so entry i equals c2[0] + i for i from 0
     * to 6.
     */
    public static final int[] STYLEABLE_c2 = new int[]{2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028};
    public static final int[] STYLEABLE_d2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969020, 2130969029, 2130969030, 2130969031,
            2130969655};
    public static final int[] STYLEABLE_e2 = new int[]{16843017, 16843264, 2130969034};
    /**
     * STYLEABLE_j2 is this array without its middle entry, so 16842961 is i2[2] here but j2[1]
     * there.
     */
    public static final int[] STYLEABLE_i2 = new int[]{16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_j2 = new int[]{16842755, 16842961};
    public static final int[] STYLEABLE_k2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_l2 = new int[]{16843173, 16844052};
    public static final int[] STYLEABLE_m2 = new int[]{2130968621, 2130968692, 2130968845, 2130968866, 2130969344, 2130969400, 2130969401, 2130969402,
            2130969665};
    /**
     * Every entry also appears in STYLEABLE_d0, in the same order and with no gaps: n2[i] equals
     * d0[i + 14] for i from 0 to 6.
     */
    public static final int[] STYLEABLE_n2 = new int[]{2130969215, 2130969216, 2130969217, 2130969346, 2130969348, 2130969349, 2130969352};
    public static final int[] STYLEABLE_o2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968868, 2130969035, 2130969319, 2130969321, 2130969648, 2130969650};
    /**
     * Same length (20) as STYLEABLE_r2, with the same first 16 values. The tails differ by one
     * step: p2 ends 2130969667 to 2130969670, r2 ends 2130969666 to 2130969669, so 2130969667 is
     * p2[16] but r2[17].
     */
    public static final int[] STYLEABLE_p2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968868, 2130969035, 2130969319, 2130969321, 2130969648, 2130969650, 2130969667,
            2130969668, 2130969669, 2130969670};
    public static final int[] STYLEABLE_q2 = new int[]{2130968868, 2130968905, 2130969035, 2130969113, 2130969321, 2130969361, 2130969363, 2130969364,
            2130969365, 2130969366, 2130969446, 2130969648};
    public static final int[] STYLEABLE_r2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968868, 2130969035, 2130969319, 2130969321, 2130969648, 2130969650, 2130969666,
            2130969667, 2130969668, 2130969669};
    public static final int[] STYLEABLE_s2 = new int[]{2130969035, 2130969321, 2130969322, 2130969323, 2130969337, 2130969339, 2130969340, 2130969652,
            2130969653, 2130969654};
    public static final int[] STYLEABLE_t2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968658, 2130968659, 2130968660, 2130968718, 2130968827, 2130969131, 2130969132, 2130969133,
            2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149,
            2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
            2130969158, 2130969159, 2130969160, 2130969161, 2130969163, 2130969164, 2130969165, 2130969166,
            2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969174, 2130969175,
            2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969267, 2130969271,
            2130969276, 2130969280};
    public static final int[] STYLEABLE_u2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968894, 2130968899, 2130969272, 2130969431};
    public static final int[] STYLEABLE_v2 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_w2 = new int[]{2130969071, 2130969075};
    public static final int[] STYLEABLE_z2 = new int[]{16843436, 16843437};
    /**
     * Four consecutive values, 2130968642 to 2130968645, so A2[i] is A2[0] + i for i from 0 to 3.
     */
    public static final int[] STYLEABLE_A2 = new int[]{2130968642, 2130968643, 2130968644, 2130968645};
    /**
     * Six consecutive values, 2130969218 to 2130969223.
     */
    public static final int[] STYLEABLE_B2 = new int[]{2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223};
    public static final int[] STYLEABLE_C2 = new int[]{16843296, 16843916, 2130969439, 2130969440, 2130969441, 2130969442};
    public static final int[] STYLEABLE_J2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968649, 2130968650, 2130968854,
            2130968925, 2130969061, 2130969063, 2130969064, 2130969065, 2130969067, 2130969068, 2130969399,
            2130969415, 2130969423, 2130969478, 2130969479, 2130969622};
    public static final int[] STYLEABLE_e3 = new int[]{16842766, 2130968723, 2130969413, 2130969445};
    public static final int[] STYLEABLE_j3 = new int[]{16843277, 2130968878, 2130968879, 2130968880, 2130968881, 2130969334, 2130969388, 2130969681,
            2130969682, 2130969683};
    public static final int[] STYLEABLE_s3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969086, 2130969098, 2130969099, 2130969106,
            2130969107, 2130969111};
    public static final int[] STYLEABLE_D3 = new int[]{16843237, 2130968712, 2130968725, 2130968727, 2130968728, 2130968729, 2130968730, 2130969399,
            2130969415, 2130969423, 2130969469, 2130969478, 2130969479};
    public static final int[] STYLEABLE_E3 = new int[]{16843015, 2130968698, 2130968700, 2130968702, 2130968703, 2130968707, 2130968717, 2130968732,
            2130968942, 2130968949, 2130969658};
    public static final int[] STYLEABLE_P3 = new int[]{2130969470, 2130969471};
    public static final int[] STYLEABLE_Q3 = new int[]{2130968895, 2130968897, 2130968898, 2130968900, 2130969121};
    public static final int[] STYLEABLE_R3 = new int[]{2130968707, 2130969658};
    /**
     * This pair recurs adjacent and in this order inside many arrays, including STYLEABLE_d0, F0,
     * Y1, J2, D3, I5, J5, R5, z4 and c7. It sits at varying positions, for example 21 in d0, 8 in
     * D3 and 6 in J5.
     */
    public static final int[] STYLEABLE_U3 = new int[]{2130969415, 2130969423};
    public static final int[] STYLEABLE_X3 = new int[]{2130969588, 2130969589, 2130969590, 2130969640, 2130969641, 2130969642};
    /**
     * Three entries, positions 0 to 2. Its last value also sits at STYLEABLE_D[19].
     */
    public static final int[] STYLEABLE_Y3 = new int[]{16843958, 16844159, 2130969192};
    /**
     * Shares its last two values with STYLEABLE_Y3: Y3[1] and c4[1] are both 16844159, and Y3[2]
     * and c4[2] are both 2130969192. The arrays differ only at position 0, so positions 1 and 2
     * select the same value from either array.
     */
    public static final int[] STYLEABLE_c4 = new int[]{16842804, 16844159, 2130969192};
    /**
     * LineHeightTextView's names for STYLEABLE_Y3 (letterSpacing, lineHeight, app lineHeight) and
     * STYLEABLE_c4 (textAppearance, lineHeight, app lineHeight), with their positions.
     */
    public static final int[] LINE_HEIGHT_STYLEABLE = STYLEABLE_Y3;
    /**
     * Position 1 within the 0..2 range of LINE_HEIGHT_STYLEABLE. It reads 16844159, the same value
     * LINE_HEIGHT_ATTR_PRIMARY reads from TEXT_APPEARANCE_STYLEABLE.
     */
    public static final int LINE_HEIGHT_ATTR = 1;
    /**
     * Position 2, the last valid one in the three-entry array, which reads 2130969192. An index of
     * 3 or more would throw ArrayIndexOutOfBoundsException.
     */
    public static final int LINE_HEIGHT_ATTR_COMPAT = 2;
    /**
     * Also a same-object alias, here of STYLEABLE_c4, and for the same reason it has to stay below
     * the array it names.
     */
    public static final int[] TEXT_APPEARANCE_STYLEABLE = STYLEABLE_c4;
    /**
     * Position 0 is where c4 and Y3 differ, so this index is meaningful only against
     * TEXT_APPEARANCE_STYLEABLE. It reads 16842804 there but 16843958 from LINE_HEIGHT_STYLEABLE.
     */
    public static final int TEXT_APPEARANCE_RESOURCE = 0;
    /**
     * Numerically equal to LINE_HEIGHT_ATTR. Because both arrays agree at position 1, either name
     * used against either array reads the same 16844159.
     */
    public static final int LINE_HEIGHT_ATTR_PRIMARY = 1;
    /**
     * Equal to LINE_HEIGHT_ATTR_COMPAT. Both arrays hold 2130969192 at position 2, so any pairing
     * of these names and arrays gives that value.
     */
    public static final int LINE_HEIGHT_ATTR_FALLBACK = 2;
    public static final int[] STYLEABLE_g4 = new int[]{2130968759, 2130969114};
    public static final int[] STYLEABLE_h4 = new int[]{2130969211, 2130969213, 2130969328, 2130969487, 2130969608};
    public static final int[] STYLEABLE_n4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_o4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968620, 2130968830,
            2130969067, 2130969068, 2130969336, 2130969429, 2130969630};
    public static final int[] STYLEABLE_p4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969380, 2130969480};
    /**
     * Six consecutive values, 2130969281 to 2130969286, so q4[i] is q4[0] + i.
     */
    public static final int[] STYLEABLE_q4 = new int[]{2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286};
    public static final int[] STYLEABLE_r4 = new int[]{2130968624, 2130968905, 2130969318, 2130969320, 2130969361, 2130969648};
    public static final int[] STYLEABLE_s4 = new int[]{2130969338, 2130969341};
    public static final int[] STYLEABLE_t4 = new int[]{2130968627, 2130968867, 2130969123, 2130969287, 2130969319, 2130969433};
    public static final int[] STYLEABLE_u4 = new int[]{2130968882, 2130969124};
    public static final int[] STYLEABLE_v4 = new int[]{2130969530, 2130969531, 2130969532};
    public static final int[] STYLEABLE_w4 = new int[]{16843093, 16843097, 16843173, 2130969214, 2130969415};
    public static final int[] STYLEABLE_x4 = new int[]{2130968649, 2130968925, 2130969084, 2130969085, 2130969090, 2130969091, 2130969095, 2130969096,
            2130969097, 2130969109, 2130969110, 2130969111, 2130969119, 2130969273};
    public static final int[] STYLEABLE_y4 = new int[]{2130969041, 2130969093, 2130969275, 2130969346, 2130969352};
    /**
     * 35 entries, positions 0 to 34. Its first value is STYLEABLE_b's only element.
     */
    public static final int[] STYLEABLE_z4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968676, 2130968897, 2130968898, 2130968916,
            2130968925, 2130969041, 2130969085, 2130969087, 2130969089, 2130969090, 2130969091, 2130969092,
            2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104,
            2130969108, 2130969111, 2130969112, 2130969273, 2130969415, 2130969423, 2130969481, 2130969482,
            2130969483, 2130969484, 2130969631};
    public static final int[] STYLEABLE_h5 = new int[]{2130968756, 2130969529};
    public static final int[] STYLEABLE_i5 = new int[]{2130968902, 2130968903, 2130968904, 2130969191, 2130969263, 2130969270, 2130969324, 2130969332,
            2130969342, 2130969632, 2130969633, 2130969634};
    public static final int[] STYLEABLE_j5 = new int[]{16843126, 16843465, 2130969343};
    public static final int[] STYLEABLE_k5 = new int[]{2130969466};
    public static final int[] STYLEABLE_l5 = new int[]{16842972, 16843551, 2130969162, 2130969319, 2130969663};
    /**
     * Its single value is STYLEABLE_D1[1], so position 0 here matches position 1 there.
     */
    public static final int[] STYLEABLE_m5 = new int[]{2130969246};
    public static final int[] STYLEABLE_o5 = new int[]{2130969278, 2130969659};
    public static final int[] STYLEABLE_p5 = new int[]{2130969345, 2130969351};
    public static final int[] STYLEABLE_q5 = new int[]{16842948, 16842987, 16842993, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984,
            2130969125, 2130969398, 2130969451, 2130969457};
    public static final int[] STYLEABLE_r5 = new int[]{2130969079};
    public static final int[] STYLEABLE_t5 = new int[]{2130968668};
    public static final int[] STYLEABLE_v5 = new int[]{16842804, 16843087, 16843088, 2130968883, 2130968885, 2130968925, 2130969033, 2130969049,
            2130969328, 2130969478, 2130969479, 2130969606};
    public static final int[] STYLEABLE_w5 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968622, 2130968623,
            2130968633, 2130968761, 2130968822, 2130968884, 2130969038, 2130969041, 2130969049, 2130969069,
            2130969122, 2130969384, 2130969385, 2130969406, 2130969407, 2130969408, 2130969485, 2130969494,
            2130969657, 2130969664};
    public static final int[] STYLEABLE_x5 = new int[]{2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968855, 2130968856, 2130968857,
            2130968858, 2130968859};
    /**
     * The first seven entries are consecutive, 2130968837 to 2130968843, so I5[i] is I5[0] + i for
     * i from 0 to 6. STYLEABLE_D0 holds five of those seven but skips 2130968839 and 2130968842,
     * so its offsets differ.
     */
    public static final int[] STYLEABLE_I5 = new int[]{2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130969415,
            2130969423, 2130969478, 2130969479};
    public static final int[] STYLEABLE_J5 = new int[]{16843039, 16843040, 16843840, 2130968649, 2130968663, 2130968848, 2130969415, 2130969423};
    public static final int[] STYLEABLE_P5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969039, 2130969040, 2130969117, 2130969118,
            2130969279, 2130969586, 2130969587, 2130969591, 2130969592, 2130969593, 2130969597, 2130969598,
            2130969599, 2130969603, 2130969636, 2130969637, 2130969638, 2130969643};
    /**
     * Three consecutive values, 2130969448 to 2130969450.
     */
    public static final int[] STYLEABLE_Q5 = new int[]{2130969448, 2130969449, 2130969450};
    public static final int[] STYLEABLE_R5 = new int[]{16843039, 2130968610, 2130968625, 2130968646, 2130968649, 2130968650, 2130968925, 2130969264,
            2130969415, 2130969423};
    public static final int[] STYLEABLE_c6 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969375};
    /**
     * Its last value is STYLEABLE_D8[0], so d6[1] and D8[0] read the same number.
     */
    public static final int[] STYLEABLE_d6 = new int[]{16842960, 2130968828};
    public static final int[] STYLEABLE_e6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_f6 = new int[]{16843161};
    public static final int[] STYLEABLE_g6 = new int[]{2130968886};
    public static final int[] STYLEABLE_h6 = new int[]{16843044, 16843045, 16843074, 2130969434, 2130969455, 2130969496, 2130969497, 2130969499,
            2130969594, 2130969595, 2130969596, 2130969635, 2130969645, 2130969646};
    public static final int[] STYLEABLE_i6 = new int[]{2130969658};
    public static final int[] STYLEABLE_j6 = new int[]{16842754, 16842994, 16843087};
    /**
     * 27 entries covering 2130969500 to 2130969528 except 2130969522 and 2130969525. Up to k6[21]
     * the entry is k6[0] + i, but k6[22] is 2130969523, not 2130969522.
     */
    public static final int[] STYLEABLE_k6 = new int[]{2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506, 2130969507,
            2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515,
            2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969523, 2130969524,
            2130969526, 2130969527, 2130969528};
    /**
     * 16 entries, positions 0 to 15. The last four match STYLEABLE_D at positions 16, 17, 20 and
     * 21.
     */
    public static final int[] STYLEABLE_M6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969021, 2130969030, 2130969533, 2130969582};
    public static final int[] STYLEABLE_a7 = new int[]{2130969577};
    public static final int[] STYLEABLE_c7 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968681, 2130968682,
            2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690,
            2130968691, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968931,
            2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968943,
            2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968950, 2130968951, 2130968954,
            2130969043, 2130969044, 2130969045, 2130969046, 2130969052, 2130969053, 2130969054, 2130969055,
            2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969369, 2130969370, 2130969371,
            2130969377, 2130969378, 2130969379, 2130969415, 2130969423, 2130969459, 2130969460, 2130969461,
            2130969462, 2130969463, 2130969464, 2130969465, 2130969491, 2130969492, 2130969493};
    public static final int[] STYLEABLE_v8 = new int[]{16842804, 2130968939, 2130968940};
    /**
     * 30 entries, positions 0 to 29. It shares a six-value run with STYLEABLE_a at a different
     * offset: a[3 + i] equals z8[5 + i] for i from 0 to 5.
     */
    public static final int[] STYLEABLE_z8 = new int[]{16842927, 16843072, 2130968699, 2130968769, 2130968770, 2130968831, 2130968832, 2130968833,
            2130968834, 2130968835, 2130968836, 2130969210, 2130969212, 2130969265, 2130969273, 2130969326,
            2130969327, 2130969375, 2130969486, 2130969488, 2130969489, 2130969607, 2130969611, 2130969612,
            2130969613, 2130969614, 2130969615, 2130969616, 2130969618, 2130969619};
    public static final int[] STYLEABLE_A8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968649};
    /**
     * 11 entries, identical in order to positions 1 to 11 of STYLEABLE_o2, so B8[i] equals o2[i +
     * 1] for i from 0 to 10.
     */
    public static final int[] STYLEABLE_B8 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840};
    public static final int[] STYLEABLE_C8 = new int[]{16842960, 2130968639, 2130968825, 2130968826, 2130968920, 2130969124, 2130969316, 2130969361,
            2130969458, 2130969647, 2130969649};
    public static final int[] STYLEABLE_D8 = new int[]{2130968828, 2130969393, 2130969394, 2130969395, 2130969396};
    public static final int[] STYLEABLE_E8 = new int[]{16842752, 16842970, 2130969347, 2130969350, 2130969584};
    /**
     * Three entries. Its first value is also the first element of STYLEABLE_k and STYLEABLE_J2.
     */
    public static final int[] STYLEABLE_F8 = new int[]{16842964, 2130968649, 2130968650};
    public static final int[] STYLEABLE_G8 = new int[]{16842948};
    /**
     * Three entries. Its first value is also STYLEABLE_i2[1] and the first element of
     * STYLEABLE_C8, STYLEABLE_d6 and STYLEABLE_i, so the same number sits at position 1 in one
     * array and position 0 in the others.
     */
    public static final int[] STYLEABLE_H8 = new int[]{16842960, 16842994, 16842995};
}
