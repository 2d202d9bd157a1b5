/*
 * Holds fixed tables of integer identifiers as constants in a single nested holder class, where
 * each public static final int array lists one group of values. No code here builds or changes
 * them at run time; they are set when the class is initialized. Access is by field name, as
 * ResourceIds.StyleableAttrs.attrSetNN, and then by index within the array. Many arrays are empty,
 * several share values, and two hold identical lists, so a value's position depends on which array
 * it is read from.
 */
package ru.pelraro.mailapp;

/** Resource IDs. */
public final class ResourceIds {
  /**
   * Static nested holder: it needs no ResourceIds instance, and all its array fields are built
   * together when this class is first initialized.
   */
  public static final class StyleableAttrs {
    /**
     * Single-element array, so index 0 is the only valid position and attrSet01[1] throws
     * ArrayIndexOutOfBoundsException. The final modifier fixes only the array reference: an
     * element assignment from any code changes the value for every reader of the field.
     */
    public static final int[] attrSet01 = {
      2130968880,
    };
    /**
     * Empty array of length 0. Any index read throws ArrayIndexOutOfBoundsException and a loop
     * over it runs zero times, so code that wants a first element must check length before
     * reading.
     */
    public static final int[] attrSet02 = {
    };
    public static final int[] attrSet03 = {
      16842931,
    };
    public static final int[] attrSet04 = {
      16843071,
    };
    /**
     * Written as new int[] { } rather than the bare initializer, but the result is the same: an
     * empty int array of length 0. The two forms can be swapped without any change in behaviour.
     */
    public static final int[] attrSet05 = new int[] { };
    
    public static final int[] attrSet06 = {
      2130968637, 2130968639, 2130968731, 2130968909, 2130969152,
      2130969236,
    };
    public static final int[] attrSet07 = {
      2130968841, 2130968945,
    };
    public static final int[] attrSet08 = {
      2130968869,
    };
    public static final int[] attrSet09 = {
      2130968615, 2130968616, 2130968617,
    };
    public static final int[] attrSet10 = {
    };
    /**
     * Same six values in the same order as attrSet105, but the two fields are separate arrays.
     * Comparing them with == gives false while java.util.Arrays.equals gives true, and writing an
     * element of one leaves the other unchanged.
     */
    public static final int[] attrSet11 = {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533,
    };
    public static final int[] attrSet12 = {
      16842960, 16843161,
    };
    /**
     * Shares 16843161 with attrSet12 and attrSet106. It sits at index 0 here, index 1 in attrSet12
     * and index 0 in attrSet106, so a value's position has to be found separately in each array.
     */
    public static final int[] attrSet13 = {
      16843161, 16843849, 16843850, 16843851,
    };
    /**
     * Values are kept in ascending order, as in every non-empty array here, so
     * java.util.Arrays.binarySearch works on them. For example, searching this array for
     * 2130968842 returns 4, and a value not present gives a negative result.
     */
    public static final int[] attrSet14 = {
      16842964, 16843919, 16844096, 2130968822, 2130968842, 2130968993,
    };
    public static final int[] attrSet15 = {
      2130969123, 2130969124, 2130969133, 2130969134,
    };
    public static final int[] attrSet16 = {
      2130968988, 2130968989,
    };
    public static final int[] attrSet17 = {
      16843033, 2130969120, 2130969223, 2130969224,
    };
    public static final int[] attrSet18 = {
      16843074, 2130969219, 2130969220, 2130969221,
    };
    public static final int[] attrSet19 = {
      16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
      16843667,
    };
    public static final int[] attrSet20 = {
    };
    public static final int[] attrSet21 = {
    };
    public static final int[] attrSet22 = {
      2130968644,
    };
    public static final int[] attrSet23 = {
      2130968653, 2130968655,
    };
    public static final int[] attrSet24 = {
      2130968641, 2130968850, 2130968851, 2130968852, 2130968853,
      2130968916,
    };
    public static final int[] attrSet25 = {
    };
    public static final int[] attrSet26 = {
      2130968646, 2130968647, 2130968649, 2130968650,
    };
    public static final int[] attrSet27 = {
      2130968901,
    };
    public static final int[] attrSet28 = {
      2130968625,
    };
    /**
     * At thirteen values this is the longest array before attrSet109. Inserting a value in the
     * middle moves every later index up by one; for example, 2130968781 would move from index 12
     * to 13.
     */
    public static final int[] attrSet29 = {
      16843071, 16843072, 2130968690, 2130968691, 2130968692, 2130968693,
      2130968694, 2130968695, 2130968777, 2130968778, 2130968779, 2130968780,
      2130968781,
    };
    public static final int[] attrSet30 = {
      16842904, 16842964,
    };
    public static final int[] attrSet31 = {
      2130968697,
    };
    public static final int[] attrSet32 = {
      2130969084,
    };
    public static final int[] attrSet33 = {
    };
    public static final int[] attrSet34 = {
      2130968699, 2130968715, 2130968716, 2130968717, 2130969108, 2130969109,
    };
    public static final int[] attrSet35 = {
    };
    public static final int[] attrSet36 = {
      2130968976, 2130968977,
    };
    public static final int[] attrSet37 = {
      16843173, 16843551, 2130968626,
    };
    public static final int[] attrSet38 = {
      16843015, 2130968687, 2130968688,
    };
    public static final int[] attrSet39 = {
      2130968631, 2130968674, 2130968815, 2130968820, 2130969184,
    };
    public static final int[] attrSet40 = {
      2130968966, 2130969135,
    };
    public static final int[] attrSet41 = {
      16842931, 2130968973, 2130968974, 2130968975, 2130968981, 2130968983,
      2130968984,
    };
    public static final int[] attrSet42 = {
      2130969212,
    };
    public static final int[] attrSet43 = {
      2130968941, 2130968942,
    };
    public static final int[] attrSet44 = {
      2130968990, 2130969019, 2130969020,
    };
    public static final int[] attrSet45 = {
      2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
      2130969131,
    };
    public static final int[] attrSet46 = {
      2130968798,
    };
    public static final int[] attrSet47 = {
      2130968658, 2130968659,
    };
    public static final int[] attrSet48 = {
      2130968927,
    };
    public static final int[] attrSet49 = {
    };
    public static final int[] attrSet50 = {
      2130969015, 2130969099,
    };
    public static final int[] attrSet51 = {
      2130969132,
    };
    public static final int[] attrSet52 = {
      2130968879, 2130968888, 2130969117, 2130969118,
    };
    public static final int[] attrSet53 = {
    };
    public static final int[] attrSet54 = {
      2130968645,
    };
    public static final int[] attrSet55 = {
    };
    public static final int[] attrSet56 = {
      2130968961, 2130968995,
    };
    public static final int[] attrSet57 = {
      2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897,
    };
    public static final int[] attrSet58 = {
    };
    public static final int[] attrSet59 = {
      2130968922, 2130969210,
    };
    public static final int[] attrSet60 = {
      16843017, 16843264, 2130968902,
    };
    public static final int[] attrSet61 = {
      2130968790, 2130968791, 2130968903,
    };
    public static final int[] attrSet62 = {
    };
    public static final int[] attrSet63 = {
      16843173, 16844052,
    };
    public static final int[] attrSet64 = {
      2130968624, 2130968754, 2130968755, 2130969036, 2130969082, 2130969083,
      2130969251,
    };
    public static final int[] attrSet65 = {
    };
    /**
     * Its last value, 2130969210, also ends attrSet59, where it is at index 1 instead of index 4
     * here.
     */
    public static final int[] attrSet66 = {
      2130968795, 2130968797, 2130968918, 2130968919, 2130969210,
    };
    public static final int[] attrSet67 = {
      16842976, 16843049, 16843685, 2130968810,
    };
    public static final int[] attrSet68 = {
      2130968792,
    };
    public static final int[] attrSet69 = {
      2130968738, 2130968739, 2130968740, 2130968741,
    };
    public static final int[] attrSet70 = {
      2130968952,
    };
    public static final int[] attrSet71 = {
    };
    public static final int[] attrSet72 = {
    };
    public static final int[] attrSet73 = {
      16842931, 16842996, 16842997, 16843137,
    };
    public static final int[] attrSet74 = {
      16843436, 16843437,
    };
    public static final int[] attrSet75 = {
      2130968723, 2130968938, 2130968939,
    };
    public static final int[] attrSet76 = {
      2130968917,
    };
    public static final int[] attrSet77 = {
      16842967, 16842969, 16843121, 16843699, 16843700,
    };
    public static final int[] attrSet78 = {
      2130968913,
    };
    public static final int[] attrSet79 = {
    };
    public static final int[] attrSet80 = {
      2130969137, 2130969138,
    };
    public static final int[] attrSet81 = {
    };
    public static final int[] attrSet82 = {
      16842766, 16842960, 16843156, 16843230, 16843231, 16843232,
    };
    public static final int[] attrSet83 = {
    };
    public static final int[] attrSet84 = {
    };
    public static final int[] attrSet85 = {
    };
    public static final int[] attrSet86 = {
    };
    public static final int[] attrSet87 = {
    };
    public static final int[] attrSet88 = {
      16843126, 16843465, 2130969037,
    };
    public static final int[] attrSet89 = {
      2130969122,
    };
    public static final int[] attrSet90 = {
      2130969013, 2130969060,
    };
    public static final int[] attrSet91 = {
      16843506, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065,
    };
    public static final int[] attrSet92 = {
      2130968613, 2130968700, 2130968794, 2130968836, 2130969078,
    };
    public static final int[] attrSet93 = {
    };
    public static final int[] attrSet94 = {
      2130969039, 2130969042,
    };
    public static final int[] attrSet95 = {
    };
    public static final int[] attrSet96 = {
      16842927, 16842964, 16843072, 2130968967, 2130969076, 2130969077,
    };
    public static final int[] attrSet97 = {
      2130968946,
    };
    public static final int[] attrSet98 = {
      2130968648,
    };
    public static final int[] attrSet99 = {
    };
    public static final int[] attrSet100 = {
      2130968684, 2130968751, 2130969085,
    };
    public static final int[] attrSet101 = {
    };
    public static final int[] attrSet102 = {
      2130969110, 2130969111,
    };
    public static final int[] attrSet103 = {
      16843039, 2130968822, 2130969011,
    };
    public static final int[] attrSet104 = {
      16842930, 16843126, 16843131, 16843362, 2130969054,
    };
    /**
     * Its contents duplicate attrSet11. Nothing here links the two, so editing one list without
     * the other makes them differ.
     */
    public static final int[] attrSet105 = {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533,
    };
    public static final int[] attrSet106 = {
      16843161,
    };
    public static final int[] attrSet107 = {
    };
    public static final int[] attrSet108 = {
      16842754, 16842994, 16843087,
    };
    /**
     * Twenty-five values run consecutively from 2130969158 to 2130969183, except that 2130969180
     * is absent. Past that gap an index is not the value minus 2130969158: 2130969179 is at index
     * 21, but 2130969181 is at index 22, not 23.
     */
    public static final int[] attrSet109 = {
      2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
      2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
      2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
      2130969176, 2130969177, 2130969178, 2130969179, 2130969181, 2130969182,
      2130969183,
    };
    public static final int[] attrSet110 = {
    };
    public static final int[] attrSet111 = {
    };
    public static final int[] attrSet112 = {
      16842804, 2130968837, 2130968838,
    };
    @Deprecated public static final int[] attrSet113 = {
    };
    public static final int[] attrSet114 = {
      2130969249,
    };
    public static final int[] attrSet115 = {
      16842752, 16842970, 2130969040, 2130969041, 2130969214,
    };
    public static final int[] attrSet116 = {
      16842964, 2130968641, 2130968642,
    };
    public static final int[] attrSet117 = {
      16842960, 16842994, 16842995,
    };
    /**
     * attrSet118, attrSet119 and attrSet120 split the run from 2130968756 to 2130968767 between
     * them, with no value in more than one array. This array holds 6 values, attrSet119 holds 4
     * and attrSet120 holds 2, for 12 in all.
     */
    public static final int[] attrSet118 = {
      2130968756, 2130968758, 2130968759, 2130968763, 2130968764, 2130968766,
    };
    public static final int[] attrSet119 = {
      2130968757, 2130968761, 2130968762, 2130968767,
    };
    /**
     * Holds 2130968760 and 2130968765, the two values of that run that appear in neither
     * attrSet118 nor attrSet119.
     */
    public static final int[] attrSet120 = {
      2130968760, 2130968765,
    };
  }
}
