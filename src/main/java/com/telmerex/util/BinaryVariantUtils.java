package com.telmerex.util;

/**
 * Static helpers for binary variants.
 */
public final class BinaryVariantUtils {

    /**
     * Constructor.
     */
    private BinaryVariantUtils() {
    }

    /**
     * Checks whether a variant id is empty.
     * 
     * @param variantId
     *            - The variant id
     * @return true if the variant id is null or blank
     */
    public static boolean isEmptyVariantId(String variantId) {
        // trim strips spaces and control characters, so " " counts as empty.
        return variantId == null || variantId.trim().length() == 0;
    }

}
