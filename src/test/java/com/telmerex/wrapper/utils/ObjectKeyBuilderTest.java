/*
 * Tests that ObjectKeyBuilder turns storage and data objects into string keys made of a class name
 * and bracketed field=value pairs, and turns those keys back into objects. The item and
 * binaryVariant helpers fill in ids, and each test compares the exact expected key text or
 * rebuilds an object from a key and checks its fields. Nested subclasses with a javassist-style
 * suffix check which class name a key carries for such subclasses. The last test checks that the
 * publication id is read from a key, falling back to the pk.
 */
package com.telmerex.wrapper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmerex.data.CharacterData;
import com.telmerex.data.CharacterDataString;
import com.telmerex.storage.BinaryContent;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.BinaryVariantPK;
import com.telmerex.storage.ItemMeta;
import com.telmerex.storage.Keyword;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.Publication;
import com.telmerex.storage.PublicationMapping;
import com.telmerex.storage.StructureGroup;

import org.junit.Test;

public class ObjectKeyBuilderTest {

    /**
     * Stands for the ORM's proxy of an ItemMeta.
     */
    public static class ItemMeta_$$_javassist_1 extends ItemMeta {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Stands for the ORM's proxy of a Publication.
     */
    public static class Publication_$$_javassist_2 extends Publication {
        private static final long serialVersionUID = 1L;

        /**
         * The fixed pk of 3 is what the key at the end of the proxy test expects.
         */
        public Publication_$$_javassist_2() {
            super(3);
        }
    }

    /**
     * Sets id, publication id and item type on the given instance and returns it with its own
     * type, so callers can keep using Keyword or PageMeta methods without a cast.
     */
    private static <T extends ItemMeta> T item(T item, int id, int publicationId, int itemType) {
        item.setId(id);
        item.setPublicationId(publicationId);
        item.setItemType(itemType);
        return item;
    }

    /**
     * Builds a variant whose composite key always holds publication 2 and binary 4, so tests vary
     * only the variant id.
     */
    private static BinaryVariant binaryVariant(String variantId) {
        BinaryVariant variant = new BinaryVariant();
        variant.setBinaryVariantId(new BinaryVariantPK());
        variant.getBinaryVariantId().setPublicationId(2);
        variant.getBinaryVariantId().setBinaryId(4);
        variant.getBinaryVariantId().setVariantId(variantId);
        return variant;
    }

    @Test
    public void buildObjectKeyNamesEachKindOfObject() throws Exception {
        Keyword keyword = item(new Keyword(), 1, 2, 1024);
        keyword.setTaxonomyId(3);
        StructureGroup group = item(new StructureGroup(), 5, 2, 4);
        group.setTaxonomyId(6);
        BinaryContent content = new BinaryContent();
        content.setPublicationId(2);
        content.setBinaryId(4);
        content.setVariantId("thumb");
        PublicationMapping mapping = new PublicationMapping();
        mapping.setRealPublicationId(5);

        // Keyword and StructureGroup keys both list id, publicationId, taxonomyId and itemType in
        // that order.
        assertEquals("com.telmerex.storage.Keyword[ id=1 publicationId=2 taxonomyId=3 itemType=1024 ]",
                ObjectKeyBuilder.buildObjectKey(keyword));
        assertEquals("com.telmerex.storage.StructureGroup[ id=5 publicationId=2 taxonomyId=6 itemType=4 ]",
                ObjectKeyBuilder.buildObjectKey(group));
        assertEquals("com.telmerex.storage.BinaryContent[ binaryId=4 publicationId=2 variantId=thumb ]",
                ObjectKeyBuilder.buildObjectKey(content));
        // The variant id is a single space, yet the expected key has only the separator space
        // after variantId=, so a blank value is not written as given.
        assertEquals("com.telmerex.storage.BinaryVariant[ binaryId=4 publicationId=2 variantId= ]",
                ObjectKeyBuilder.buildObjectKey(binaryVariant(" ")));
        assertEquals("com.telmerex.storage.Publication[ pk=3 ]", ObjectKeyBuilder.buildObjectKey(new Publication(3)));
        assertEquals("com.telmerex.storage.PageMeta[ id=12 publicationId=3 ]",
                ObjectKeyBuilder.buildObjectKey(item(new PageMeta(), 12, 3, 64)));
        // The key names the CharacterData class rather than CharacterDataString and calls the id
        // pageId, so the constructor arguments 3 and 12 are publication 3 and page 12.
        assertEquals("com.telmerex.data.CharacterData[ pageId=12 publicationId=3 ]",
                ObjectKeyBuilder.buildObjectKey(new CharacterDataString(3, 12, "<p/>")));
        // Nothing is set but the real id, so the key shows mappingKey=null and the default
        // virtualPublicationId=0.
        assertEquals("com.telmerex.storage.PublicationMapping[ mappingKey=null realPublicationId=5 virtualPublicationId=0 ]",
                ObjectKeyBuilder.buildObjectKey(mapping));
        assertNull(ObjectKeyBuilder.buildObjectKey(null));
    }

    @Test
    public void buildObjectKeyNamesProxiesByTheirEntityClass() throws Exception {
        // Item type 64 gives a PageMeta key even though the object is an ItemMeta subclass.
        assertEquals("com.telmerex.storage.PageMeta[ id=12 publicationId=3 ]",
                ObjectKeyBuilder.buildObjectKey(item(new ItemMeta_$$_javassist_1(), 12, 3, 64)));
        // Item type 2048 matches no specific class, so the key falls back to ItemMeta.
        String otherItemKey = ObjectKeyBuilder.buildObjectKey(item(new ItemMeta_$$_javassist_1(), 12, 3, 2048));
        assertEquals("com.telmerex.storage.ItemMeta[ id=12 publicationId=3 ]", otherItemKey);
        // Even the generic ItemMeta key can be rebuilt, with its id of 12 restored.
        assertEquals(12, ((ItemMeta) ObjectKeyBuilder.objectKeyToObject(otherItemKey)).getId());
        // Here the expected name is the nested class name with its suffix removed, not the storage
        // Publication class.
        assertEquals(ObjectKeyBuilderTest.class.getName() + "$Publication[ pk=3 ]",
                ObjectKeyBuilder.buildObjectKey(new Publication_$$_javassist_2()));
    }

    @Test
    public void objectKeyToObjectRebuildsEachKindOfKey() throws Exception {
        CharacterData page = (CharacterData) ObjectKeyBuilder.objectKeyToObject(
                ObjectKeyBuilder.buildObjectKey(new CharacterDataString(3, 12, "<p/>")));
        assertEquals(12, page.getId());
        assertEquals(3, page.getPublicationId());

        Publication publication = (Publication) ObjectKeyBuilder.objectKeyToObject(
                ObjectKeyBuilder.buildObjectKey(new Publication(7)));
        assertEquals(7, publication.getId());

        BinaryVariant variant = (BinaryVariant) ObjectKeyBuilder.objectKeyToObject(
                ObjectKeyBuilder.buildObjectKey(binaryVariant("thumb")));
        assertEquals(2, variant.getPublicationId());
        assertEquals(4, variant.getBinaryId());
        assertEquals("thumb", variant.getVariantId());

        PageMeta item = (PageMeta) ObjectKeyBuilder.objectKeyToObject(
                ObjectKeyBuilder.buildObjectKey(item(new PageMeta(), 12, 3, 64)));
        assertEquals(12, item.getId());
        assertEquals(3, item.getPublicationId());

        Keyword keywordIn = item(new Keyword(), 1, 2, 1024);
        keywordIn.setTaxonomyId(3);
        Keyword keyword = (Keyword) ObjectKeyBuilder.objectKeyToObject(ObjectKeyBuilder.buildObjectKey(keywordIn));
        assertEquals(1, keyword.getId());
        assertEquals(2, keyword.getPublicationId());
        assertEquals(3, keyword.getTaxonomyId());
        assertEquals(1024, keyword.getItemType());

        // The mapping key is set before building the key, but after rebuilding only the real
        // publication id is checked.
        PublicationMapping mappingIn = new PublicationMapping();
        mappingIn.setMappingKey("session");
        mappingIn.setRealPublicationId(5);
        PublicationMapping mapping = (PublicationMapping) ObjectKeyBuilder.objectKeyToObject(
                ObjectKeyBuilder.buildObjectKey(mappingIn));
        assertEquals(5, mapping.getRealPublicationId());
    }

    @Test
    public void getPublicationIdOrTechnicalKeyFallsBackToThePk() {
        // A non-zero publicationId wins over the pk.
        assertEquals(4, ObjectKeyBuilder.getPublicationIdOrTechnicalKey("a.B[ pk=9 publicationId=4 ]"));
        // A publicationId of 0 counts as absent, so pk 9 is returned.
        assertEquals(9, ObjectKeyBuilder.getPublicationIdOrTechnicalKey("a.B[ pk=9 publicationId=0 ]"));
        // With neither field in the key the result is -1.
        assertEquals(-1, ObjectKeyBuilder.getPublicationIdOrTechnicalKey("a.B[ ]"));
    }

}
