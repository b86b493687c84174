/*
 * Tests how PublicationMappingUtils gives out virtual publication ids for real ones and records
 * each grant as a mapping in a WrapperKey. Within one storage id, numbering starts at 1, and
 * asking again for a real id returns its existing virtual id without adding a mapping.
 * getRealPublicationId looks the real id up from a virtual one. A second test shows a refused
 * reservation returns null and leaves the list empty.
 */
package com.telmerex.wrapper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telmerex.storage.PublicationMapping;
import com.telmerex.wrapper.model.WrapperKey;

import java.util.ArrayList;

import org.junit.Test;

public class PublicationMappingUtilsTest {

    /**
     * Starts each WrapperKey with an empty mapping list, which reservations then grow.
     */
    private static WrapperKey newWrapperKey(String mappingKey, String storageId) {
        return new WrapperKey(new ArrayList<PublicationMapping>(), mappingKey, storageId);
    }

    @Test
    public void virtualIdsAreReservedOncePerRealIdAndLookedUpAgain() {
        WrapperKey wrapperKey = newWrapperKey("session", "reserve");

        // Real 5 gets virtual 1 and real 7 gets virtual 2; asking for 5 again returns 1, so only
        // two mappings exist.
        assertEquals(Integer.valueOf(1), PublicationMappingUtils.reserveNewVirtualPublicationId(wrapperKey, 5));
        assertEquals(Integer.valueOf(2), PublicationMappingUtils.reserveNewVirtualPublicationId(wrapperKey, 7));
        assertEquals(Integer.valueOf(1), PublicationMappingUtils.reserveNewVirtualPublicationId(wrapperKey, 5));
        assertEquals(2, wrapperKey.getPublicationMappings().size());
        // Virtual 2 maps back to real 7; virtual 3 was never given out, so the lookup yields null.
        assertEquals(Integer.valueOf(7), PublicationMappingUtils.getRealPublicationId(wrapperKey, 2));
        assertNull(PublicationMappingUtils.getRealPublicationId(wrapperKey, 3));

        // A different storage id numbers from 1 again, so real 7 gets 1 here although it holds 2
        // under the first key.
        WrapperKey otherStorage = newWrapperKey("session", "reserveElsewhere");
        assertEquals(Integer.valueOf(1), PublicationMappingUtils.reserveNewVirtualPublicationId(otherStorage, 7));
    }

    @Test
    public void aMappingTheStorageRefusesIsNotCached() {
        WrapperKey wrapperKey = newWrapperKey(null, "refuse");

        // With a null mapping key and storage id refuse, reservation returns null and no mapping
        // is kept.
        assertNull(PublicationMappingUtils.reserveNewVirtualPublicationId(wrapperKey, 5));
        assertTrue(wrapperKey.getPublicationMappings().isEmpty());
    }

}
