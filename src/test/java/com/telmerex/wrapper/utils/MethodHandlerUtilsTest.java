/*
 * Checks MethodHandlerUtils against the in-memory publication mapping store: reflective DAO calls,
 * detached copies, one-based argument lookup, the write and remove annotations, and the swap of
 * real publication ids to virtual ones and back. DAOUtil keeps one DAO per storage id in a static
 * map for the whole JVM. Each test that hands out virtual ids therefore uses its own storage id,
 * so it can count them from 1. Wrapper keys start with an empty mapping list that fills up as ids
 * are injected.
 */
package com.telmerex.wrapper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.BinaryVariantPK;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.Publication;
import com.telmerex.storage.PublicationMapping;
import com.telmerex.storage.ReferenceEntry;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.annotations.RemoveOperation;
import com.telmerex.storage.dao.BaseDAO;
import com.telmerex.storage.util.DAOUtil;
import com.telmerex.wrapper.model.WrapperKey;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MethodHandlerUtilsTest {

    /**
     * A caller's DAO with a remove operation.
     */
    public static class RemovingDAO implements BaseDAO {
        @RemoveOperation
        public void remove(int id) {
        }
    }

    /**
     * A page whose result graph holds reference entries.
     */
    public static class PageWithReferences extends PageMeta {
        private static final long serialVersionUID = 1L;
        /**
         * The entries are reached only through getReferences. The reference test therefore shows
         * that injection follows this list into each entry, not just into the page.
         */
        private final List<ReferenceEntry> references = new ArrayList<ReferenceEntry>();

        public List<ReferenceEntry> getReferences() {
            return references;
        }
    }

    /**
     * Each key gets a fresh empty list, so mappings collected under one key never show up in
     * another.
     */
    private static WrapperKey newWrapperKey(String mappingKey, String storageId) {
        return new WrapperKey(new ArrayList<PublicationMapping>(), mappingKey, storageId);
    }

    /**
     * The id stays 12 for every page; only the publication id matters to these tests.
     */
    private static PageMeta page(int publicationId) {
        PageMeta page = new PageMeta();
        page.setId(12);
        page.setPublicationId(publicationId);
        return page;
    }

    /**
     * The key is set first because BinaryVariant reads its publication id through the key and
     * would throw NullPointerException without it.
     */
    private static BinaryVariant binaryVariant(int publicationId) {
        BinaryVariant variant = new BinaryVariant();
        variant.setBinaryVariantId(new BinaryVariantPK());
        variant.getBinaryVariantId().setPublicationId(publicationId);
        return variant;
    }

    @Test
    public void invokeMethodReturnsTheResultAndRethrowsTheDaoFailure() throws Exception {
        // No other test uses storage "invoke", so the store's list is empty and the first stored
        // mapping gets virtual id 1 (size 0 plus 1).
        BaseDAO dao = DAOUtil.getRightDAO("invoke", StorageTypeMapping.PUBLICATION_MAPPING.getConfigurationName());
        Method store = dao.getClass().getMethod("store", PublicationMapping.class);
        PublicationMapping mapping = new PublicationMapping();
        mapping.setMappingKey("k");

        assertSame(mapping, MethodHandlerUtils.invokeMethod(dao, store, new Object[] {mapping}));
        assertEquals(1, mapping.getVirtualPublicationId());
        try {
            // A new mapping has no mapping key, so store throws StorageException. Reflection wraps
            // it, and invokeMethod is expected to pass that InvocationTargetException on rather
            // than unwrap it.
            MethodHandlerUtils.invokeMethod(dao, store, new Object[] {new PublicationMapping()});
            fail("the refused mapping must fail");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof StorageException);
        }
    }

    @Test
    public void detachObjectCopiesSerializableObjectsOnly() {
        PageMeta original = page(5);
        PageMeta copy = (PageMeta) MethodHandlerUtils.detachObject(original);
        assertNotSame(original, copy);
        assertEquals(5, copy.getPublicationId());

        // A plain Object is not Serializable, so it comes back as the very same instance, and null
        // stays null.
        Object notSerializable = new Object();
        assertSame(notSerializable, MethodHandlerUtils.detachObject(notSerializable));
        assertNull(MethodHandlerUtils.detachObject(null));
    }

    @Test
    public void virtualPublicationIdsAreInjectedAndTurnedBack() throws Exception {
        WrapperKey wrapperKey = newWrapperKey("session", "roundTrip");
        PageMeta page = page(5);
        Publication publication = new Publication(5);
        BinaryVariant variant = binaryVariant(7);
        ReferenceEntry reference = new ReferenceEntry();
        reference.setPublicationId(7);
        reference.setSourceItemUri("tcd:pub[5]/componentmeta[34]");
        reference.setTargetItemUri("tcd:pub[7]/componentmeta[35]");
        // Trace: real 5 is met first and gets virtual 1, and the Publication's id 5 reuses it.
        // Real 7 gets virtual 2, and the URIs' pub[5] and pub[7] become pub[1] and pub[2]. Two
        // distinct real ids leave two mappings on the key.
        Object[] graph = new Object[] {page, publication, variant, reference};

        for (Object object : graph) {
            MethodHandlerUtils.injectVirtualPublicationId(wrapperKey, object);
        }
        assertEquals(1, page.getPublicationId());
        assertEquals(1, publication.getId());
        assertEquals(2, variant.getPublicationId());
        assertEquals(2, reference.getPublicationId());
        assertEquals("tcd:pub[1]/componentmeta[34]", reference.getSourceItemUri());
        assertEquals("tcd:pub[2]/componentmeta[35]", reference.getTargetItemUri());
        assertEquals(2, wrapperKey.getPublicationMappings().size());

        for (Object object : graph) {
            // Objects are rewritten in place and the same instance is returned, which is why the
            // variables above can be checked afterwards.
            assertSame(object, MethodHandlerUtils.injectRealPublicationId(wrapperKey, object));
        }
        assertEquals(5, page.getPublicationId());
        assertEquals(5, publication.getId());
        assertEquals(7, variant.getPublicationId());
        assertEquals(7, reference.getPublicationId());
        assertEquals("tcd:pub[5]/componentmeta[34]", reference.getSourceItemUri());
        assertEquals("tcd:pub[7]/componentmeta[35]", reference.getTargetItemUri());
    }

    @Test
    public void everyReferenceUriIsRewrittenAndUnmappedOnesAreKept() throws Exception {
        WrapperKey wrapperKey = newWrapperKey("session", "references");
        PageWithReferences page = new PageWithReferences();
        page.setPublicationId(5);
        for (int i = 0; i < 2; i++) {
            ReferenceEntry reference = new ReferenceEntry();
            reference.setPublicationId(5);
            reference.setSourceItemUri("tcd:pub[5]/componentmeta[34]");
            // This URI has no pub[...] part, so it is left as it is in both directions.
            reference.setTargetItemUri("componentmeta[35]");
            page.getReferences().add(reference);
        }

        MethodHandlerUtils.injectVirtualPublicationId(wrapperKey, page);
        for (ReferenceEntry reference : page.getReferences()) {
            assertEquals("tcd:pub[1]/componentmeta[34]", reference.getSourceItemUri());
        }
        // Virtual 9 was never handed out, so turning back leaves this URI untouched while the
        // second entry returns to pub[5].
        page.getReferences().get(0).setSourceItemUri("tcd:pub[9]/componentmeta[34]");

        assertSame(page, MethodHandlerUtils.injectRealPublicationId(wrapperKey, page));
        assertEquals("tcd:pub[9]/componentmeta[34]", page.getReferences().get(0).getSourceItemUri());
        assertEquals("tcd:pub[5]/componentmeta[34]", page.getReferences().get(1).getSourceItemUri());
        assertEquals("componentmeta[35]", page.getReferences().get(1).getTargetItemUri());
    }

    @Test
    public void injectRealPublicationIdRejectsObjectsOfAnotherWrapper() throws Exception {
        WrapperKey mine = newWrapperKey("mine", "twoWrappers");
        // Both keys share storage "twoWrappers", so they draw from one counter: mine takes virtual
        // 1 for real 5, and other then takes 2 for the same real 5.
        WrapperKey other = newWrapperKey("other", "twoWrappers");
        MethodHandlerUtils.injectVirtualPublicationId(mine, page(5));
        PageMeta otherPage = page(5);
        BinaryVariant otherVariant = binaryVariant(5);
        MethodHandlerUtils.injectVirtualPublicationId(other, otherPage);
        MethodHandlerUtils.injectVirtualPublicationId(other, otherVariant);

        assertEquals(2, otherPage.getPublicationId());
        // Virtual 2 belongs to the key "other", so mine cannot turn it back, and null is returned
        // for the page and the variant alike.
        assertNull(MethodHandlerUtils.injectRealPublicationId(mine, otherPage));
        assertNull(MethodHandlerUtils.injectRealPublicationId(mine, otherVariant));
        // A String has no publication id and passes through unchanged.
        assertEquals("text", MethodHandlerUtils.injectRealPublicationId(mine, "text"));
    }

    @Test
    public void getArgumentCountsFromOne() {
        Object[] args = new Object[] {"a", "b"};
        assertEquals("a", MethodHandlerUtils.getArgument(args, 1));
        assertEquals("b", MethodHandlerUtils.getArgument(args, 2));
        // Positions run from 1 to the length: 0 and 3 fall outside and give null, as does a null
        // array.
        assertNull(MethodHandlerUtils.getArgument(args, 0));
        assertNull(MethodHandlerUtils.getArgument(args, 3));
        assertNull(MethodHandlerUtils.getArgument(null, 1));
    }

    @Test
    public void operationsAreToldByTheirAnnotations() throws Exception {
        Method store = DAOUtil.getRightDAO("annotations", StorageTypeMapping.PUBLICATION_MAPPING.getConfigurationName())
                .getClass().getMethod("store", PublicationMapping.class);
        // remove takes a primitive int, and getMethod matches parameter types exactly, so
        // Integer.TYPE is needed; Integer.class would throw NoSuchMethodException.
        Method remove = RemovingDAO.class.getMethod("remove", Integer.TYPE);
        assertTrue(MethodHandlerUtils.isWriteOperation(store));
        assertFalse(MethodHandlerUtils.isRemoveOperation(store));
        assertTrue(MethodHandlerUtils.isRemoveOperation(remove));
        assertFalse(MethodHandlerUtils.isWriteOperation(remove));
    }

}
