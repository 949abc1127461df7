/*
 * Holds only static constants used for resource lookup: small int index values, int arrays of ids
 * in ascending order, and, at the end, aliases that point at the generated R.styleable entries for
 * shape appearance. No logic runs here, and no state exists beyond these fields, which are all set
 * once when the class initialises. The aliases follow the Android styleable pattern: an array goes
 * to obtainStyledAttributes, and each matching index picks one slot out of the returned
 * TypedArray. Only those aliases take their values from another class. All other fields are
 * literals, so their numbers stay as written whatever the generated resources do.
 */
package app.resources2;

/**
 * A final class used only as a holder of static fields, read as ResourceIds.name. It declares no
 * methods. Every int field above the trailing aliases has a literal initializer, which in Java
 * makes it a compile-time constant. Its value is copied into each class that reads it when that
 * class is compiled, instead of being fetched from here at run time. Changing one of those numbers
 * therefore reaches other classes only once they are recompiled as well. The int[] fields are not
 * constants in that sense: readers always go through the field and share the one array object.
 */
public final class ResourceIds {
    /**
     * The index fields hold small non-negative ints, from 0 up to 0x42 = 66 in indexd8, and values
     * repeat across names. For example, indexB6, indexC2, indexD3, indexE5 and indexF are all 0,
     * so a value alone never identifies a field. An index is only usable against an array that has
     * more entries than its value, so 66 needs an array of at least 67 entries. Fields sharing a
     * name suffix mostly climb by one per letter. That order is kept only by the literals
     * themselves; no code checks it.
     */
    public static final int indexA0 = 0x00000005;
    public static final int indexA3 = 0x00000009;
    /**
     * indexA4 = 7 carries on a run begun by indext4 = 0. indext4 through indexz4 hold 0 to 6, then
     * indexA4 through indexU4 hold 7 to 0x1b = 27, one per letter. indexV4 = 0x1e = 30 leaves 28
     * and 29 held by no 4-suffixed field, and indexW4 to indexZ4 continue at 31 to 34. indexb4,
     * indexc4 and indexd4 form a separate short run of 0, 1 and 2.
     */
    public static final int indexA4 = 0x00000007;
    /**
     * indexA7 = 0x23 = 35 sits in the longest run. It starts at indexa7 = 9 and climbs by one per
     * letter to indexz7 = 0x22 = 34. It continues with indexA7 through indexV7 up to 0x38 = 56,
     * resumes at indexW7 = 0x3b = 59 with no field holding 57 or 58, and reaches indexZ7 = 0x3e =
     * 62. It then runs on into indexa8 to indexd8, at 63 to 66. In this run the lower-case names
     * come before the upper-case ones.
     */
    public static final int indexA7 = 0x00000023;
    public static final int indexB0 = 0x00000006;
    public static final int indexB4 = 0x00000008;
    /**
     * indexB6 = 0 opens a run through indexL6 = 0x0a = 10, one per letter. indexM6 = 0x0c and
     * indexN6 = 0x0e follow, so no upper-case 6-suffixed field holds 11 or 13. indexP6 and indexR6
     * both restart at 0, and indexS6 to indexZ6 go from 1 to 8. The lower-case set is its own run:
     * indexa6 = 0 up to indexz6 = 0x19 = 25, one step for each of the 26 letters.
     */
    public static final int indexB6 = 0x00000000;
    public static final int indexB7 = 0x00000024;
    public static final int indexC0 = 0x00000007;
    /**
     * indexC2 = 0 to indexH2 = 5 form one run. indexJ2 restarts at 0, and indexK2 through indexZ2
     * climb to 0x10 = 16. Because of that restart, indexD2 and indexK2 are both 1, and indexH2 and
     * indexO2 are both 5. In lower case, indexb2 and indexg2 are 0, and indexh2 and indexi2 are 1
     * and 2.
     */
    public static final int indexC2 = 0x00000000;
    public static final int indexC4 = 0x00000009;
    public static final int indexC6 = 0x00000001;
    public static final int indexC7 = 0x00000025;
    public static final int indexD0 = 0x00000008;
    public static final int indexD2 = 0x00000001;
    /**
     * indexD3 = 0 starts a run through indexH3 = 4. indexI3 is 6, not 5, and indexJ3 to indexM3
     * continue at 7 to 0x0a = 10. Short upper-case runs follow, each restarting at 0: indexQ3 and
     * indexR3 hold 0 and 1, indexT3 and indexU3 hold 0 and 1, and indexX3 to indexZ3 hold 0 to 2.
     */
    public static final int indexD3 = 0x00000000;
    public static final int indexD4 = 0x0000000a;
    public static final int indexD6 = 0x00000002;
    public static final int indexD7 = 0x00000026;
    public static final int indexE0 = 0x00000009;
    public static final int indexE2 = 0x00000002;
    public static final int indexE3 = 0x00000001;
    public static final int indexE4 = 0x0000000b;
    /**
     * indexE5 = 0 through indexN5 = 9 climb one per letter. indexW5 to indexY5 restart at 0 and
     * reach 2. In lower case, indexg5, indexl5, indexn5 and indexq5 are each 0, and indexr5 = 1
     * starts a run through indexz5 = 9.
     */
    public static final int indexE5 = 0x00000000;
    public static final int indexE6 = 0x00000003;
    public static final int indexE7 = 0x00000027;
    /**
     * The fields with no digit form four runs, each starting at 0: indexF to indexQ hold 0 to 0x0b
     * = 11, indexV to indexZ hold 0 to 4, indexl to indexs hold 0 to 7, and indexv to indexx hold
     * 0 to 2. Because the runs overlap in range, the same number recurs; for example, indexJ,
     * indexZ and indexp are all 4.
     */
    public static final int indexF = 0x00000000;
    public static final int indexF0 = 0x0000000a;
    public static final int indexF2 = 0x00000003;
    public static final int indexF3 = 0x00000002;
    public static final int indexF4 = 0x0000000c;
    public static final int indexF5 = 0x00000001;
    public static final int indexF6 = 0x00000004;
    public static final int indexF7 = 0x00000028;
    public static final int indexG = 0x00000001;
    public static final int indexG0 = 0x0000000b;
    public static final int indexG2 = 0x00000004;
    public static final int indexG3 = 0x00000003;
    public static final int indexG4 = 0x0000000d;
    public static final int indexG5 = 0x00000002;
    public static final int indexG6 = 0x00000005;
    public static final int indexG7 = 0x00000029;
    public static final int indexH = 0x00000002;
    public static final int indexH0 = 0x0000000c;
    public static final int indexH2 = 0x00000005;
    public static final int indexH3 = 0x00000004;
    public static final int indexH4 = 0x0000000e;
    public static final int indexH5 = 0x00000003;
    public static final int indexH6 = 0x00000006;
    public static final int indexH7 = 0x0000002a;
    public static final int indexI = 0x00000003;
    public static final int indexI0 = 0x0000000d;
    /**
     * indexI1 and indexJ1 hold 0 and 1. indexL1 restarts at 0 and climbs one per letter to indexX1
     * = 0x0c = 12, then indexY1 = 0x0f = 15 and indexZ1 = 0x10 = 16. The lower-case run goes from
     * indexa1 = 0x1f = 31 to indexg1 = 0x25 = 37, jumps to indexh1 = 0x27 = 39 and ends at indexj1
     * = 0x29 = 41. indexn1 and indexo1, and indexq1 to indexs1, are separate short runs starting
     * from 0.
     */
    public static final int indexI1 = 0x00000000;
    public static final int indexI3 = 0x00000006;
    public static final int indexI4 = 0x0000000f;
    public static final int indexI5 = 0x00000004;
    public static final int indexI6 = 0x00000007;
    public static final int indexI7 = 0x0000002b;
    public static final int indexJ = 0x00000004;
    public static final int indexJ0 = 0x0000000e;
    public static final int indexJ1 = 0x00000001;
    public static final int indexJ2 = 0x00000000;
    public static final int indexJ3 = 0x00000007;
    public static final int indexJ4 = 0x00000010;
    public static final int indexJ5 = 0x00000005;
    public static final int indexJ6 = 0x00000008;
    public static final int indexJ7 = 0x0000002c;
    public static final int indexK = 0x00000005;
    public static final int indexK0 = 0x0000000f;
    public static final int indexK2 = 0x00000001;
    public static final int indexK3 = 0x00000008;
    public static final int indexK4 = 0x00000011;
    public static final int indexK5 = 0x00000006;
    public static final int indexK6 = 0x00000009;
    public static final int indexK7 = 0x0000002d;
    public static final int indexL = 0x00000006;
    public static final int indexL0 = 0x00000010;
    public static final int indexL1 = 0x00000000;
    public static final int indexL2 = 0x00000002;
    public static final int indexL3 = 0x00000009;
    public static final int indexL4 = 0x00000012;
    public static final int indexL5 = 0x00000007;
    public static final int indexL6 = 0x0000000a;
    public static final int indexL7 = 0x0000002e;
    public static final int indexM = 0x00000007;
    public static final int indexM0 = 0x00000011;
    public static final int indexM1 = 0x00000001;
    public static final int indexM2 = 0x00000003;
    public static final int indexM3 = 0x0000000a;
    public static final int indexM4 = 0x00000013;
    public static final int indexM5 = 0x00000008;
    public static final int indexM6 = 0x0000000c;
    public static final int indexM7 = 0x0000002f;
    public static final int indexN = 0x00000008;
    public static final int indexN0 = 0x00000012;
    public static final int indexN1 = 0x00000002;
    public static final int indexN2 = 0x00000004;
    public static final int indexN4 = 0x00000014;
    public static final int indexN5 = 0x00000009;
    public static final int indexN6 = 0x0000000e;
    public static final int indexN7 = 0x00000030;
    public static final int indexO = 0x00000009;
    public static final int indexO0 = 0x00000013;
    public static final int indexO1 = 0x00000003;
    public static final int indexO2 = 0x00000005;
    public static final int indexO4 = 0x00000015;
    public static final int indexO7 = 0x00000031;
    public static final int indexP = 0x0000000a;
    public static final int indexP0 = 0x00000014;
    public static final int indexP1 = 0x00000004;
    public static final int indexP2 = 0x00000006;
    public static final int indexP4 = 0x00000016;
    public static final int indexP6 = 0x00000000;
    public static final int indexP7 = 0x00000032;
    public static final int indexQ = 0x0000000b;
    public static final int indexQ0 = 0x00000015;
    public static final int indexQ1 = 0x00000005;
    public static final int indexQ2 = 0x00000007;
    public static final int indexQ3 = 0x00000000;
    public static final int indexQ4 = 0x00000017;
    public static final int indexQ7 = 0x00000033;
    public static final int indexR0 = 0x00000016;
    public static final int indexR1 = 0x00000006;
    public static final int indexR2 = 0x00000008;
    public static final int indexR3 = 0x00000001;
    public static final int indexR4 = 0x00000018;
    public static final int indexR6 = 0x00000000;
    public static final int indexR7 = 0x00000034;
    public static final int indexS0 = 0x00000017;
    public static final int indexS1 = 0x00000007;
    public static final int indexS2 = 0x00000009;
    public static final int indexS4 = 0x00000019;
    public static final int indexS6 = 0x00000001;
    public static final int indexS7 = 0x00000035;
    public static final int indexT0 = 0x00000018;
    public static final int indexT1 = 0x00000008;
    public static final int indexT2 = 0x0000000a;
    public static final int indexT3 = 0x00000000;
    public static final int indexT4 = 0x0000001a;
    public static final int indexT6 = 0x00000002;
    public static final int indexT7 = 0x00000036;
    public static final int indexU0 = 0x00000019;
    public static final int indexU1 = 0x00000009;
    public static final int indexU2 = 0x0000000b;
    public static final int indexU3 = 0x00000001;
    public static final int indexU4 = 0x0000001b;
    public static final int indexU6 = 0x00000003;
    public static final int indexU7 = 0x00000037;
    public static final int indexV = 0x00000000;
    public static final int indexV0 = 0x0000001a;
    public static final int indexV1 = 0x0000000a;
    public static final int indexV2 = 0x0000000c;
    public static final int indexV4 = 0x0000001e;
    public static final int indexV6 = 0x00000004;
    public static final int indexV7 = 0x00000038;
    public static final int indexW = 0x00000001;
    public static final int indexW0 = 0x0000001b;
    public static final int indexW1 = 0x0000000b;
    public static final int indexW2 = 0x0000000d;
    public static final int indexW4 = 0x0000001f;
    public static final int indexW5 = 0x00000000;
    public static final int indexW6 = 0x00000005;
    public static final int indexW7 = 0x0000003b;
    public static final int indexX = 0x00000002;
    public static final int indexX0 = 0x0000001c;
    public static final int indexX1 = 0x0000000c;
    public static final int indexX2 = 0x0000000e;
    public static final int indexX3 = 0x00000000;
    public static final int indexX4 = 0x00000020;
    public static final int indexX5 = 0x00000001;
    public static final int indexX6 = 0x00000006;
    public static final int indexX7 = 0x0000003c;
    public static final int indexY = 0x00000003;
    public static final int indexY0 = 0x0000001d;
    public static final int indexY1 = 0x0000000f;
    public static final int indexY2 = 0x0000000f;
    public static final int indexY3 = 0x00000001;
    public static final int indexY4 = 0x00000021;
    public static final int indexY5 = 0x00000002;
    public static final int indexY6 = 0x00000007;
    public static final int indexY7 = 0x0000003d;
    public static final int indexZ = 0x00000004;
    public static final int indexZ0 = 0x0000001e;
    public static final int indexZ1 = 0x00000010;
    public static final int indexZ2 = 0x00000010;
    public static final int indexZ3 = 0x00000002;
    public static final int indexZ4 = 0x00000022;
    public static final int indexZ6 = 0x00000008;
    public static final int indexZ7 = 0x0000003e;
    /**
     * indexa0 = 5 and indexA0 = 5 show the 0-suffixed pattern. For each letter from a to p, the
     * lower-case and upper-case fields hold the same value: indexf0 and indexF0 are both 0x0a, and
     * indexp0 and indexP0 are both 0x14 = 20. The upper-case run goes on to indexZ0 = 0x1e = 30.
     * indexv0 to indexz0 hold 0 to 4, the values just below indexa0.
     */
    public static final int indexa0 = 0x00000005;
    public static final int indexa1 = 0x0000001f;
    /**
     * indexa3 to indexc3 hold 0x13 to 0x15, that is 19 to 21, well above the other 3-suffixed
     * fields. The other lower-case ones restart several times. indexe3 to indexg3 are 0 to 2,
     * indexi3 to indexl3 are 1 to 4, indexm3 jumps to 6, and indexn3 to indexp3 reach 9. indexr3
     * starts again at 0, and indexz3 ends at 8.
     */
    public static final int indexa3 = 0x00000013;
    public static final int indexa6 = 0x00000000;
    public static final int indexa7 = 0x00000009;
    public static final int indexa8 = 0x0000003f;
    public static final int indexb0 = 0x00000006;
    public static final int indexb1 = 0x00000020;
    public static final int indexb2 = 0x00000000;
    public static final int indexb3 = 0x00000014;
    public static final int indexb4 = 0x00000000;
    public static final int indexb6 = 0x00000001;
    public static final int indexb7 = 0x0000000a;
    public static final int indexb8 = 0x00000040;
    public static final int indexc0 = 0x00000007;
    public static final int indexc1 = 0x00000021;
    public static final int indexc3 = 0x00000015;
    public static final int indexc4 = 0x00000001;
    public static final int indexc6 = 0x00000002;
    public static final int indexc7 = 0x0000000b;
    public static final int indexc8 = 0x00000041;
    public static final int indexd0 = 0x00000008;
    public static final int indexd1 = 0x00000022;
    public static final int indexd4 = 0x00000002;
    public static final int indexd6 = 0x00000003;
    public static final int indexd7 = 0x0000000c;
    public static final int indexd8 = 0x00000042;
    public static final int indexe0 = 0x00000009;
    public static final int indexe1 = 0x00000023;
    public static final int indexe3 = 0x00000000;
    public static final int indexe6 = 0x00000004;
    public static final int indexe7 = 0x0000000d;
    public static final int indexf0 = 0x0000000a;
    public static final int indexf1 = 0x00000024;
    public static final int indexf3 = 0x00000001;
    public static final int indexf6 = 0x00000005;
    public static final int indexf7 = 0x0000000e;
    /**
     * indexf8 to indexh8 hold 0 to 2, although indexa8 to indexd8 hold 63 to 66. A shared digit
     * therefore does not mean a shared run, and each field's value has to be read from its own
     * literal.
     */
    public static final int indexf8 = 0x00000000;
    public static final int indexg0 = 0x0000000b;
    public static final int indexg1 = 0x00000025;
    public static final int indexg2 = 0x00000000;
    public static final int indexg3 = 0x00000002;
    public static final int indexg5 = 0x00000000;
    public static final int indexg6 = 0x00000006;
    public static final int indexg7 = 0x0000000f;
    public static final int indexg8 = 0x00000001;
    public static final int indexh0 = 0x0000000c;
    public static final int indexh1 = 0x00000027;
    public static final int indexh2 = 0x00000001;
    public static final int indexh6 = 0x00000007;
    public static final int indexh7 = 0x00000010;
    public static final int indexh8 = 0x00000002;
    public static final int indexi0 = 0x0000000d;
    public static final int indexi1 = 0x00000028;
    public static final int indexi2 = 0x00000002;
    public static final int indexi3 = 0x00000001;
    public static final int indexi6 = 0x00000008;
    public static final int indexi7 = 0x00000011;
    public static final int indexj0 = 0x0000000e;
    public static final int indexj1 = 0x00000029;
    public static final int indexj3 = 0x00000002;
    public static final int indexj6 = 0x00000009;
    public static final int indexj7 = 0x00000012;
    public static final int indexk0 = 0x0000000f;
    public static final int indexk3 = 0x00000003;
    public static final int indexk6 = 0x0000000a;
    public static final int indexk7 = 0x00000013;
    public static final int indexl = 0x00000000;
    public static final int indexl0 = 0x00000010;
    public static final int indexl3 = 0x00000004;
    public static final int indexl5 = 0x00000000;
    public static final int indexl6 = 0x0000000b;
    public static final int indexl7 = 0x00000014;
    public static final int indexm = 0x00000001;
    public static final int indexm0 = 0x00000011;
    public static final int indexm3 = 0x00000006;
    public static final int indexm6 = 0x0000000c;
    public static final int indexm7 = 0x00000015;
    public static final int indexn = 0x00000002;
    public static final int indexn0 = 0x00000012;
    public static final int indexn1 = 0x00000000;
    public static final int indexn3 = 0x00000007;
    public static final int indexn5 = 0x00000000;
    public static final int indexn6 = 0x0000000d;
    public static final int indexn7 = 0x00000016;
    public static final int indexo = 0x00000003;
    public static final int indexo0 = 0x00000013;
    public static final int indexo1 = 0x00000001;
    public static final int indexo3 = 0x00000008;
    public static final int indexo6 = 0x0000000e;
    public static final int indexo7 = 0x00000017;
    public static final int indexp = 0x00000004;
    public static final int indexp0 = 0x00000014;
    public static final int indexp3 = 0x00000009;
    public static final int indexp6 = 0x0000000f;
    public static final int indexp7 = 0x00000018;
    public static final int indexq = 0x00000005;
    public static final int indexq1 = 0x00000000;
    public static final int indexq5 = 0x00000000;
    public static final int indexq6 = 0x00000010;
    public static final int indexq7 = 0x00000019;
    public static final int indexr = 0x00000006;
    public static final int indexr1 = 0x00000001;
    public static final int indexr3 = 0x00000000;
    public static final int indexr5 = 0x00000001;
    public static final int indexr6 = 0x00000011;
    public static final int indexr7 = 0x0000001a;
    public static final int indexs = 0x00000007;
    public static final int indexs1 = 0x00000002;
    public static final int indexs3 = 0x00000001;
    public static final int indexs5 = 0x00000002;
    public static final int indexs6 = 0x00000012;
    public static final int indexs7 = 0x0000001b;
    public static final int indext3 = 0x00000002;
    public static final int indext4 = 0x00000000;
    public static final int indext5 = 0x00000003;
    public static final int indext6 = 0x00000013;
    public static final int indext7 = 0x0000001c;
    public static final int indexu3 = 0x00000003;
    public static final int indexu4 = 0x00000001;
    public static final int indexu5 = 0x00000004;
    public static final int indexu6 = 0x00000014;
    public static final int indexu7 = 0x0000001d;
    public static final int indexv = 0x00000000;
    public static final int indexv0 = 0x00000000;
    public static final int indexv3 = 0x00000004;
    public static final int indexv4 = 0x00000002;
    public static final int indexv5 = 0x00000005;
    public static final int indexv6 = 0x00000015;
    public static final int indexv7 = 0x0000001e;
    public static final int indexw = 0x00000001;
    public static final int indexw0 = 0x00000001;
    public static final int indexw3 = 0x00000005;
    public static final int indexw4 = 0x00000003;
    public static final int indexw5 = 0x00000006;
    public static final int indexw6 = 0x00000016;
    public static final int indexw7 = 0x0000001f;
    public static final int indexx = 0x00000002;
    public static final int indexx0 = 0x00000002;
    public static final int indexx3 = 0x00000006;
    public static final int indexx4 = 0x00000004;
    public static final int indexx5 = 0x00000007;
    public static final int indexx6 = 0x00000017;
    public static final int indexx7 = 0x00000020;
    public static final int indexy0 = 0x00000003;
    public static final int indexy3 = 0x00000007;
    public static final int indexy4 = 0x00000005;
    public static final int indexy5 = 0x00000008;
    public static final int indexy6 = 0x00000018;
    public static final int indexy7 = 0x00000021;
    public static final int indexz0 = 0x00000004;
    public static final int indexz3 = 0x00000008;
    public static final int indexz4 = 0x00000006;
    public static final int indexz5 = 0x00000009;
    public static final int indexz6 = 0x00000019;
    public static final int indexz7 = 0x00000022;
    /**
     * Every attrs array lists its ids in ascending order. That is why, in each one, values from
     * 16842752 to 16844359 come before those from 2130903042 to 2130904289. Android's
     * obtainStyledAttributes expects its attribute array sorted ascending, and the TypedArray it
     * returns keeps one slot per entry in array order, so the id at position n is read back with
     * index n. Here, 2130903111 sits at position 0 and 2130904218 at position 28, the last of 29
     * entries.
     */
    public static final int[] attrsa = {2130903111, 2130903118, 2130903119, 2130903325, 2130903326, 2130903327, 2130903328, 2130903329, 2130903330, 2130903369, 2130903394, 2130903395, 2130903428, 2130903550, 2130903557, 2130903563, 2130903564, 2130903568, 2130903588, 2130903612, 2130903735, 2130903863, 2130903916, 2130903935, 2130903936, 2130904065, 2130904069, 2130904204, 2130904218};
    /**
     * A one-entry array, so the only index that can be read against it is 0. attrsc, attrsR5 and
     * attrsp8 also hold a single id each, with the same limit.
     */
    public static final int[] attrsb = {16842931};
    public static final int[] attrsc = {16843071};
    /**
     * An empty array, as is attrsy. A TypedArray obtained with either has length 0, so no index
     * value in this class, not even 0, falls inside it.
     */
    public static final int[] attrsd = {};
    /**
     * Shares five ids with attrsa but at other positions, because each array is sorted on its own.
     * For example, 2130903550 is at position 13 in attrsa, but at position 3 here, since only
     * 2130903111, 2130903118 and 2130903261 precede it. An index meant for one of these arrays
     * cannot be reused for the other.
     */
    public static final int[] attrse = {2130903111, 2130903118, 2130903261, 2130903550, 2130904069, 2130904218};
    public static final int[] attrsf = {2130903456, 2130903594};
    public static final int[] attrsg = {16842994, 2130903174, 2130903177, 2130903724, 2130903725, 2130903859, 2130904008, 2130904014};
    /**
     * Holds exactly the same six ids as attrsQ5. The two initializers still create two separate
     * array objects, so assigning an element of one leaves the other unchanged.
     */
    public static final int[] attrsh = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrsi = {16842960, 16843161};
    public static final int[] attrsj = {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrsk = {16842964, 16843919, 16844096, 2130903428, 2130903457, 2130903714, 2130903715, 2130904055};
    public static final int[] attrst = {2130904046, 2130904047, 2130904051, 2130904052};
    public static final int[] attrsu = {2130903710, 2130903711, 2130903712};
    public static final int[] attrsy = {};
    public static final int[] attrsz = {16843033, 2130904037, 2130904202, 2130904203};
    public static final int[] attrsA = {16843074, 2130904198, 2130904199, 2130904200};
    /**
     * 16842804 is the first entry here and also in attrsC, attrsu0, attrsa4, attrse8 and attrsj8,
     * because it is the smallest id in each. So index 0 reads the same id in all six arrays. That
     * is an effect of sorting, and it stops holding for any array that gains a smaller id.
     */
    public static final int[] attrsB = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] attrsC = {16842804, 2130903105, 2130903106, 2130903107, 2130903108, 2130903109, 2130903407, 2130903408, 2130903409, 2130903410, 2130903412, 2130903413, 2130903414, 2130903415, 2130903432, 2130903490, 2130903526, 2130903535, 2130903639, 2130903717, 2130904117, 2130904172};
    /**
     * Two lower-band ids come first, so 2130903042 sits at position 2, and positions follow
     * position = 2 + (id - 2130903042) up to 2130903054 at position 14. 2130903055 is not in the
     * array, so 2130903056 lands at 15 rather than 16, and the formula breaks from there on.
     * Positions in these arrays have to be counted, not computed from the id.
     */
    public static final int[] attrsD = {16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903079, 2130903082, 2130903083, 2130903084, 2130903085, 2130903104, 2130903147, 2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903179, 2130903180, 2130903207, 2130903218, 2130903274, 2130903275, 2130903276, 2130903278, 2130903279, 2130903280, 2130903281, 2130903299, 2130903301, 2130903312, 2130903340, 2130903385, 2130903390, 2130903391, 2130903397, 2130903402, 2130903419, 2130903420, 2130903424, 2130903425, 2130903427, 2130903563, 2130903582, 2130903720, 2130903721, 2130903722, 2130903723, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903891, 2130903892, 2130903893, 2130903915, 2130903917, 2130903943, 2130903945, 2130903946, 2130903947, 2130903975, 2130903980, 2130903982, 2130903983, 2130904025, 2130904026, 2130904081, 2130904140, 2130904142, 2130904143, 2130904144, 2130904146, 2130904147, 2130904148, 2130904149, 2130904160, 2130904161, 2130904221, 2130904222, 2130904224, 2130904225, 2130904262, 2130904277, 2130904278, 2130904279, 2130904280, 2130904281, 2130904282, 2130904283, 2130904284, 2130904285, 2130904286};
    public static final int[] attrsE = {2130903112, 2130903122, 2130903123, 2130903125, 2130903126, 2130903127, 2130903565, 2130903566, 2130903788, 2130903870, 2130904260, 2130904261};
    public static final int[] attrsR = {16843065, 2130903555, 2130903589, 2130903803, 2130904000, 2130904002, 2130904233, 2130904236, 2130904241};
    public static final int[] attrsS = {2130903120, 2130903428, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903558, 2130903797, 2130903862, 2130903884, 2130903886, 2130903887, 2130903957};
    public static final int[] attrsT = {16843072, 2130903606};
    public static final int[] attrsU = {16843039, 16843040, 16843840, 2130903120, 2130903134, 2130903135, 2130903136, 2130903137, 2130903138, 2130903140, 2130903141, 2130903142, 2130903544, 2130903740, 2130903741, 2130903742, 2130903884, 2130903886, 2130903887, 2130903890, 2130903987, 2130903995};
    public static final int[] attrsq0 = {2130903089};
    public static final int[] attrsr0 = {2130903942, 2130903998};
    public static final int[] attrss0 = {16843071, 16843072, 2130903183, 2130903184, 2130903185, 2130903187, 2130903188, 2130903189, 2130903331, 2130903332, 2130903334, 2130903335, 2130903337};
    public static final int[] attrst0 = {16843016, 2130903204, 2130903205, 2130903206};
    public static final int[] attrsu0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903210, 2130903211, 2130903215, 2130903216, 2130903219, 2130903220, 2130903221, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229, 2130903234, 2130903235, 2130903236, 2130903238, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903260, 2130903444, 2130903556, 2130903569, 2130903574, 2130903959, 2130903987, 2130903995, 2130904004, 2130904162, 2130904177};
    public static final int[] attrsk1 = {2130903209, 2130903230, 2130903231, 2130903232, 2130903984, 2130904015, 2130904017};
    public static final int[] attrsl1 = {2130903590, 2130903592, 2130903593};
    public static final int[] attrsm1 = {2130903250, 2130903253};
    public static final int[] attrsp1 = {2130903251, 2130903771, 2130903985};
    public static final int[] attrst1 = {2130903265, 2130903266, 2130903267, 2130903338, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464, 2130903465, 2130903466, 2130903473, 2130903539, 2130903792, 2130903970, 2130903972, 2130904056, 2130904204, 2130904206, 2130904207, 2130904214, 2130904217, 2130904220};
    public static final int[] attrsu1 = {2130903648, 2130903649};
    public static final int[] attrsv1 = {16843173, 16843551, 16844359, 2130903090, 2130903635};
    public static final int[] attrsw1 = {16843015, 2130903171, 2130903181, 2130903182};
    /**
     * attrsx1, attrsy1 and attrsA1 share a long stretch of ids from 2130903650 up, but they do not
     * match slot for slot. attrsA1 has no 2130903668 or 2130903691, while attrsx1 has both.
     * attrsA1 also carries 16843189 and 16843190, which attrsx1 lacks. An index into one of these
     * three arrays therefore points at a different id in the others, even where the surrounding
     * entries look alike.
     */
    public static final int[] attrsx1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903094, 2130903095, 2130903129, 2130903130, 2130903131, 2130903202, 2130903320, 2130903321, 2130903406, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903546, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903708, 2130903713, 2130903853, 2130903854, 2130903899, 2130903907, 2130903913, 2130903937, 2130903938, 2130903939, 2130904244, 2130904246, 2130904248, 2130904267};
    public static final int[] attrsy1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903129, 2130903130, 2130903131, 2130903202, 2130903242, 2130903243, 2130903244, 2130903245, 2130903246, 2130903317, 2130903320, 2130903321, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903546, 2130903642, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903708, 2130903709, 2130903713};
    public static final int[] attrsz1 = {2130903323, 2130903912};
    public static final int[] attrsA1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903094, 2130903095, 2130903129, 2130903130, 2130903131, 2130903202, 2130903316, 2130903320, 2130903321, 2130903384, 2130903406, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903546, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903692, 2130903693, 2130903694, 2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903708, 2130903713, 2130903853, 2130903854, 2130903899, 2130903907, 2130903913, 2130903939, 2130904246, 2130904248};
    public static final int[] attrsB1 = {2130903634, 2130904054};
    public static final int[] attrsC1 = {16842931, 2130903645, 2130903646, 2130903647, 2130903696, 2130903706, 2130903707};
    public static final int[] attrsD1 = {2130903102, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903368, 2130903370, 2130903371, 2130903372, 2130903799};
    public static final int[] attrsE1 = {2130903100, 2130903101, 2130903128, 2130903273, 2130903411, 2130903543, 2130904024, 2130904183};
    public static final int[] attrsF1 = {2130903428};
    public static final int[] attrsG1 = {2130903264, 2130903428, 2130903467, 2130903556, 2130904004, 2130904009};
    public static final int[] attrsH1 = {2130903132, 2130903133};
    public static final int[] attrsK1 = {16842766, 2130903120, 2130903121, 2130903146, 2130903428, 2130903444, 2130903481, 2130903482, 2130903556, 2130903567, 2130903791, 2130903933, 2130903959, 2130903987, 2130903995, 2130904004, 2130904256};
    public static final int[] attrsa2 = {2130903132};
    public static final int[] attrsc2 = {2130903623, 2130903718};
    public static final int[] attrsd2 = {2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533};
    public static final int[] attrse2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903525, 2130903534, 2130903535, 2130903536, 2130904253};
    public static final int[] attrsf2 = {16843017, 16843264, 2130903540};
    public static final int[] attrsj2 = {16842755, 16842960, 16842961};
    public static final int[] attrsk2 = {16842755, 16842961};
    public static final int[] attrsl2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrsm2 = {16843173, 16844052};
    public static final int[] attrsn2 = {2130903092, 2130903143, 2130903165, 2130903339, 2130903359, 2130903583, 2130903584, 2130903585, 2130903586, 2130903882, 2130903961, 2130903962, 2130903963, 2130904269};
    public static final int[] attrso2 = {2130903740, 2130903741, 2130903742, 2130903884, 2130903886, 2130903887, 2130903890};
    public static final int[] attrsp2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903361, 2130903542, 2130903853, 2130903855, 2130904244, 2130904246, 2130904248};
    /**
     * attrsq2 and attrss2 agree on their first 16 entries, positions 0 to 15, ending with
     * 2130904246 and 2130904248. After that they differ: position 16 is 2130904271 here, but
     * 2130904270 in attrss2, and this array ends at 2130904275 where attrss2 ends at 2130904274.
     * An index of 16 or more reads a different id in each.
     */
    public static final int[] attrsq2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903361, 2130903542, 2130903853, 2130903855, 2130904246, 2130904248, 2130904271, 2130904272, 2130904273, 2130904274, 2130904275};
    public static final int[] attrsr2 = {2130903361, 2130903406, 2130903542, 2130903632, 2130903855, 2130903899, 2130903901, 2130903902, 2130903903, 2130903904, 2130904018, 2130904246};
    public static final int[] attrss2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903361, 2130903542, 2130903853, 2130903855, 2130904246, 2130904248, 2130904270, 2130904271, 2130904272, 2130904273, 2130904274};
    public static final int[] attrst2 = {2130903542, 2130903855, 2130903856, 2130903857, 2130903872, 2130903874, 2130903875, 2130904250, 2130904251, 2130904252, 2130904264, 2130904265, 2130904266};
    public static final int[] attrsu2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903129, 2130903130, 2130903131, 2130903202, 2130903320, 2130903321, 2130903546, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903708, 2130903713, 2130903790, 2130903794, 2130903802, 2130903806};
    public static final int[] attrsv2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903395, 2130903400, 2130903795, 2130904003};
    public static final int[] attrsw2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrsx2 = {2130903587, 2130903591};
    public static final int[] attrsy2 = {16843436, 16843437};
    public static final int[] attrsz2 = {2130903113, 2130903114, 2130903115, 2130903116};
    public static final int[] attrsA2 = {2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748};
    public static final int[] attrsB2 = {16843296, 16843916, 2130904010, 2130904011, 2130904012, 2130904013};
    public static final int[] attrsI2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903120, 2130903121, 2130903347, 2130903428, 2130903568, 2130903570, 2130903571, 2130903572, 2130903575, 2130903576, 2130903959, 2130903987, 2130903995, 2130904057, 2130904058, 2130904219};
    public static final int[] attrsd3 = {2130903208, 2130903984, 2130904017};
    public static final int[] attrsh3 = {16843277, 2130903373, 2130903374, 2130903375, 2130903376, 2130903869, 2130903944, 2130904287, 2130904288, 2130904289};
    public static final int[] attrsq3 = {16843191, 16843192, 16843193, 16843194, 2130903604, 2130903616, 2130903617, 2130903624, 2130903625, 2130903629};
    public static final int[] attrsB3 = {16843237, 2130903186, 2130903210, 2130903212, 2130903213, 2130903214, 2130903215, 2130903959, 2130903987, 2130903995, 2130904048, 2130904057, 2130904058};
    public static final int[] attrsC3 = {16843015, 2130903171, 2130903173, 2130903175, 2130903176, 2130903181, 2130903201, 2130903217, 2130903447, 2130903453, 2130904257};
    public static final int[] attrsN3 = {2130904049, 2130904050};
    public static final int[] attrsO3 = {2130903396, 2130903398, 2130903399, 2130903401, 2130903640};
    public static final int[] attrsP3 = {2130903181, 2130904257};
    /**
     * This pair of ids, 2130903987 and 2130903995, also appears as adjacent entries inside many
     * longer arrays, at a different position in each. In attrsU, 2130903987 is at position 20,
     * after three lower-band ids and seventeen upper-band ones. Here it is at 0, so the same
     * attribute needs index 20 against attrsU but index 0 against this array.
     */
    public static final int[] attrsS3 = {2130903987, 2130903995};
    public static final int[] attrsV3 = {2130904186, 2130904187, 2130904188, 2130904237, 2130904238, 2130904239};
    /**
     * Differs from attrsa4 only in its first entry, 16843958 here against 16842804 there. Both are
     * below 16844159, so the last two ids sit at positions 1 and 2 in both arrays, and index 0 is
     * the only one that reads a different id.
     */
    public static final int[] attrsW3 = {16843958, 16844159, 2130903717};
    public static final int[] attrsa4 = {16842804, 16844159, 2130903717};
    public static final int[] attrse4 = {2130903252, 2130903633};
    public static final int[] attrsf4 = {2130903736, 2130903738, 2130903862, 2130904066, 2130904205};
    public static final int[] attrsg4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrsh4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903091, 2130903324, 2130903575, 2130903576, 2130903871, 2130904001, 2130904227};
    public static final int[] attrsi4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903932, 2130904059};
    /**
     * Six consecutive ids with no gap, so here position = id - 2130903807 holds for every entry:
     * 2130903810 is at position 3, and 2130903812 at 5.
     */
    public static final int[] attrsj4 = {2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812};
    public static final int[] attrsk4 = {2130903094, 2130903095, 2130903406, 2130903852, 2130903854, 2130903899, 2130903937, 2130903938, 2130903939, 2130904246};
    public static final int[] attrsl4 = {2130903873, 2130903876};
    public static final int[] attrsm4 = {2130903098, 2130903360, 2130903642, 2130903813, 2130903853, 2130904005};
    public static final int[] attrsn4 = {2130903377, 2130903643};
    public static final int[] attrso4 = {2130904114, 2130904115, 2130904116};
    public static final int[] attrsp4 = {16843093, 16843097, 16843173, 2130903739, 2130903987};
    public static final int[] attrsq4 = {2130903120, 2130903428, 2130903602, 2130903603, 2130903608, 2130903609, 2130903613, 2130903614, 2130903615, 2130903627, 2130903628, 2130903629, 2130903638, 2130903796};
    public static final int[] attrsr4 = {2130903549, 2130903611, 2130903798, 2130903884, 2130903890};
    public static final int[] attrss4 = {16842931, 16842964, 16842973, 16843039, 2130903149, 2130903398, 2130903399, 2130903417, 2130903428, 2130903549, 2130903603, 2130903605, 2130903607, 2130903608, 2130903609, 2130903610, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903626, 2130903629, 2130903630, 2130903796, 2130903987, 2130903995, 2130904060, 2130904061, 2130904062, 2130904063, 2130904228};
    public static final int[] attrsa5 = {2130903249, 2130904113};
    public static final int[] attrsb5 = {2130903103, 2130903403, 2130903404, 2130903405, 2130903716, 2130903785, 2130903793, 2130903858, 2130903867, 2130903878, 2130903960, 2130904032, 2130904033, 2130904034, 2130904035, 2130904036, 2130904229, 2130904230, 2130904231};
    public static final int[] attrsc5 = {16843126, 16843465, 2130903881};
    public static final int[] attrsd5 = {2130904045};
    public static final int[] attrse5 = {16842972, 16843551, 2130903684, 2130903853, 2130904267};
    public static final int[] attrsf5 = {2130903771};
    public static final int[] attrsh5 = {2130903804, 2130904259};
    public static final int[] attrsi5 = {2130903883, 2130903889};
    public static final int[] attrsj5 = {16842948, 16842987, 16842993, 2130903483, 2130903484, 2130903485, 2130903486, 2130903487, 2130903644, 2130903958, 2130904023, 2130904038};
    public static final int[] attrsk5 = {2130903596};
    public static final int[] attrsm5 = {2130903139};
    public static final int[] attrso5 = {16842970, 16843039, 16843296, 16843364, 2130903254, 2130903315, 2130903378, 2130903545, 2130903577, 2130903641, 2130903940, 2130903941, 2130903973, 2130903974, 2130904064, 2130904073, 2130904268};
    /**
     * Ids from 2130903342 to 2130903352 without 2130903347. Positions match the id offset only up
     * to 2130903346 at position 4; 2130903348 is at 5, not 6, and the last id, 2130903352, is at 9
     * of ten entries.
     */
    public static final int[] attrsp5 = {2130903342, 2130903343, 2130903344, 2130903345, 2130903346, 2130903348, 2130903349, 2130903350, 2130903351, 2130903352};
    public static final int[] attrsA5 = {2130903331, 2130903332, 2130903333, 2130903334, 2130903335, 2130903336, 2130903337, 2130903987, 2130903995, 2130904057, 2130904058};
    public static final int[] attrsB5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130903547, 2130903548, 2130903636, 2130903637, 2130904184, 2130904185, 2130904189, 2130904190, 2130904191, 2130904195, 2130904196, 2130904197, 2130904201, 2130904233, 2130904234, 2130904235, 2130904240};
    public static final int[] attrsC5 = {2130904020, 2130904021, 2130904022};
    public static final int[] attrsD5 = {16843039, 2130903076, 2130903096, 2130903117, 2130903120, 2130903121, 2130903428, 2130903786, 2130903987, 2130903995};
    public static final int[] attrsO5 = {16842930, 16843126, 16843131, 16843362, 2130903916};
    public static final int[] attrsP5 = {16842960, 2130903322};
    public static final int[] attrsQ5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrsR5 = {16843161};
    public static final int[] attrsS5 = {2130903379};
    public static final int[] attrsT5 = {16843044, 16843045, 16843074, 2130904007, 2130904031, 2130904077, 2130904078, 2130904082, 2130904192, 2130904193, 2130904194, 2130904232, 2130904242, 2130904243};
    public static final int[] attrsU5 = {2130904257};
    public static final int[] attrsV5 = {16842754, 16842994, 16843087};
    /**
     * Twenty-six ids starting at 2130904085 and mostly consecutive, but without 2130904107 or
     * 2130904109. 2130904085 to 2130904106 fill positions 0 to 21. Then 2130904108 is at 22 and
     * 2130904110 at 23, instead of 23 and 25, and 2130904112 ends the array at 25.
     */
    public static final int[] attrsZ5 = {2130904085, 2130904086, 2130904087, 2130904088, 2130904089, 2130904090, 2130904091, 2130904092, 2130904093, 2130904094, 2130904095, 2130904096, 2130904097, 2130904098, 2130904099, 2130904100, 2130904101, 2130904102, 2130904103, 2130904104, 2130904105, 2130904106, 2130904108, 2130904110, 2130904111, 2130904112};
    public static final int[] attrsA6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903526, 2130903535, 2130904117, 2130904172};
    public static final int[] attrsO6 = {2130904167};
    public static final int[] attrsQ6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903154, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903353, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358, 2130903436, 2130903437, 2130903438, 2130903439, 2130903440, 2130903441, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903454, 2130903455, 2130903458, 2130903551, 2130903552, 2130903553, 2130903554, 2130903559, 2130903560, 2130903561, 2130903562, 2130903894, 2130903895, 2130903896, 2130903897, 2130903898, 2130903909, 2130903910, 2130903911, 2130903929, 2130903930, 2130903931, 2130903987, 2130903995, 2130904040, 2130904041, 2130904042, 2130904043, 2130904044, 2130904070, 2130904071, 2130904072};
    public static final int[] attrse8 = {16842804, 2130903442, 2130903443};
    public static final int[] attrsi8 = {16842927, 16843072, 2130903172, 2130903262, 2130903263, 2130903325, 2130903326, 2130903327, 2130903328, 2130903329, 2130903330, 2130903735, 2130903737, 2130903787, 2130903796, 2130903860, 2130903861, 2130903916, 2130904065, 2130904067, 2130904068, 2130904204, 2130904208, 2130904209, 2130904210, 2130904211, 2130904212, 2130904213, 2130904215, 2130904216};
    public static final int[] attrsj8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903120};
    public static final int[] attrsk8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904244};
    public static final int[] attrsl8 = {16842960, 2130903110, 2130903318, 2130903319, 2130903422, 2130903643, 2130903850, 2130903899, 2130904039, 2130904245, 2130904247};
    public static final int[] attrsm8 = {2130903322, 2130903953, 2130903954, 2130903955, 2130903956};
    public static final int[] attrsn8 = {16842752, 16842970, 2130903885, 2130903888, 2130904182};
    public static final int[] attrso8 = {16842964, 2130903120, 2130903121};
    public static final int[] attrsp8 = {16842948};
    /**
     * The last literal array, with three entries, so 0, 1 and 2 are the only indexes in range.
     * Like every array above, its final modifier fixes only the reference; the elements can still
     * be assigned. Because every reader shares this one array object, such a write would be seen
     * by all of them.
     */
    public static final int[] attrsq8 = {16842960, 16842994, 16842995};

    /**
     * The shape attributes app.shape.ShapeAppearanceModel reads, as this build's resource table
     * numbers them (attrsp5 and attrsS3 above hold the same arrays with the original build's ids).
     */
    public static final int[] SHAPE_APPEARANCE = com.selnovio.oltsapp.R.styleable.ShapeAppearance;
    /**
     * Each of these ints copies an R.styleable index: the position of the named attribute inside
     * R.styleable.ShapeAppearance. SHAPE_APPEARANCE refers to that same array object, not a copy.
     * A TypedArray obtained with SHAPE_APPEARANCE and read at CORNER_FAMILY therefore yields the
     * cornerFamily value. Because the values come from the generated class, adding or removing
     * attributes in that styleable re-sorts it, and these numbers follow when R is regenerated,
     * unlike the literal index fields above.
     */
    public static final int CORNER_FAMILY = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerFamily;
    /**
     * The four per-corner family indexes, bottom left, bottom right, top left and top right, are
     * separate slots from CORNER_FAMILY in the same TypedArray. They are read from the same
     * SHAPE_APPEARANCE result and are never meant for a TypedArray obtained with
     * SHAPE_APPEARANCE_VIEW.
     */
    public static final int CORNER_FAMILY_BOTTOM_LEFT = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerFamilyBottomLeft;
    public static final int CORNER_FAMILY_BOTTOM_RIGHT = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerFamilyBottomRight;
    public static final int CORNER_FAMILY_TOP_LEFT = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerFamilyTopLeft;
    public static final int CORNER_FAMILY_TOP_RIGHT = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerFamilyTopRight;
    /**
     * CORNER_SIZE and the four per-corner size indexes live in the same array as the family
     * indexes, so one obtainStyledAttributes call with SHAPE_APPEARANCE covers all ten. Their
     * numeric order follows the sorted attribute ids of the styleable, not the order in which they
     * are declared here.
     */
    public static final int CORNER_SIZE = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerSize;
    public static final int CORNER_SIZE_BOTTOM_LEFT = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerSizeBottomLeft;
    public static final int CORNER_SIZE_BOTTOM_RIGHT = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerSizeBottomRight;
    public static final int CORNER_SIZE_TOP_LEFT = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerSizeTopLeft;
    public static final int CORNER_SIZE_TOP_RIGHT = com.selnovio.oltsapp.R.styleable.ShapeAppearance_cornerSizeTopRight;
    /**
     * A second array alias that refers to the same array object as R.styleable.MaterialShape, not
     * a copy. It is a different styleable from SHAPE_APPEARANCE, so a TypedArray obtained with it
     * is read only with the two indexes that follow.
     */
    public static final int[] SHAPE_APPEARANCE_VIEW = com.selnovio.oltsapp.R.styleable.MaterialShape;
    /**
     * Position of the shapeAppearance attribute inside R.styleable.MaterialShape. Read against a
     * TypedArray from SHAPE_APPEARANCE instead, the same number would land on whichever corner
     * attribute occupies that slot there.
     */
    public static final int SHAPE_APPEARANCE_RESOURCE_ID = com.selnovio.oltsapp.R.styleable.MaterialShape_shapeAppearance;
    /**
     * Position of shapeAppearanceOverlay in the same MaterialShape array. It and
     * SHAPE_APPEARANCE_RESOURCE_ID are distinct slots of one TypedArray, so both can be read from
     * a single obtainStyledAttributes result made with SHAPE_APPEARANCE_VIEW.
     */
    public static final int SHAPE_APPEARANCE_OVERLAY_RESOURCE_ID = com.selnovio.oltsapp.R.styleable.MaterialShape_shapeAppearanceOverlay;

}
