/*
 * Holds fixed integer tables as public static final int arrays, some paired with int constants
 * naming the position of one element, so a caller can write ATTRS_n[ATTRS_n_INDEX_k] instead of a
 * literal offset. The class has no methods; every field is set once when the class is initialised
 * and is then only read by other code. A position constant stays correct only while its array
 * keeps its current order and length: inserting, removing or reordering an element moves every
 * later position, so each constant then names a different value. Many values recur across arrays
 * at different positions, some arrays have no position constants, and several constant sets skip
 * positions.
 */
package app.res;

/** Tablice identyfikatorów atrybutów oraz indeksy ich pozycji. */
public final class ResourceIds {

    // =========================================================================
    // ATTR  (arrays w formie tablic int[] – każdy element to ID atrybutu)
    // Each *_INDEX_n constant is the position n inside the array it is named after.
    // =========================================================================

    public static final int[] ATTRS_1 = {
            2130903133, 2130903140, 2130903141, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393,
            2130903394, 2130903435, 2130903454, 2130903455, 2130903487, 2130903623, 2130903631, 2130903637,
            2130903638, 2130903642, 2130903663, 2130903687, 2130903822, 2130903960, 2130904019, 2130904027,
            2130904028, 2130904163, 2130904167, 2130904308, 2130904323
    };

    /**
     * One-element table with no position constants, so its sole value is read at literal position
     * 0. The same value, 16842931, also opens ATTRS_44, ATTRS_69 and ATTRS_102.
     */
    public static final int[] ATTRS_2 = { 16842931 };

    /**
     * Its only value, 16843071, also occurs inside ATTRS_27, ATTRS_39, ATTRS_133 and ATTRS_136,
     * each time at a different position.
     */
    public static final int[] ATTRS_3 = { 16843071 };

    /**
     * Empty table of length 0: a loop over it runs zero times and any element access throws
     * ArrayIndexOutOfBoundsException. ATTRS_14 is also empty but is a separate array object,
     * because each array initializer creates its own instance, so ATTRS_4 == ATTRS_14 is false.
     */
    public static final int[] ATTRS_4 = {};

    /**
     * Five of these six values also appear in ATTRS_1, in the same relative order; only 2130903304
     * is not in ATTRS_1, so positions here cannot be reused for ATTRS_1.
     */
    public static final int[] ATTRS_5 = {
            2130903133, 2130903140, 2130903304, 2130903623, 2130904167, 2130904323
    };

    /**
     * Two values and no position constants; any reader picks position 0 or 1 by literal.
     */
    public static final int[] ATTRS_6 = { 2130903514, 2130903670 };

    /**
     * Its first value, 16842994, is also the second value of both ATTRS_129 and ATTRS_143, so the
     * same number sits at position 0 here and at position 1 there.
     */
    public static final int[] ATTRS_7 = {
            16842994, 2130903209, 2130903212, 2130903810, 2130903811, 2130903956, 2130904103, 2130904111
    };

    /**
     * Holds the same six values in the same order as ATTRS_124, but the two fields point to
     * different array objects: Arrays.equals on them returns true while == returns false, and
     * writing an element of one leaves the other unchanged.
     */
    public static final int[] ATTRS_8 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * Its second value, 16843161, is the only element of ATTRS_125 and the first element of
     * ATTRS_10.
     */
    public static final int[] ATTRS_9 = { 16842960, 16843161 };

    /**
     * Four values with no position constants; position 0 matches ATTRS_9 position 1 and the only
     * element of ATTRS_125.
     */
    public static final int[] ATTRS_10 = { 16843161, 16843849, 16843850, 16843851 };

    /**
     * Nine values, each with a position constant below. For example ATTRS_11[ATTRS_11_INDEX_3]
     * yields 2130903487, the same number that is the only element of ATTRS_47.
     */
    public static final int[] ATTRS_11 = {
            16842964, 16843919, 16844096, 2130903487, 2130903515, 2130903799, 2130903800, 2130903801,
            2130904153
    };
    /**
     * Each position constant is a compile-time constant, so Java copies its value into every class
     * that reads it when that class is compiled; changing the number here without recompiling
     * those classes leaves them reading the old position.
     */
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_11_INDEX_3 = 3;
    public static final int ATTRS_11_INDEX_4 = 4;
    public static final int ATTRS_11_INDEX_5 = 5;
    public static final int ATTRS_11_INDEX_6 = 6;
    public static final int ATTRS_11_INDEX_7 = 7;
    /**
     * Position 8 is the last valid one, since the array holds nine values; an element appended at
     * the end would get no constant until one is added.
     */
    public static final int ATTRS_11_INDEX_8 = 8;

    /**
     * Four values and no position constants.
     */
    public static final int[] ATTRS_12 = { 2130904144, 2130904145, 2130904149, 2130904150 };

    /**
     * Three consecutive integers, 2130903793 to 2130903795, so the element at position k equals
     * 2130903793 plus k; the constants below name all three.
     */
    public static final int[] ATTRS_13 = { 2130903793, 2130903794, 2130903795 };
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_13_INDEX_2 = 2;

    /**
     * Second empty table; it is a distinct object from ATTRS_4 even though both have length 0.
     */
    public static final int[] ATTRS_14 = {};

    /**
     * Four values, the first below 16844000 and the rest above 2130900000, kept in ascending
     * order.
     */
    public static final int[] ATTRS_15 = { 16843033, 2130904131, 2130904305, 2130904306 };

    /**
     * Its first value, 16843074, also appears at position 2 of ATTRS_127.
     */
    public static final int[] ATTRS_16 = { 16843074, 2130904299, 2130904300, 2130904301 };

    /**
     * Seven values with no position constants. Its first value, 16842804, also opens ATTRS_18,
     * ATTRS_30, ATTRS_87, ATTRS_114, ATTRS_115, ATTRS_134 and ATTRS_136, so position 0 names that
     * number in each of those arrays.
     */
    public static final int[] ATTRS_17 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

    /**
     * Twenty-two values in ascending order; it contains the four values that close ATTRS_131,
     * though here 2130903718 and 2130903803 sit between them, so their positions differ from
     * ATTRS_131.
     */
    public static final int[] ATTRS_18 = {
            16842804, 2130903126, 2130903127, 2130903128, 2130903129, 2130903130, 2130903467, 2130903468,
            2130903469, 2130903470, 2130903472, 2130903473, 2130903474, 2130903475, 2130903491, 2130903549,
            2130903585, 2130903595, 2130903718, 2130903803, 2130904212, 2130904268
    };

    /**
     * The largest table, with 127 values and no position constants, so reading a particular entry
     * needs a literal position that moves whenever an earlier element is added or removed.
     */
    public static final int[] ATTRS_19 = {
            16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047,
            2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056,
            2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064,
            2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072,
            2130903073, 2130903074, 2130903079, 2130903081, 2130903082, 2130903083, 2130903084, 2130903124,
            2130903182, 2130903201, 2130903202, 2130903203, 2130903204, 2130903205, 2130903214, 2130903215,
            2130903250, 2130903261, 2130903317, 2130903318, 2130903319, 2130903321, 2130903322, 2130903323,
            2130903324, 2130903349, 2130903351, 2130903373, 2130903404, 2130903451, 2130903452, 2130903453,
            2130903457, 2130903462, 2130903480, 2130903481, 2130903484, 2130903485, 2130903486, 2130903637,
            2130903656, 2130903806, 2130903807, 2130903808, 2130903809, 2130903812, 2130903813, 2130903814,
            2130903815, 2130903816, 2130903817, 2130903818, 2130903819, 2130903820, 2130903993, 2130903994,
            2130903995, 2130904018, 2130904020, 2130904035, 2130904038, 2130904039, 2130904040, 2130904072,
            2130904073, 2130904074, 2130904075, 2130904122, 2130904124, 2130904175, 2130904235, 2130904237,
            2130904238, 2130904239, 2130904241, 2130904242, 2130904243, 2130904244, 2130904255, 2130904256,
            2130904326, 2130904327, 2130904329, 2130904330, 2130904381, 2130904396, 2130904397, 2130904398,
            2130904399, 2130904400, 2130904401, 2130904402, 2130904403, 2130904404, 2130904405
    };

    /**
     * Twenty-seven ascending values. The run from position 2 is almost consecutive but skips
     * 2130903149: ATTRS_20_INDEX_6 names 2130903148 and ATTRS_20_INDEX_7 names 2130903150, so the
     * value at a position cannot be computed by adding an offset.
     */
    public static final int[] ATTRS_20 = {
            2130903122, 2130903134, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903150,
            2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903158,
            2130903159, 2130903160, 2130903639, 2130903640, 2130903717, 2130903884, 2130903889, 2130903966,
            2130903968, 2130904379, 2130904380
    };
    /**
     * One constant for every position from 0 to 26, so every element of ATTRS_20 has a name and
     * index 26 is the last valid one.
     */
    public static final int ATTRS_20_INDEX_0 = 0;
    public static final int ATTRS_20_INDEX_1 = 1;
    public static final int ATTRS_20_INDEX_2 = 2;
    public static final int ATTRS_20_INDEX_3 = 3;
    public static final int ATTRS_20_INDEX_4 = 4;
    public static final int ATTRS_20_INDEX_5 = 5;
    public static final int ATTRS_20_INDEX_6 = 6;
    public static final int ATTRS_20_INDEX_7 = 7;
    public static final int ATTRS_20_INDEX_8 = 8;
    public static final int ATTRS_20_INDEX_9 = 9;
    public static final int ATTRS_20_INDEX_10 = 10;
    public static final int ATTRS_20_INDEX_11 = 11;
    public static final int ATTRS_20_INDEX_12 = 12;
    public static final int ATTRS_20_INDEX_13 = 13;
    public static final int ATTRS_20_INDEX_14 = 14;
    public static final int ATTRS_20_INDEX_15 = 15;
    public static final int ATTRS_20_INDEX_16 = 16;
    public static final int ATTRS_20_INDEX_17 = 17;
    public static final int ATTRS_20_INDEX_18 = 18;
    public static final int ATTRS_20_INDEX_19 = 19;
    public static final int ATTRS_20_INDEX_20 = 20;
    public static final int ATTRS_20_INDEX_21 = 21;
    public static final int ATTRS_20_INDEX_22 = 22;
    public static final int ATTRS_20_INDEX_23 = 23;
    public static final int ATTRS_20_INDEX_24 = 24;
    public static final int ATTRS_20_INDEX_25 = 25;
    public static final int ATTRS_20_INDEX_26 = 26;

    /**
     * Ten values and no position constants; 2130904339 and 2130904349 here also occur in
     * ATTRS_119.
     */
    public static final int[] ATTRS_21 = {
            16843065, 2130903628, 2130903664, 2130903669, 2130903900, 2130904093, 2130904096, 2130904339,
            2130904342, 2130904349
    };

    /**
     * Seventeen values without position constants; 2130903981, 2130903984 and 2130903986 also
     * occur in ATTRS_24 and ATTRS_61, at positions 17 to 19 in ATTRS_24 and 3 to 5 in ATTRS_61.
     */
    public static final int[] ATTRS_22 = {
            2130903080, 2130903142, 2130903487, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537,
            2130903538, 2130903539, 2130903632, 2130903896, 2130903959, 2130903981, 2130903984, 2130903986,
            2130904050
    };

    /**
     * Ends with 2130904080 and 2130904088, the pair that forms all of ATTRS_84 and that recurs
     * near the end of many other tables.
     */
    public static final int[] ATTRS_23 = { 16843072, 2130903379, 2130903681, 2130904080, 2130904088 };

    /**
     * Twenty-four ascending values; its first three also open ATTRS_118, so position 0 to 2 name
     * the same numbers in both arrays.
     */
    public static final int[] ATTRS_24 = {
            16843039, 16843040, 16843840, 2130903142, 2130903168, 2130903169, 2130903170, 2130903171,
            2130903172, 2130903174, 2130903175, 2130903176, 2130903177, 2130903602, 2130903831, 2130903832,
            2130903833, 2130903981, 2130903984, 2130903986, 2130903991, 2130904080, 2130904088, 2130904092
    };
    /**
     * Constants 0 to 21 name positions in order; for example ATTRS_24_INDEX_14 names 2130903831,
     * which is position 0 of ATTRS_61.
     */
    public static final int ATTRS_24_INDEX_0 = 0;
    public static final int ATTRS_24_INDEX_1 = 1;
    public static final int ATTRS_24_INDEX_2 = 2;
    public static final int ATTRS_24_INDEX_3 = 3;
    public static final int ATTRS_24_INDEX_4 = 4;
    public static final int ATTRS_24_INDEX_5 = 5;
    public static final int ATTRS_24_INDEX_6 = 6;
    public static final int ATTRS_24_INDEX_7 = 7;
    public static final int ATTRS_24_INDEX_8 = 8;
    public static final int ATTRS_24_INDEX_9 = 9;
    public static final int ATTRS_24_INDEX_10 = 10;
    public static final int ATTRS_24_INDEX_11 = 11;
    public static final int ATTRS_24_INDEX_12 = 12;
    public static final int ATTRS_24_INDEX_13 = 13;
    public static final int ATTRS_24_INDEX_14 = 14;
    public static final int ATTRS_24_INDEX_15 = 15;
    public static final int ATTRS_24_INDEX_16 = 16;
    public static final int ATTRS_24_INDEX_17 = 17;
    public static final int ATTRS_24_INDEX_18 = 18;
    public static final int ATTRS_24_INDEX_19 = 19;
    public static final int ATTRS_24_INDEX_20 = 20;
    public static final int ATTRS_24_INDEX_21 = 21;
    /**
     * Position 22, which holds 2130904088, has no constant, so after INDEX_21 (2130904080) the
     * next named position is 23, holding 2130904092, the last element.
     */
    public static final int ATTRS_24_INDEX_23 = 23;

    /**
     * One value and no position constant.
     */
    public static final int[] ATTRS_25 = { 2130903085 };

    /**
     * Two values and no position constants.
     */
    public static final int[] ATTRS_26 = { 2130904034, 2130904091 };

    /**
     * Thirteen values; five of them, 2130903395, 2130903396, 2130903398, 2130903399 and
     * 2130903401, also occur in ATTRS_117, where 2130903397 and 2130903400 sit between them and
     * shift their positions.
     */
    public static final int[] ATTRS_27 = {
            16843071, 16843072, 2130903225, 2130903226, 2130903227, 2130903229, 2130903230, 2130903231,
            2130903395, 2130903396, 2130903398, 2130903399, 2130903401
    };

    /**
     * Eleven consecutive integers from 2130903233 to 2130903243, so the element at position k is
     * 2130903233 plus k; for k = 4 that is 2130903237.
     */
    public static final int[] ATTRS_28 = {
            2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240,
            2130903241, 2130903242, 2130903243
    };
    /**
     * Only position 0 is named; the other ten elements are reached by literal positions.
     */
    public static final int ATTRS_28_INDEX_0 = 0;

    /**
     * Four values and no position constants.
     */
    public static final int[] ATTRS_29 = { 16843016, 2130903247, 2130903248, 2130903249 };

    /**
     * Forty-two ascending values; the constants below name every position except 2 and 38.
     */
    public static final int[] ATTRS_30 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903253, 2130903254,
            2130903258, 2130903259, 2130903262, 2130903263, 2130903264, 2130903266, 2130903267, 2130903268,
            2130903269, 2130903270, 2130903271, 2130903272, 2130903277, 2130903278, 2130903279, 2130903281,
            2130903297, 2130903298, 2130903299, 2130903300, 2130903301, 2130903302, 2130903303, 2130903503,
            2130903629, 2130903643, 2130903647, 2130904054, 2130904080, 2130904088, 2130904100, 2130904257,
            2130904274
    };
    /**
     * Position 0 holds 16842804 and position 1 holds 16842901.
     */
    public static final int ATTRS_30_INDEX_0 = 0;
    public static final int ATTRS_30_INDEX_1 = 1;
    /**
     * No constant names position 2, which holds 16842904, so INDEX_1 is followed directly by
     * INDEX_3 (16842923).
     */
    public static final int ATTRS_30_INDEX_3 = 3;
    public static final int ATTRS_30_INDEX_4 = 4;
    public static final int ATTRS_30_INDEX_5 = 5;
    public static final int ATTRS_30_INDEX_6 = 6;
    public static final int ATTRS_30_INDEX_7 = 7;
    public static final int ATTRS_30_INDEX_8 = 8;
    public static final int ATTRS_30_INDEX_9 = 9;
    public static final int ATTRS_30_INDEX_10 = 10;
    public static final int ATTRS_30_INDEX_11 = 11;
    public static final int ATTRS_30_INDEX_12 = 12;
    public static final int ATTRS_30_INDEX_13 = 13;
    public static final int ATTRS_30_INDEX_14 = 14;
    public static final int ATTRS_30_INDEX_15 = 15;
    public static final int ATTRS_30_INDEX_16 = 16;
    public static final int ATTRS_30_INDEX_17 = 17;
    public static final int ATTRS_30_INDEX_18 = 18;
    public static final int ATTRS_30_INDEX_19 = 19;
    public static final int ATTRS_30_INDEX_20 = 20;
    public static final int ATTRS_30_INDEX_21 = 21;
    public static final int ATTRS_30_INDEX_22 = 22;
    public static final int ATTRS_30_INDEX_23 = 23;
    public static final int ATTRS_30_INDEX_24 = 24;
    public static final int ATTRS_30_INDEX_25 = 25;
    public static final int ATTRS_30_INDEX_26 = 26;
    public static final int ATTRS_30_INDEX_27 = 27;
    public static final int ATTRS_30_INDEX_28 = 28;
    public static final int ATTRS_30_INDEX_29 = 29;
    public static final int ATTRS_30_INDEX_30 = 30;
    public static final int ATTRS_30_INDEX_31 = 31;
    public static final int ATTRS_30_INDEX_32 = 32;
    public static final int ATTRS_30_INDEX_33 = 33;
    public static final int ATTRS_30_INDEX_34 = 34;
    public static final int ATTRS_30_INDEX_35 = 35;
    public static final int ATTRS_30_INDEX_36 = 36;
    public static final int ATTRS_30_INDEX_37 = 37;
    /**
     * Position 38, holding 2130904088, has no constant, so INDEX_37 (2130904080) is followed by
     * INDEX_39 (2130904100).
     */
    public static final int ATTRS_30_INDEX_39 = 39;
    public static final int ATTRS_30_INDEX_40 = 40;
    /**
     * Position 41 holds 2130904274, the last element of the 42-value array.
     */
    public static final int ATTRS_30_INDEX_41 = 41;

    /**
     * Seven values, all named below. 2130904077 is ATTRS_31_INDEX_4 here but ATTRS_76_INDEX_2
     * there, so constants from one array must not be used with another.
     */
    public static final int[] ATTRS_31 = {
            2130903252, 2130903273, 2130903274, 2130903275, 2130904077, 2130904112, 2130904113
    };
    public static final int ATTRS_31_INDEX_0 = 0;
    public static final int ATTRS_31_INDEX_1 = 1;
    public static final int ATTRS_31_INDEX_2 = 2;
    public static final int ATTRS_31_INDEX_3 = 3;
    public static final int ATTRS_31_INDEX_4 = 4;
    public static final int ATTRS_31_INDEX_5 = 5;
    public static final int ATTRS_31_INDEX_6 = 6;

    /**
     * Three values and no position constants.
     */
    public static final int[] ATTRS_32 = { 2130903665, 2130903667, 2130903668 };

    /**
     * Two values, both named by the constants below.
     */
    public static final int[] ATTRS_33 = { 2130903293, 2130903296 };
    public static final int ATTRS_33_INDEX_0 = 0;
    public static final int ATTRS_33_INDEX_1 = 1;

    /**
     * Its value at position 1, 2130903862, is the only element of ATTRS_108, so ATTRS_34_INDEX_1
     * and ATTRS_108_INDEX_0 name the same number at different positions.
     */
    public static final int[] ATTRS_34 = { 2130903294, 2130903862, 2130904078 };
    public static final int ATTRS_34_INDEX_0 = 0;
    public static final int ATTRS_34_INDEX_1 = 1;
    public static final int ATTRS_34_INDEX_2 = 2;

    /**
     * Twenty-four ascending values and no position constants.
     */
    public static final int[] ATTRS_35 = {
            2130903308, 2130903309, 2130903310, 2130903402, 2130903517, 2130903518, 2130903519, 2130903520,
            2130903521, 2130903522, 2130903523, 2130903524, 2130903532, 2130903597, 2130903888, 2130904066,
            2130904068, 2130904154, 2130904308, 2130904310, 2130904311, 2130904319, 2130904322, 2130904325
    };

    /**
     * Two consecutive values and no position constants.
     */
    public static final int[] ATTRS_36 = { 2130903731, 2130903732 };

    /**
     * Its first value, 16843173, also appears in ATTRS_59 and ATTRS_99.
     */
    public static final int[] ATTRS_37 = { 16843173, 16843551, 16844359, 2130903086, 2130903711 };

    /**
     * Shares its first two values with ATTRS_80 and its third, 2130903216, with ATTRS_80 and
     * ATTRS_83.
     */
    public static final int[] ATTRS_38 = { 16843015, 2130903206, 2130903216, 2130903217 };

    /**
     * Its long ascending runs recur in ATTRS_40, ATTRS_42 and ATTRS_67 but with different gaps:
     * 2130903751 is here and in ATTRS_40 and ATTRS_67 but not in ATTRS_42, and 2130903767 is
     * missing from ATTRS_67, so the same number sits at different positions across these four
     * tables.
     */
    public static final int[] ATTRS_39 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903090, 2130903093,
            2130903163, 2130903164, 2130903165, 2130903246, 2130903384, 2130903385, 2130903466, 2130903565,
            2130903566, 2130903567, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573,
            2130903574, 2130903575, 2130903576, 2130903577, 2130903579, 2130903580, 2130903581, 2130903582,
            2130903583, 2130903615, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738,
            2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746,
            2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754,
            2130903755, 2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762,
            2130903763, 2130903764, 2130903765, 2130903766, 2130903767, 2130903768, 2130903769, 2130903770,
            2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778,
            2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787,
            2130903788, 2130903791, 2130903796, 2130903950, 2130903951, 2130904001, 2130904011, 2130904016,
            2130904029, 2130904030, 2130904031, 2130904352, 2130904354, 2130904356, 2130904386
    };

    /**
     * Like ATTRS_39 but with its own extra values such as 16842965 to 16842969, and no position
     * constants.
     */
    public static final int[] ATTRS_40 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903163, 2130903164, 2130903165,
            2130903246, 2130903285, 2130903286, 2130903287, 2130903288, 2130903289, 2130903381, 2130903384,
            2130903385, 2130903565, 2130903566, 2130903567, 2130903568, 2130903569, 2130903570, 2130903571,
            2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903579, 2130903580,
            2130903581, 2130903582, 2130903583, 2130903615, 2130903725, 2130903733, 2130903734, 2130903735,
            2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743,
            2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751,
            2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903758, 2130903759,
            2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903766, 2130903767,
            2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775,
            2130903776, 2130903777, 2130903778, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784,
            2130903785, 2130903786, 2130903787, 2130903788, 2130903791, 2130903792, 2130903796
    };

    /**
     * Two values and no position constants.
     */
    public static final int[] ATTRS_41 = { 2130903387, 2130904015 };

    /**
     * Unlike ATTRS_39 it includes 16843189 and 16843190 and skips 2130903751 and 2130903774, so
     * every later element lands at a different position than in ATTRS_39.
     */
    public static final int[] ATTRS_42 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130903090, 2130903093, 2130903163, 2130903164, 2130903165, 2130903246, 2130903380, 2130903384,
            2130903385, 2130903450, 2130903466, 2130903565, 2130903566, 2130903567, 2130903568, 2130903569,
            2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577,
            2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903615, 2130903733, 2130903734,
            2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742,
            2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750,
            2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903758, 2130903759,
            2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903766, 2130903767,
            2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903775, 2130903776,
            2130903777, 2130903778, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785,
            2130903786, 2130903787, 2130903788, 2130903791, 2130903796, 2130903950, 2130903951, 2130904001,
            2130904011, 2130904016, 2130904031, 2130904142, 2130904354, 2130904356
    };

    /**
     * Two values and no position constants.
     */
    public static final int[] ATTRS_43 = { 2130903710, 2130904152 };

    /**
     * Opens with 16842931, the only value of ATTRS_2, and includes 2130903779, which the runs in
     * ATTRS_39 and ATTRS_42 skip.
     */
    public static final int[] ATTRS_44 = {
            16842931, 2130903728, 2130903729, 2130903730, 2130903779, 2130903789, 2130903790
    };

    /**
     * Eleven values and no position constants.
     */
    public static final int[] ATTRS_45 = {
            2130903121, 2130903429, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903436,
            2130903437, 2130903438, 2130903898
    };

    /**
     * Eight values and no position constants.
     */
    public static final int[] ATTRS_46 = {
            2130903098, 2130903099, 2130903161, 2130903316, 2130903471, 2130903601, 2130904121, 2130904280
    };

    /**
     * Its only value, 2130903487, recurs in many tables at different positions: 3 in ATTRS_11, 4
     * in ATTRS_50, 9 in ATTRS_75 and 6 in ATTRS_121, each matching that array's own constant.
     */
    public static final int[] ATTRS_47 = { 2130903487 };

    /**
     * Seven values, including 2130903487 at position 1; no position constants.
     */
    public static final int[] ATTRS_48 = {
            2130903307, 2130903487, 2130903525, 2130903526, 2130903629, 2130904100, 2130904104
    };

    /**
     * Two consecutive values, both named; ATTRS_51 holds only the first, 2130903166.
     */
    public static final int[] ATTRS_49 = { 2130903166, 2130903167 };
    public static final int ATTRS_49_INDEX_0 = 0;
    public static final int ATTRS_49_INDEX_1 = 1;

    /**
     * Seventeen values; the constants below name every position except 13 and 14.
     */
    public static final int[] ATTRS_50 = {
            16842766, 2130903142, 2130903143, 2130903181, 2130903487, 2130903503, 2130903540, 2130903541,
            2130903629, 2130903641, 2130903887, 2130904026, 2130904054, 2130904080, 2130904088, 2130904100,
            2130904373
    };
    public static final int ATTRS_50_INDEX_0 = 0;
    public static final int ATTRS_50_INDEX_1 = 1;
    public static final int ATTRS_50_INDEX_2 = 2;
    public static final int ATTRS_50_INDEX_3 = 3;
    public static final int ATTRS_50_INDEX_4 = 4;
    public static final int ATTRS_50_INDEX_5 = 5;
    public static final int ATTRS_50_INDEX_6 = 6;
    public static final int ATTRS_50_INDEX_7 = 7;
    public static final int ATTRS_50_INDEX_8 = 8;
    public static final int ATTRS_50_INDEX_9 = 9;
    public static final int ATTRS_50_INDEX_10 = 10;
    public static final int ATTRS_50_INDEX_11 = 11;
    public static final int ATTRS_50_INDEX_12 = 12;
    /**
     * Positions 13 and 14, holding 2130904080 and 2130904088, have no constants, so INDEX_12
     * (2130904054) is followed by INDEX_15 (2130904100) and INDEX_16 (2130904373).
     */
    public static final int ATTRS_50_INDEX_15 = 15;
    public static final int ATTRS_50_INDEX_16 = 16;

    /**
     * Single value equal to ATTRS_49 position 0, so both INDEX_0 constants name 2130903166.
     */
    public static final int[] ATTRS_51 = { 2130903166 };
    public static final int ATTRS_51_INDEX_0 = 0;

    /**
     * Two values, both named below.
     */
    public static final int[] ATTRS_52 = { 2130903698, 2130903804 };
    public static final int ATTRS_52_INDEX_0 = 0;
    public static final int ATTRS_52_INDEX_1 = 1;

    /**
     * Eight consecutive integers from 2130903586 to 2130903593, so position k holds 2130903586
     * plus k.
     */
    public static final int[] ATTRS_53 = {
            2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593
    };

    /**
     * Ten values and no position constants; 2130903595 also appears in ATTRS_18 and ATTRS_131.
     */
    public static final int[] ATTRS_54 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130903584, 2130903594, 2130903595, 2130903596,
            2130904361
    };

    /**
     * Three values, all named below.
     */
    public static final int[] ATTRS_55 = { 16843017, 16843264, 2130903599 };
    public static final int ATTRS_55_INDEX_0 = 0;
    public static final int ATTRS_55_INDEX_1 = 1;
    public static final int ATTRS_55_INDEX_2 = 2;

    /**
     * ATTRS_57 holds these values without the middle one, 16842960, so position 1 holds 16842960
     * here but 16842961 there.
     */
    public static final int[] ATTRS_56 = { 16842755, 16842960, 16842961 };

    public static final int[] ATTRS_57 = { 16842755, 16842961 };

    /**
     * Twelve ascending values and no position constants.
     */
    public static final int[] ATTRS_58 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };

    /**
     * Two values; 16843173 also opens ATTRS_37.
     */
    public static final int[] ATTRS_59 = { 16843173, 16844052 };

    /**
     * Fourteen values and no position constants.
     */
    public static final int[] ATTRS_60 = {
            2130903088, 2130903178, 2130903200, 2130903403, 2130903424, 2130903657, 2130903658, 2130903659,
            2130903660, 2130903977, 2130904056, 2130904057, 2130904058, 2130904389
    };

    /**
     * Shares a run with ATTRS_24 but inserts 2130903988 before 2130903991, so 2130903991 is
     * ATTRS_24_INDEX_20 there and sits at literal position 7 here.
     */
    public static final int[] ATTRS_61 = {
            2130903831, 2130903832, 2130903833, 2130903981, 2130903984, 2130903986, 2130903988, 2130903991
    };

    /**
     * Nineteen ascending values with no position constants.
     */
    public static final int[] ATTRS_62 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130903428, 2130903600, 2130903950, 2130903952, 2130904352, 2130904354,
            2130904356
    };

    /**
     * Its first sixteen values equal the first sixteen of ATTRS_65; the last five differ, running
     * 2130904391 to 2130904395 here.
     */
    public static final int[] ATTRS_63 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130903428, 2130903600, 2130903950, 2130903952, 2130904354, 2130904356, 2130904391,
            2130904392, 2130904393, 2130904394, 2130904395
    };

    /**
     * Twelve values and no position constants.
     */
    public static final int[] ATTRS_64 = {
            2130903428, 2130903466, 2130903600, 2130903708, 2130903952, 2130904001, 2130904006, 2130904007,
            2130904008, 2130904009, 2130904114, 2130904354
    };

    /**
     * After the sixteen values shared with ATTRS_63 it runs 2130904390 to 2130904394, so
     * 2130904391 sits at position 17 here but at position 16 in ATTRS_63.
     */
    public static final int[] ATTRS_65 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130903428, 2130903600, 2130903950, 2130903952, 2130904354, 2130904356, 2130904390,
            2130904391, 2130904392, 2130904393, 2130904394
    };

    /**
     * Thirteen values and no position constants.
     */
    public static final int[] ATTRS_66 = {
            2130903600, 2130903952, 2130903953, 2130903954, 2130903969, 2130903971, 2130903972, 2130904358,
            2130904359, 2130904360, 2130904383, 2130904384, 2130904385
    };

    /**
     * Close to ATTRS_39 and ATTRS_40 but lacks 2130903767 and ends with its own values from
     * 2130903885 up.
     */
    public static final int[] ATTRS_67 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130903163, 2130903164, 2130903165, 2130903246, 2130903384, 2130903385, 2130903615, 2130903733,
            2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741,
            2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749,
            2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757,
            2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765,
            2130903766, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774,
            2130903775, 2130903776, 2130903777, 2130903778, 2130903780, 2130903781, 2130903782, 2130903783,
            2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903791, 2130903796, 2130903885,
            2130903891, 2130903899, 2130903903
    };

    /**
     * Nine values; its second value, 16842948, is the only element of ATTRS_142.
     */
    public static final int[] ATTRS_68 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130903455, 2130903460, 2130903894, 2130904098
    };

    /**
     * Four values and no position constants.
     */
    public static final int[] ATTRS_69 = { 16842931, 16842996, 16842997, 16843137 };

    /**
     * Its last value, 2130904348, also closes ATTRS_119.
     */
    public static final int[] ATTRS_70 = { 2130903662, 2130903666, 2130904348 };

    /**
     * Two values and no position constants.
     */
    public static final int[] ATTRS_71 = { 16843436, 16843437 };

    /**
     * Four consecutive values followed by 2130903142, a value that recurs in many other tables.
     */
    public static final int[] ATTRS_72 = { 2130903135, 2130903136, 2130903137, 2130903138, 2130903142 };

    /**
     * Six consecutive integers from 2130903834 to 2130903839, so position k holds 2130903834 plus
     * k.
     */
    public static final int[] ATTRS_73 = {
            2130903834, 2130903835, 2130903836, 2130903837, 2130903838, 2130903839
    };

    /**
     * Seven values, each named below; positions 3 to 6 hold the consecutive run 2130904107 to
     * 2130904110.
     */
    public static final int[] ATTRS_74 = {
            16843296, 16843916, 2130903479, 2130904107, 2130904108, 2130904109, 2130904110
    };
    public static final int ATTRS_74_INDEX_0 = 0;
    public static final int ATTRS_74_INDEX_1 = 1;
    public static final int ATTRS_74_INDEX_2 = 2;
    public static final int ATTRS_74_INDEX_3 = 3;
    public static final int ATTRS_74_INDEX_4 = 4;
    public static final int ATTRS_74_INDEX_5 = 5;
    public static final int ATTRS_74_INDEX_6 = 6;

    /**
     * Twenty-two values; the constants below name every position except 17 and 18.
     */
    public static final int[] ATTRS_75 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903142, 2130903143, 2130903412,
            2130903487, 2130903642, 2130903644, 2130903645, 2130903646, 2130903648, 2130903649, 2130904054,
            2130904080, 2130904088, 2130904155, 2130904156, 2130904324
    };
    /**
     * Position 0 holds 16842964, and positions 0, 6 and 7 hold the three values of ATTRS_141.
     */
    public static final int ATTRS_75_INDEX_0 = 0;
    public static final int ATTRS_75_INDEX_1 = 1;
    public static final int ATTRS_75_INDEX_2 = 2;
    public static final int ATTRS_75_INDEX_3 = 3;
    public static final int ATTRS_75_INDEX_4 = 4;
    public static final int ATTRS_75_INDEX_5 = 5;
    public static final int ATTRS_75_INDEX_6 = 6;
    public static final int ATTRS_75_INDEX_7 = 7;
    public static final int ATTRS_75_INDEX_8 = 8;
    public static final int ATTRS_75_INDEX_9 = 9;
    public static final int ATTRS_75_INDEX_10 = 10;
    public static final int ATTRS_75_INDEX_11 = 11;
    public static final int ATTRS_75_INDEX_12 = 12;
    public static final int ATTRS_75_INDEX_13 = 13;
    public static final int ATTRS_75_INDEX_14 = 14;
    public static final int ATTRS_75_INDEX_15 = 15;
    public static final int ATTRS_75_INDEX_16 = 16;
    /**
     * Positions 17 and 18, holding 2130904080 and 2130904088, have no constants, so INDEX_16
     * (2130904054) is followed by INDEX_19 (2130904155).
     */
    public static final int ATTRS_75_INDEX_19 = 19;
    public static final int ATTRS_75_INDEX_20 = 20;
    public static final int ATTRS_75_INDEX_21 = 21;

    /**
     * Four values, all named; 2130904077 and 2130904113 sit at positions 4 and 6 in ATTRS_31 but
     * at 2 and 3 here.
     */
    public static final int[] ATTRS_76 = { 16842766, 2130903251, 2130904077, 2130904113 };
    public static final int ATTRS_76_INDEX_0 = 0;
    public static final int ATTRS_76_INDEX_1 = 1;
    public static final int ATTRS_76_INDEX_2 = 2;
    public static final int ATTRS_76_INDEX_3 = 3;

    /**
     * Eleven values; the constants below skip positions 0 and 6.
     */
    public static final int[] ATTRS_77 = {
            16843277, 2130903142, 2130903439, 2130903440, 2130903441, 2130903442, 2130903965, 2130904037,
            2130904406, 2130904407, 2130904408
    };
    /**
     * Position 0, holding 16843277, has no constant, so the first named position is 1, which holds
     * 2130903142.
     */
    public static final int ATTRS_77_INDEX_1 = 1;
    public static final int ATTRS_77_INDEX_2 = 2;
    public static final int ATTRS_77_INDEX_3 = 3;
    public static final int ATTRS_77_INDEX_4 = 4;
    public static final int ATTRS_77_INDEX_5 = 5;
    /**
     * Position 6, holding 2130903965, has no constant, so INDEX_5 is followed by INDEX_7
     * (2130904037).
     */
    public static final int ATTRS_77_INDEX_7 = 7;
    public static final int ATTRS_77_INDEX_8 = 8;
    public static final int ATTRS_77_INDEX_9 = 9;
    public static final int ATTRS_77_INDEX_10 = 10;

    /**
     * Ten values, all named. Its first four also sit at positions 1 to 4 of ATTRS_75, so
     * ATTRS_78_INDEX_0 and ATTRS_75_INDEX_1 name the same number 16843191.
     */
    public static final int[] ATTRS_78 = {
            16843191, 16843192, 16843193, 16843194, 2130903679, 2130903691, 2130903692, 2130903699,
            2130903700, 2130903705
    };
    public static final int ATTRS_78_INDEX_0 = 0;
    public static final int ATTRS_78_INDEX_1 = 1;
    public static final int ATTRS_78_INDEX_2 = 2;
    public static final int ATTRS_78_INDEX_3 = 3;
    public static final int ATTRS_78_INDEX_4 = 4;
    public static final int ATTRS_78_INDEX_5 = 5;
    public static final int ATTRS_78_INDEX_6 = 6;
    public static final int ATTRS_78_INDEX_7 = 7;
    public static final int ATTRS_78_INDEX_8 = 8;
    public static final int ATTRS_78_INDEX_9 = 9;

    /**
     * Thirteen values and no position constants.
     */
    public static final int[] ATTRS_79 = {
            16843237, 2130903228, 2130903253, 2130903255, 2130903256, 2130903257, 2130903258, 2130904054,
            2130904080, 2130904088, 2130904146, 2130904155, 2130904156
    };

    /**
     * Eleven values; the constants below name every position except 5.
     */
    public static final int[] ATTRS_80 = {
            16843015, 2130903206, 2130903208, 2130903210, 2130903211, 2130903216, 2130903244, 2130903260,
            2130903504, 2130903511, 2130904375
    };
    public static final int ATTRS_80_INDEX_0 = 0;
    public static final int ATTRS_80_INDEX_1 = 1;
    public static final int ATTRS_80_INDEX_2 = 2;
    public static final int ATTRS_80_INDEX_3 = 3;
    public static final int ATTRS_80_INDEX_4 = 4;
    /**
     * Position 5, holding 2130903216, has no constant, so INDEX_4 (2130903211) is followed by
     * INDEX_6 (2130903244).
     */
    public static final int ATTRS_80_INDEX_6 = 6;
    public static final int ATTRS_80_INDEX_7 = 7;
    public static final int ATTRS_80_INDEX_8 = 8;
    public static final int ATTRS_80_INDEX_9 = 9;
    public static final int ATTRS_80_INDEX_10 = 10;

    /**
     * Two consecutive values and no position constants.
     */
    public static final int[] ATTRS_81 = { 2130904147, 2130904148 };

    /**
     * Five values and no position constants.
     */
    public static final int[] ATTRS_82 = { 2130903456, 2130903458, 2130903459, 2130903461, 2130903719 };

    /**
     * Its two values are ATTRS_80 positions 5 and 10, so its INDEX_0 names the number that
     * ATTRS_80 leaves unnamed.
     */
    public static final int[] ATTRS_83 = { 2130903216, 2130904375 };
    public static final int ATTRS_83_INDEX_0 = 0;
    public static final int ATTRS_83_INDEX_1 = 1;

    /**
     * The pair 2130904080 and 2130904088, which is left unnamed in ATTRS_50, ATTRS_75 and
     * ATTRS_133, has both positions named here.
     */
    public static final int[] ATTRS_84 = { 2130904080, 2130904088 };
    public static final int ATTRS_84_INDEX_0 = 0;
    public static final int ATTRS_84_INDEX_1 = 1;

    /**
     * Seven values and no position constants.
     */
    public static final int[] ATTRS_85 = {
            2130904284, 2130904285, 2130904286, 2130904287, 2130904343, 2130904344, 2130904345
    };

    /**
     * Differs from ATTRS_87 only at position 0, so INDEX_1 and INDEX_2 name the same numbers in
     * both arrays.
     */
    public static final int[] ATTRS_86 = { 16843958, 16844159, 2130903803 };
    public static final int ATTRS_86_INDEX_0 = 0;
    public static final int ATTRS_86_INDEX_1 = 1;
    public static final int ATTRS_86_INDEX_2 = 2;

    /**
     * Position 0 holds 16842804, the value that opens several other tables.
     */
    public static final int[] ATTRS_87 = { 16842804, 16844159, 2130903803 };
    public static final int ATTRS_87_INDEX_0 = 0;
    public static final int ATTRS_87_INDEX_1 = 1;
    public static final int ATTRS_87_INDEX_2 = 2;

    /**
     * Three values and no position constants.
     */
    public static final int[] ATTRS_88 = { 2130903142, 2130903295, 2130903709 };

    /**
     * Five values, all named below.
     */
    public static final int[] ATTRS_89 = { 2130903823, 2130903825, 2130903959, 2130904164, 2130904309 };
    public static final int ATTRS_89_INDEX_0 = 0;
    public static final int ATTRS_89_INDEX_1 = 1;
    public static final int ATTRS_89_INDEX_2 = 2;
    public static final int ATTRS_89_INDEX_3 = 3;
    public static final int ATTRS_89_INDEX_4 = 4;

    /**
     * Six values; all but 16843232 also occur in ATTRS_91.
     */
    public static final int[] ATTRS_90 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

    /**
     * Twenty-three values and no position constants.
     */
    public static final int[] ATTRS_91 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903087, 2130903388,
            2130903648, 2130903649, 2130903967, 2130904094, 2130904332
    };

    /**
     * Nine values and no position constants.
     */
    public static final int[] ATTRS_92 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130904025, 2130904157
    };

    /**
     * Six consecutive integers from 2130903904 to 2130903909, so position k holds 2130903904 plus
     * k.
     */
    public static final int[] ATTRS_93 = {
            2130903904, 2130903905, 2130903906, 2130903907, 2130903908, 2130903909
    };

    /**
     * Ten values and no position constants.
     */
    public static final int[] ATTRS_94 = {
            2130903090, 2130903093, 2130903466, 2130903949, 2130903951, 2130904001, 2130904029, 2130904030,
            2130904031, 2130904354
    };

    /**
     * Two values and no position constants.
     */
    public static final int[] ATTRS_95 = { 2130903970, 2130903973 };

    /**
     * Six values and no position constants.
     */
    public static final int[] ATTRS_96 = {
            2130903096, 2130903425, 2130903725, 2130903910, 2130903950, 2130904101
    };

    /**
     * Two values and no position constants.
     */
    public static final int[] ATTRS_97 = { 2130903443, 2130903726 };

    /**
     * Three consecutive integers from 2130904208 to 2130904210.
     */
    public static final int[] ATTRS_98 = { 2130904208, 2130904209, 2130904210 };

    /**
     * Five values; 16843173 also appears in ATTRS_37 and ATTRS_59.
     */
    public static final int[] ATTRS_99 = { 16843093, 16843097, 16843173, 2130903830, 2130904080 };

    /**
     * Sixteen values and no position constants.
     */
    public static final int[] ATTRS_100 = {
            2130903078, 2130903142, 2130903487, 2130903677, 2130903678, 2130903683, 2130903684, 2130903688,
            2130903689, 2130903690, 2130903702, 2130903703, 2130903704, 2130903705, 2130903716, 2130903895
    };

    /**
     * Eight values and no position constants.
     */
    public static final int[] ATTRS_101 = {
            2130903621, 2130903686, 2130903897, 2130903981, 2130903988, 2130903991, 2130904080, 2130904088
    };

    /**
     * Thirty-six ascending values, the first being 16842931 as in ATTRS_2, with no position
     * constants.
     */
    public static final int[] ATTRS_102 = {
            16842931, 16842964, 16842973, 16843039, 2130903184, 2130903458, 2130903459, 2130903477,
            2130903487, 2130903621, 2130903678, 2130903680, 2130903682, 2130903683, 2130903684, 2130903685,
            2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697,
            2130903701, 2130903703, 2130903705, 2130903706, 2130903895, 2130904080, 2130904088, 2130904158,
            2130904159, 2130904160, 2130904161, 2130904333
    };

    /**
     * Two values and no position constants.
     */
    public static final int[] ATTRS_103 = { 2130903292, 2130904207 };

    /**
     * Nineteen values and no position constants.
     */
    public static final int[] ATTRS_104 = {
            2130903123, 2130903463, 2130903464, 2130903465, 2130903802, 2130903881, 2130903890, 2130903955,
            2130903963, 2130903975, 2130904055, 2130904126, 2130904127, 2130904128, 2130904129, 2130904130,
            2130904335, 2130904336, 2130904337
    };

    /**
     * Its first value, 16843126, also appears in ATTRS_122.
     */
    public static final int[] ATTRS_105 = { 16843126, 16843465, 2130903976 };

    /**
     * One value and no position constant.
     */
    public static final int[] ATTRS_106 = { 2130904143 };

    /**
     * Five values and no position constants.
     */
    public static final int[] ATTRS_107 = { 16842972, 16843551, 2130903767, 2130903950, 2130904386 };

    /**
     * Single value, also found at ATTRS_34 position 1.
     */
    public static final int[] ATTRS_108 = { 2130903862 };
    public static final int ATTRS_108_INDEX_0 = 0;

    /**
     * Two values and no position constants.
     */
    public static final int[] ATTRS_109 = { 2130903901, 2130904377 };

    /**
     * Two values and no position constants.
     */
    public static final int[] ATTRS_110 = { 2130903980, 2130903990 };

    /**
     * Twelve values, of which only position 0, holding 16842948, has a constant; the rest need
     * literal positions.
     */
    public static final int[] ATTRS_111 = {
            16842948, 16842987, 16842993, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546,
            2130903727, 2130904051, 2130904120, 2130904132
    };
    public static final int ATTRS_111_INDEX_0 = 0;

    /**
     * One value and no position constant.
     */
    public static final int[] ATTRS_112 = { 2130903671 };

    /**
     * Single value, named by INDEX_0 below.
     */
    public static final int[] ATTRS_113 = { 2130903173 };
    public static final int ATTRS_113_INDEX_0 = 0;

    /**
     * Thirteen values and no position constants.
     */
    public static final int[] ATTRS_114 = {
            16842804, 16843087, 16843088, 2130903142, 2130903444, 2130903446, 2130903487, 2130903598,
            2130903630, 2130903959, 2130904155, 2130904156, 2130904307
    };

    /**
     * Twenty-nine values and no position constants.
     */
    public static final int[] ATTRS_115 = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903091, 2130903092,
            2130903125, 2130903132, 2130903142, 2130903297, 2130903378, 2130903445, 2130903603, 2130903621,
            2130903630, 2130903650, 2130903724, 2130904032, 2130904033, 2130904069, 2130904070, 2130904071,
            2130904162, 2130904172, 2130904374, 2130904387
    };

    /**
     * Ten values that run from 2130903407 but skip 2130903412, so INDEX_4 names 2130903411 and
     * INDEX_5 names 2130903413 rather than 2130903412.
     */
    public static final int[] ATTRS_116 = {
            2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903413, 2130903414, 2130903415,
            2130903416, 2130903417
    };
    public static final int ATTRS_116_INDEX_0 = 0;
    public static final int ATTRS_116_INDEX_1 = 1;
    public static final int ATTRS_116_INDEX_2 = 2;
    public static final int ATTRS_116_INDEX_3 = 3;
    public static final int ATTRS_116_INDEX_4 = 4;
    public static final int ATTRS_116_INDEX_5 = 5;
    public static final int ATTRS_116_INDEX_6 = 6;
    public static final int ATTRS_116_INDEX_7 = 7;
    public static final int ATTRS_116_INDEX_8 = 8;
    public static final int ATTRS_116_INDEX_9 = 9;

    /**
     * Eleven values; its first seven are the consecutive run 2130903395 to 2130903401.
     */
    public static final int[] ATTRS_117 = {
            2130903395, 2130903396, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130904080,
            2130904088, 2130904155, 2130904156
    };

    /**
     * Eight values; the constants below cover only positions 2 to 6.
     */
    public static final int[] ATTRS_118 = {
            16843039, 16843040, 16843840, 2130903142, 2130903168, 2130903406, 2130904080, 2130904088
    };
    /**
     * The constants here equal the ATTRS_24 constants of the same number, and at positions 2 to 4
     * both arrays hold the same values, but at position 5 this array holds 2130903406 while
     * ATTRS_24 holds 2130903169.
     */
    public static final int ATTRS_118_INDEX_2 = 2;
    public static final int ATTRS_118_INDEX_3 = 3;
    public static final int ATTRS_118_INDEX_4 = 4;
    public static final int ATTRS_118_INDEX_5 = 5;
    public static final int ATTRS_118_INDEX_6 = 6;

    /**
     * Thirty values and no position constants.
     */
    public static final int[] ATTRS_119 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130903616, 2130903617, 2130903713, 2130903715,
            2130903902, 2130904281, 2130904282, 2130904283, 2130904288, 2130904289, 2130904290, 2130904294,
            2130904295, 2130904296, 2130904297, 2130904298, 2130904302, 2130904303, 2130904304, 2130904339,
            2130904340, 2130904341, 2130904346, 2130904347, 2130904348
    };

    /**
     * Three consecutive values and no position constants.
     */
    public static final int[] ATTRS_120 = { 2130904116, 2130904117, 2130904118 };

    /**
     * Ten values, all named; unlike ATTRS_50 and ATTRS_75, the pair 2130904080 and 2130904088 at
     * positions 8 and 9 is named here.
     */
    public static final int[] ATTRS_121 = {
            16843039, 2130903076, 2130903094, 2130903139, 2130903142, 2130903143, 2130903487, 2130903882,
            2130904080, 2130904088
    };
    public static final int ATTRS_121_INDEX_0 = 0;
    public static final int ATTRS_121_INDEX_1 = 1;
    public static final int ATTRS_121_INDEX_2 = 2;
    public static final int ATTRS_121_INDEX_3 = 3;
    public static final int ATTRS_121_INDEX_4 = 4;
    public static final int ATTRS_121_INDEX_5 = 5;
    public static final int ATTRS_121_INDEX_6 = 6;
    public static final int ATTRS_121_INDEX_7 = 7;
    public static final int ATTRS_121_INDEX_8 = 8;
    public static final int ATTRS_121_INDEX_9 = 9;

    /**
     * Five values and no position constants.
     */
    public static final int[] ATTRS_122 = { 16842930, 16843126, 16843131, 16843362, 2130904019 };

    /**
     * Two values; 2130903386 also opens ATTRS_139.
     */
    public static final int[] ATTRS_123 = { 16842960, 2130903386 };

    /**
     * Same six values as ATTRS_8 in a separate array object.
     */
    public static final int[] ATTRS_124 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * Single value, the same as ATTRS_9 position 1 and ATTRS_10 position 0.
     */
    public static final int[] ATTRS_125 = { 16843161 };

    /**
     * One value and no position constant.
     */
    public static final int[] ATTRS_126 = { 2130903447 };

    /**
     * Fourteen values and no position constants.
     */
    public static final int[] ATTRS_127 = {
            16843044, 16843045, 16843074, 2130904102, 2130904125, 2130904173, 2130904174, 2130904176,
            2130904291, 2130904292, 2130904293, 2130904338, 2130904350, 2130904351
    };

    /**
     * Single value, the last element of ATTRS_80 and of ATTRS_83.
     */
    public static final int[] ATTRS_128 = { 2130904375 };

    /**
     * Three values and no position constants.
     */
    public static final int[] ATTRS_129 = { 16842754, 16842994, 16843087 };

    /**
     * Twenty-seven values: positions 0 to 21 hold 2130904177 plus the position, then the run skips
     * 2130904199 and 2130904202, so INDEX_22 names 2130904200 and INDEX_24 names 2130904203.
     */
    public static final int[] ATTRS_130 = {
            2130904177, 2130904178, 2130904179, 2130904180, 2130904181, 2130904182, 2130904183, 2130904184,
            2130904185, 2130904186, 2130904187, 2130904188, 2130904189, 2130904190, 2130904191, 2130904192,
            2130904193, 2130904194, 2130904195, 2130904196, 2130904197, 2130904198, 2130904200, 2130904201,
            2130904203, 2130904204, 2130904205
    };
    public static final int ATTRS_130_INDEX_0 = 0;
    public static final int ATTRS_130_INDEX_1 = 1;
    public static final int ATTRS_130_INDEX_2 = 2;
    public static final int ATTRS_130_INDEX_3 = 3;
    public static final int ATTRS_130_INDEX_4 = 4;
    public static final int ATTRS_130_INDEX_5 = 5;
    public static final int ATTRS_130_INDEX_6 = 6;
    public static final int ATTRS_130_INDEX_7 = 7;
    public static final int ATTRS_130_INDEX_8 = 8;
    public static final int ATTRS_130_INDEX_9 = 9;
    public static final int ATTRS_130_INDEX_10 = 10;
    public static final int ATTRS_130_INDEX_11 = 11;
    public static final int ATTRS_130_INDEX_12 = 12;
    public static final int ATTRS_130_INDEX_13 = 13;
    public static final int ATTRS_130_INDEX_14 = 14;
    public static final int ATTRS_130_INDEX_15 = 15;
    public static final int ATTRS_130_INDEX_16 = 16;
    public static final int ATTRS_130_INDEX_17 = 17;
    public static final int ATTRS_130_INDEX_18 = 18;
    public static final int ATTRS_130_INDEX_19 = 19;
    public static final int ATTRS_130_INDEX_20 = 20;
    public static final int ATTRS_130_INDEX_21 = 21;
    public static final int ATTRS_130_INDEX_22 = 22;
    public static final int ATTRS_130_INDEX_23 = 23;
    public static final int ATTRS_130_INDEX_24 = 24;
    public static final int ATTRS_130_INDEX_25 = 25;
    public static final int ATTRS_130_INDEX_26 = 26;

    /**
     * Sixteen values; the constants below name positions 0 to 10, 12 and 14.
     */
    public static final int[] ATTRS_131 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130903585, 2130903595, 2130904212, 2130904268
    };
    public static final int ATTRS_131_INDEX_0 = 0;
    public static final int ATTRS_131_INDEX_1 = 1;
    public static final int ATTRS_131_INDEX_2 = 2;
    public static final int ATTRS_131_INDEX_3 = 3;
    public static final int ATTRS_131_INDEX_4 = 4;
    public static final int ATTRS_131_INDEX_5 = 5;
    public static final int ATTRS_131_INDEX_6 = 6;
    public static final int ATTRS_131_INDEX_7 = 7;
    public static final int ATTRS_131_INDEX_8 = 8;
    public static final int ATTRS_131_INDEX_9 = 9;
    public static final int ATTRS_131_INDEX_10 = 10;
    /**
     * Position 11 (16844165) has no constant, so INDEX_10 is followed by INDEX_12 (2130903585) and
     * then INDEX_14 (2130904212); positions 13 and 15 are also unnamed.
     */
    public static final int ATTRS_131_INDEX_12 = 12;
    public static final int ATTRS_131_INDEX_14 = 14;

    /**
     * Single value, named by INDEX_0 below.
     */
    public static final int[] ATTRS_132 = { 2130904262 };
    public static final int ATTRS_132_INDEX_0 = 0;

    /**
     * Seventy-four values, named below except positions 62 and 63. Positions 7 to 17 hold the
     * consecutive run 2130903189 to 2130903199, so INDEX_k there names 2130903182 plus k.
     */
    public static final int[] ATTRS_133 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903189, 2130903190,
            2130903191, 2130903192, 2130903193, 2130903194, 2130903195, 2130903196, 2130903197, 2130903198,
            2130903199, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903426,
            2130903427, 2130903493, 2130903494, 2130903495, 2130903496, 2130903497, 2130903498, 2130903499,
            2130903500, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903512,
            2130903513, 2130903516, 2130903624, 2130903625, 2130903626, 2130903627, 2130903633, 2130903634,
            2130903635, 2130903636, 2130903996, 2130903997, 2130903998, 2130903999, 2130904000, 2130904012,
            2130904013, 2130904014, 2130904022, 2130904023, 2130904024, 2130904080, 2130904088, 2130904134,
            2130904135, 2130904136, 2130904137, 2130904138, 2130904139, 2130904140, 2130904169, 2130904170,
            2130904171
    };
    public static final int ATTRS_133_INDEX_0 = 0;
    public static final int ATTRS_133_INDEX_1 = 1;
    public static final int ATTRS_133_INDEX_2 = 2;
    public static final int ATTRS_133_INDEX_3 = 3;
    public static final int ATTRS_133_INDEX_4 = 4;
    public static final int ATTRS_133_INDEX_5 = 5;
    public static final int ATTRS_133_INDEX_6 = 6;
    public static final int ATTRS_133_INDEX_7 = 7;
    public static final int ATTRS_133_INDEX_8 = 8;
    public static final int ATTRS_133_INDEX_9 = 9;
    public static final int ATTRS_133_INDEX_10 = 10;
    public static final int ATTRS_133_INDEX_11 = 11;
    public static final int ATTRS_133_INDEX_12 = 12;
    public static final int ATTRS_133_INDEX_13 = 13;
    public static final int ATTRS_133_INDEX_14 = 14;
    public static final int ATTRS_133_INDEX_15 = 15;
    public static final int ATTRS_133_INDEX_16 = 16;
    public static final int ATTRS_133_INDEX_17 = 17;
    public static final int ATTRS_133_INDEX_18 = 18;
    public static final int ATTRS_133_INDEX_19 = 19;
    public static final int ATTRS_133_INDEX_20 = 20;
    public static final int ATTRS_133_INDEX_21 = 21;
    public static final int ATTRS_133_INDEX_22 = 22;
    public static final int ATTRS_133_INDEX_23 = 23;
    public static final int ATTRS_133_INDEX_24 = 24;
    public static final int ATTRS_133_INDEX_25 = 25;
    public static final int ATTRS_133_INDEX_26 = 26;
    public static final int ATTRS_133_INDEX_27 = 27;
    public static final int ATTRS_133_INDEX_28 = 28;
    public static final int ATTRS_133_INDEX_29 = 29;
    public static final int ATTRS_133_INDEX_30 = 30;
    public static final int ATTRS_133_INDEX_31 = 31;
    public static final int ATTRS_133_INDEX_32 = 32;
    public static final int ATTRS_133_INDEX_33 = 33;
    public static final int ATTRS_133_INDEX_34 = 34;
    public static final int ATTRS_133_INDEX_35 = 35;
    public static final int ATTRS_133_INDEX_36 = 36;
    public static final int ATTRS_133_INDEX_37 = 37;
    public static final int ATTRS_133_INDEX_38 = 38;
    public static final int ATTRS_133_INDEX_39 = 39;
    public static final int ATTRS_133_INDEX_40 = 40;
    public static final int ATTRS_133_INDEX_41 = 41;
    public static final int ATTRS_133_INDEX_42 = 42;
    public static final int ATTRS_133_INDEX_43 = 43;
    public static final int ATTRS_133_INDEX_44 = 44;
    public static final int ATTRS_133_INDEX_45 = 45;
    public static final int ATTRS_133_INDEX_46 = 46;
    public static final int ATTRS_133_INDEX_47 = 47;
    public static final int ATTRS_133_INDEX_48 = 48;
    public static final int ATTRS_133_INDEX_49 = 49;
    public static final int ATTRS_133_INDEX_50 = 50;
    public static final int ATTRS_133_INDEX_51 = 51;
    public static final int ATTRS_133_INDEX_52 = 52;
    public static final int ATTRS_133_INDEX_53 = 53;
    public static final int ATTRS_133_INDEX_54 = 54;
    public static final int ATTRS_133_INDEX_55 = 55;
    public static final int ATTRS_133_INDEX_56 = 56;
    public static final int ATTRS_133_INDEX_57 = 57;
    public static final int ATTRS_133_INDEX_58 = 58;
    public static final int ATTRS_133_INDEX_59 = 59;
    public static final int ATTRS_133_INDEX_60 = 60;
    public static final int ATTRS_133_INDEX_61 = 61;
    /**
     * Positions 62 and 63, holding 2130904080 and 2130904088, have no constants, so INDEX_61
     * (2130904024) is followed by INDEX_64 (2130904134).
     */
    public static final int ATTRS_133_INDEX_64 = 64;
    public static final int ATTRS_133_INDEX_65 = 65;
    public static final int ATTRS_133_INDEX_66 = 66;
    public static final int ATTRS_133_INDEX_67 = 67;
    public static final int ATTRS_133_INDEX_68 = 68;
    public static final int ATTRS_133_INDEX_69 = 69;
    public static final int ATTRS_133_INDEX_70 = 70;
    public static final int ATTRS_133_INDEX_71 = 71;
    public static final int ATTRS_133_INDEX_72 = 72;
    public static final int ATTRS_133_INDEX_73 = 73;

    /**
     * Three values, all named; position 0 is 16842804 as in ATTRS_17.
     */
    public static final int[] ATTRS_134 = { 16842804, 2130903501, 2130903502 };
    public static final int ATTRS_134_INDEX_0 = 0;
    public static final int ATTRS_134_INDEX_1 = 1;
    public static final int ATTRS_134_INDEX_2 = 2;

    /**
     * Thirty values and no position constants; 2130903389 to 2130903394 also appear in ATTRS_1.
     */
    public static final int[] ATTRS_135 = {
            16842927, 16843072, 2130903207, 2130903305, 2130903306, 2130903389, 2130903390, 2130903391,
            2130903392, 2130903393, 2130903394, 2130903822, 2130903824, 2130903883, 2130903895, 2130903957,
            2130903958, 2130904019, 2130904163, 2130904165, 2130904166, 2130904308, 2130904313, 2130904314,
            2130904315, 2130904316, 2130904317, 2130904318, 2130904320, 2130904321
    };

    /**
     * Nine values and no position constants.
     */
    public static final int[] ATTRS_136 = {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903142, 2130904099
    };

    /**
     * Twelve values, all also present in ATTRS_62.
     */
    public static final int[] ATTRS_137 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130904352
    };

    /**
     * Eleven values and no position constants.
     */
    public static final int[] ATTRS_138 = {
            16842960, 2130903131, 2130903382, 2130903383, 2130903482, 2130903726, 2130903947, 2130904001,
            2130904133, 2130904353, 2130904355
    };

    /**
     * Five values; 2130903386 also appears in ATTRS_123.
     */
    public static final int[] ATTRS_139 = { 2130903386, 2130904046, 2130904047, 2130904048, 2130904049 };

    /**
     * Five values and no position constants.
     */
    public static final int[] ATTRS_140 = { 16842752, 16842970, 2130903982, 2130903987, 2130904279 };

    /**
     * The same three values sit at positions 0, 6 and 7 of ATTRS_75.
     */
    public static final int[] ATTRS_141 = { 16842964, 2130903142, 2130903143 };

    /**
     * Single value that opens ATTRS_39, ATTRS_40, ATTRS_42, ATTRS_67 and ATTRS_111.
     */
    public static final int[] ATTRS_142 = { 16842948 };

    /**
     * Three values and no position constants; 16842994 also appears in ATTRS_7 and ATTRS_129.
     */
    public static final int[] ATTRS_143 = { 16842960, 16842994, 16842995 };
}
