package com.telmerex.util;

/**
 * Static helpers for arrays.
 */
public final class ArrayUtils {

    /**
     * Constructor.
     */
    private ArrayUtils() {
    }

    /**
     * Checks that an array holds at least one element.
     * 
     * @param array
     *            - The array to check
     * @return true if the array is not null and not empty
     */
    public static boolean isNotEmpty(Object[] array) {
        // A null array and an empty array both give false.
        return array != null && array.length > 0;
    }

    /**
     * Checks that a one-based position names an element of an array of the given length.
     * 
     * @param position
     *            - The one-based position
     * @param length
     *            - The length of the array
     * @return true if the position lies from 1 to length
     */
    public static boolean checkElementIndexIsInRange(int position, int length) {
        // Example: for length 2 only positions 1 and 2 pass, while 0 and 3 fail.
        return position >= 1 && position <= length;
    }

}
