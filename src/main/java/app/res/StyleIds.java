/*
 * Groups int constants that are named by letter and by a trailing digit, single int constants per
 * letter, and int arrays per letter. Every int field is static final and set from a literal, so it
 * is a compile-time constant: Java copies its value into each class compiled against it, and
 * changing a value here takes effect there only after that class is recompiled. The array fields
 * are not compile-time constants; they are built once when the class initializes and are read at
 * run time. An index constant is only usable with an array whose length is greater than the index.
 */
package app.res;

// Attribute indices and attribute id arrays of the styleable resources.
final public class StyleIds
{
    /**
     * Triples of constants share a letter and differ by the trailing digit. Here 0x76 is 118, and
     * among the arrays below only styleableLo, with 121 entries and valid positions 0 to 120, is
     * long enough for 118 to be an in-range position.
     */
    public static final int idUA0 = 0x76;
    public static final int idUA1 = 0x12;
    public static final int idUA2 = 0x9;

    public static final int idUB0 = 0x77;
    public static final int idUB1 = 0x13;
    public static final int idUB2 = 0xa;

    /**
     * 0x78 is 120, exactly the last valid position of styleableLo, so that array could not lose
     * any entry from its end and still hold position 120.
     */
    public static final int idUC0 = 0x78;
    public static final int idUC1 = 0x14;
    public static final int idUC2 = 0xb;

    /**
     * The first member of a triple falls from 0x78 back to 0 here and restarts at 0 again in
     * several later groups. Values repeat throughout the class, so a number alone never tells
     * which constant it came from.
     */
    public static final int idUD0 = 0;
    public static final int idUD1 = 0x15;
    public static final int idUD2 = 0xc;

    public static final int idUE0 = 0;
    public static final int idUE1 = 0x16;
    public static final int idUE2 = 0xd;

    /**
     * From here the first members count up by one within a run (1, 2, then 0, 1, 2, and so on),
     * and the second members are written in hex but stay small.
     */
    public static final int idUF0 = 1;
    public static final int idUF1 = 0x1;
    public static final int idUF2 = 0xe;

    public static final int idUG0 = 2;
    public static final int idUG1 = 0x5;
    public static final int idUG2 = 0xf;

    public static final int idUH0 = 0;
    public static final int idUH1 = 0x7;
    public static final int idUH2 = 0x10;

    public static final int idUI0 = 1;
    public static final int idUI1 = 0x8;
    public static final int idUI2 = 0x11;

    public static final int idUJ0 = 2;
    public static final int idUJ1 = 0x0;
    public static final int idUJ2 = 0x12;

    public static final int idUK0 = 3;
    public static final int idUK1 = 0x2;
    public static final int idUK2 = 0x13;

    public static final int idUL0 = 4;
    public static final int idUL1 = 0x0;
    public static final int idUL2 = 0x14;

    public static final int idUM0 = 5;
    public static final int idUM1 = 0x1;
    public static final int idUM2 = 0x15;

    public static final int idUN0 = 6;
    public static final int idUN1 = 0x0;
    public static final int idUN2 = 0x16;

    public static final int idUO0 = 7;
    public static final int idUO1 = 0x1;
    public static final int idUO2 = 0x17;

    public static final int idUP0 = 0;
    public static final int idUP1 = 0x2;
    public static final int idUP2 = 0x18;

    public static final int idUQ0 = 1;
    public static final int idUQ1 = 0x3;
    public static final int idUQ2 = 0x19;

    public static final int idUR0 = 2;
    public static final int idUR1 = 0x4;
    public static final int idUR2 = 0x1a;

    public static final int idUS0 = 3;
    public static final int idUS1 = 0x5;
    public static final int idUS2 = 0x1b;

    public static final int idUT0 = 4;
    public static final int idUT1 = 0x6;
    public static final int idUT2 = 0x1c;

    public static final int idUU0 = 5;
    public static final int idUU1 = 0x7;
    /**
     * The third member drops to 0 here after climbing one step per group from 0x9 to 0x1c (28)
     * across the groups before it.
     */
    public static final int idUU2 = 0x0;

    public static final int idUV0 = 6;
    public static final int idUV1 = 0x8;
    public static final int idUV2 = 0x4;

    public static final int idUW0 = 7;
    public static final int idUW1 = 0x9;
    public static final int idUW2 = 0x0;

    public static final int idUX0 = 8;
    public static final int idUX1 = 0xa;
    public static final int idUX2 = 0x1;

    public static final int idUY0 = 0;
    public static final int idUY1 = 0xb;
    public static final int idUY2 = 0x2;

    /**
     * The first member jumps from 0 straight to 3, skipping 1 and 2, unlike the neighbouring runs
     * that step by one.
     */
    public static final int idUZ0 = 3;
    public static final int idUZ1 = 0xc;
    public static final int idUZ2 = 0x0;

    /**
     * The lower-case groups start here. Only this group and the next have a fourth member.
     */
    public static final int idLa0 = 0;
    public static final int idLa1 = 0x0;
    public static final int idLa2 = 0xd;
    public static final int idLa3 = 0x1;

    public static final int idLb0 = 1;
    public static final int idLb1 = 0x1;
    public static final int idLb2 = 0xe;
    public static final int idLb3 = 0x2;

    public static final int idLc0 = 2;
    public static final int idLc1 = 0x0;
    public static final int idLc2 = 0xf;

    public static final int idLd0 = 3;
    public static final int idLd1 = 0x1;
    public static final int idLd2 = 0x10;

    public static final int idLe0 = 4;
    public static final int idLe1 = 0x2;
    public static final int idLe2 = 0x0;

    public static final int idLf0 = 5;
    public static final int idLf1 = 0x3;
    public static final int idLf2 = 0x1;

    public static final int idLg0 = 6;
    public static final int idLg1 = 0x4;
    public static final int idLg2 = 0x2;

    public static final int idLh0 = 1;
    public static final int idLh1 = 0x5;
    public static final int idLh2 = 0x3;

    public static final int idLi0 = 2;
    public static final int idLi1 = 0x0;
    public static final int idLi2 = 0x4;

    public static final int idLj0 = 3;
    public static final int idLj1 = 0x1;
    public static final int idLj2 = 0x0;

    public static final int idLk0 = 4;
    public static final int idLk1 = 0x2;
    public static final int idLk2 = 0x1;

    public static final int idLl0 = 5;
    public static final int idLl1 = 0x3;
    public static final int idLl2 = 0x2;

    public static final int idLm0 = 6;
    public static final int idLm1 = 0x4;
    public static final int idLm2 = 0x3;

    /**
     * The first member skips from 6 to 8 here, so no lower-case triple in this run uses 7.
     */
    public static final int idLn0 = 8;
    public static final int idLn1 = 0x5;
    public static final int idLn2 = 0x4;

    public static final int idLo0 = 9;
    public static final int idLo1 = 0x6;
    public static final int idLo2 = 0x5;

    public static final int idLp0 = 0;
    public static final int idLp1 = 0x7;
    public static final int idLp2 = 0xa;

    public static final int idLq0 = 1;
    public static final int idLq1 = 0x8;
    public static final int idLq2 = 0xb;

    /**
     * 80 is past the end of every array below except styleableLo, whose 121 entries allow
     * positions 0 to 120. The same holds for the values 110 to 117 that follow.
     */
    public static final int idLr0 = 80;
    public static final int idLr1 = 0x9;
    public static final int idLr2 = 0xc;

    /**
     * From here to idLz0 the first members run consecutively from 110 to 117, while the second
     * members keep counting up in hex from 0xa to 0x11.
     */
    public static final int idLs0 = 110;
    public static final int idLs1 = 0xa;
    public static final int idLs2 = 0x0;

    public static final int idLt0 = 111;
    public static final int idLt1 = 0xb;
    public static final int idLt2 = 0x2;

    public static final int idLu0 = 112;
    public static final int idLu1 = 0xc;
    public static final int idLu2 = 0x3;

    public static final int idLv0 = 113;
    public static final int idLv1 = 0xd;
    public static final int idLv2 = 0x4;

    public static final int idLw0 = 114;
    public static final int idLw1 = 0xe;
    public static final int idLw2 = 0x5;

    public static final int idLx0 = 115;
    public static final int idLx1 = 0xf;
    public static final int idLx2 = 0x6;

    public static final int idLy0 = 116;
    public static final int idLy1 = 0x10;
    public static final int idLy2 = 0x7;

    public static final int idLz0 = 117;
    public static final int idLz1 = 0x11;
    public static final int idLz2 = 0x8;



    /**
     * Single constants per letter, with no trailing digit. Their values range from 0 to 28, and
     * the same value often appears under several names.
     */
    public static final int idUA = 1;
    public static final int idUB = 2;
    public static final int idUC = 3;
    public static final int idUD = 4;
    public static final int idUE = 5;
    public static final int idUF = 6;
    public static final int idUG = 7;
    /**
     * The values climb from 1 to 7 and then restart at 0 here. They restart again at idUN, idUP,
     * idUW and idLa, and three constants in a row hold 0 at idLs.
     */
    public static final int idUH = 0;
    public static final int idUI = 1;
    public static final int idUJ = 2;
    public static final int idUK = 3;
    public static final int idUL = 4;
    public static final int idUM = 5;
    public static final int idUN = 0;
    public static final int idUO = 1;
    public static final int idUP = 0;
    public static final int idUQ = 1;
    public static final int idUR = 2;
    public static final int idUS = 3;
    public static final int idUT = 1;
    public static final int idUU = 2;
    public static final int idUV = 3;
    public static final int idUW = 0;
    public static final int idUX = 1;
    public static final int idUY = 2;
    public static final int idUZ = 3;
    public static final int idLa = 0;
    public static final int idLb = 1;
    public static final int idLc = 2;
    public static final int idLd = 3;
    /**
     * The value jumps from 3 to 7 here and then climbs unevenly (9, 10, 12, 13, ...), so
     * neighbouring constants are not always one apart.
     */
    public static final int idLe = 7;
    public static final int idLf = 9;
    public static final int idLg = 10;
    public static final int idLh = 12;
    public static final int idLi = 13;
    public static final int idLj = 14;
    public static final int idLk = 15;
    public static final int idLl = 17;
    public static final int idLm = 20;
    public static final int idLn = 22;
    public static final int idLo = 25;
    public static final int idLp = 26;
    public static final int idLq = 27;
    /**
     * 28 is the largest single constant. It is the last valid position in styleableUO and in
     * styleableLa, which each have 29 entries. Apart from styleableLo, every other array is too
     * short for it.
     */
    public static final int idLr = 28;
    public static final int idLs = 0;
    public static final int idLt = 0;
    public static final int idLu = 0;
    public static final int idLv = 2;
    public static final int idLw = 3;
    public static final int idLx = 4;
    public static final int idLy = 5;
    public static final int idLz = 0;



    /**
     * Every array in this class lists its entries in ascending numeric order. Inserting an entry
     * anywhere but the end shifts every later position by one, so any constant used as a position
     * past that point would then pick a different entry. This array has four entries, valid
     * positions 0 to 3.
     */
    public static final int[] styleableUA = {
            16842931, 16842996, 16842997, 16843137
    };

    public static final int[] styleableUB = {
            16843436, 16843437
    };

    public static final int[] styleableUC = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    /**
     * 23 entries, valid positions 0 to 22. The first thirteen are in the lower of the two numeric
     * ranges that occur in these arrays, and the last ten are in the higher one.
     */
    public static final int[] styleableUD = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968608, 2130968616, 2130968737,
            2130968837, 2130968838, 2130968959, 2130968999, 2130969115
    };

    public static final int[] styleableUE = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130968977, 2130969025
    };

    public static final int[] styleableUF = {
            16843126, 16843465, 2130968960
    };

    public static final int[] styleableUG = {
            2130969016
    };

    public static final int[] styleableUH = {
            2130968961, 2130968964
    };

    /**
     * 17 entries, valid positions 0 to 16.
     */
    public static final int[] styleableUI = {
            16842970, 16843039, 16843296, 16843364, 2130968708, 2130968733, 2130968758, 2130968816,
            2130968839, 2130968866, 2130968981, 2130968982, 2130968993, 2130968994, 2130969026, 2130969031,
            2130969130
    };

    public static final int[] styleableUJ = {
            16842930, 16843126, 16843131, 16843362, 2130968975
    };

    /**
     * Holds the same six values, in the same order, as styleableLh. The two are still separate
     * array objects, so comparing them with == gives false, while Arrays.equals gives true.
     */
    public static final int[] styleableUK = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] styleableUL = {
            16843161
    };

    /**
     * 14 entries, valid positions 0 to 13.
     */
    public static final int[] styleableUM = {
            16843044, 16843045, 16843074, 2130969002, 2130969013, 2130969032, 2130969033, 2130969035,
            2130969091, 2130969092, 2130969093, 2130969116, 2130969117, 2130969118
    };

    /**
     * 13 entries, valid positions 0 to 12.
     */
    public static final int[] styleableUN = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 2130968803, 2130969062
    };

    /**
     * 29 entries, valid positions 0 to 28. The run 2130968738 to 2130968743 also appears, in the
     * same order, in styleableLa.
     */
    public static final int[] styleableUO = {
            16842927, 16843072, 2130968660, 2130968716, 2130968717, 2130968738, 2130968739, 2130968740,
            2130968741, 2130968742, 2130968743, 2130968943, 2130968944, 2130968950, 2130968955, 2130968956,
            2130968975, 2130969027, 2130969028, 2130969029, 2130969099, 2130969101, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969106, 2130969107, 2130969108
    };

    public static final int[] styleableUP = {
            16842752, 16842970, 2130968962, 2130968963, 2130969089
    };

    public static final int[] styleableUQ = {
            16842964, 2130968629, 2130968630
    };

    public static final int[] styleableUR = {
            16842960, 16842994, 16842995
    };



    /**
     * 29 entries, valid positions 0 to 28. The value 2130968975 appears here as well as in
     * styleableUJ and styleableUO, so a shared value does not tie an entry to one array.
     */
    public static final int[] styleableLa = {
            2130968626, 2130968627, 2130968628, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742,
            2130968743, 2130968757, 2130968762, 2130968763, 2130968774, 2130968818, 2130968823, 2130968828,
            2130968829, 2130968831, 2130968843, 2130968853, 2130968943, 2130968957, 2130968975, 2130968979,
            2130968980, 2130969027, 2130969030, 2130969099, 2130969109
    };

    public static final int[] styleableLb = {
            16842931
    };

    public static final int[] styleableLc = {
            16843071
    };

    /**
     * Has no entries and length 0. Reading any position from it, even 0, throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
     */
    public static final int[] styleableLd = {

    };

    public static final int[] styleableLe = {
            2130968626, 2130968627, 2130968715, 2130968818, 2130969030, 2130969109
    };

    public static final int[] styleableLf = {
            2130968780, 2130968844
    };

    /**
     * Eight entries, valid positions 0 to 7. Only the first entry is in the lower numeric range.
     */
    public static final int[] styleableLg = {
            16842994, 2130968661, 2130968662, 2130968933, 2130968934, 2130968954, 2130969003, 2130969004
    };

    /**
     * Identical in content to styleableUK, so a change to one of them does not carry over to the
     * other.
     */
    public static final int[] styleableLh = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] styleableLi = {
            16842960, 16843161
    };

    public static final int[] styleableLj = {
            16843161, 16843849, 16843850, 16843851
    };

    public static final int[] styleableLk = {
            16843033, 2130969014, 2130969097, 2130969098
    };

    public static final int[] styleableLl = {
            16843074, 2130969094, 2130969095, 2130969096
    };

    public static final int[] styleableLm = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * 11 entries, valid positions 0 to 10.
     */
    public static final int[] styleableLn = {
            16842804, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968800, 2130968803,
            2130968861, 2130968929, 2130969062
    };

    /**
     * With 121 entries and valid positions 0 to 120, this is the longest array here. It is the
     * only one long enough for the larger index values, such as 0x76 through 0x78 and 80 or 110
     * through 117. Removing entries from its end would push those values out of range.
     */
    public static final int[] styleableLo = {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968620, 2130968641, 2130968655,
            2130968656, 2130968657, 2130968658, 2130968659, 2130968664, 2130968665, 2130968683, 2130968688,
            2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728,
            2130968729, 2130968732, 2130968750, 2130968759, 2130968760, 2130968761, 2130968764, 2130968766,
            2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968828, 2130968842, 2130968931,
            2130968932, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941,
            2130968965, 2130968966, 2130968967, 2130968974, 2130968976, 2130968983, 2130968984, 2130968985,
            2130968986, 2130968995, 2130968996, 2130968997, 2130968998, 2130969011, 2130969012, 2130969034,
            2130969073, 2130969074, 2130969075, 2130969076, 2130969078, 2130969079, 2130969080, 2130969081,
            2130969084, 2130969085, 2130969111, 2130969112, 2130969113, 2130969114, 2130969129, 2130969131,
            2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
            2130969140
    };

    public static final int[] styleableLp = {
            2130968614
    };

    public static final int[] styleableLq = {
            16843173, 16843551, 2130968615
    };

    public static final int[] styleableLr = {
            16843015, 2130968666, 2130968667
    };

    public static final int[] styleableLs = {
            2130968859, 2130969021
    };

    public static final int[] styleableLt = {
            16842931, 2130968868, 2130968869, 2130968870, 2130968914, 2130968923, 2130968924
    };

    public static final int[] styleableLu = {
            2130968618, 2130968619, 2130968631, 2130968720, 2130968767, 2130968815, 2130969010, 2130969090
    };

    public static final int[] styleableLv = {
            2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810
    };

    /**
     * Ten entries, valid positions 0 to 9. The first five are in the lower range and the rest in
     * the higher one.
     */
    public static final int[] styleableLw = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968802, 2130968811, 2130968812,
            2130968813, 2130969119
    };

    /**
     * 12 entries, valid positions 0 to 11, all in the lower numeric range.
     */
    public static final int[] styleableLx = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };

    public static final int[] styleableLy = {
            16843173, 16844052
    };

    /**
     * Nine entries, valid positions 0 to 8. Any index constant of 9 or more falls outside this
     * array.
     */
    public static final int[] styleableLz = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968763, 2130968765, 2130968952,
            2130969000
    };
}
