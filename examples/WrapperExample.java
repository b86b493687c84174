/*
 * Runs the library's helpers one after another on hand-built entities and prints each result. A
 * publication mapping DAO for storage "example" is fetched, and its store method is invoked
 * reflectively. Then a page, a reference entry and a binary variant have their publication ids
 * swapped to virtual ids and back, under a wrapper key on that same storage. It ends by reserving
 * a virtual id, and by turning a keyword and page content into object keys and back.
 */
import com.telmerex.data.CharacterDataString;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.BinaryVariantPK;
import com.telmerex.storage.Keyword;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.PublicationMapping;
import com.telmerex.storage.ReferenceEntry;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.BaseDAO;
import com.telmerex.storage.util.DAOUtil;
import com.telmerex.wrapper.model.WrapperKey;
import com.telmerex.wrapper.utils.MethodHandlerUtils;
import com.telmerex.wrapper.utils.ObjectKeyBuilder;
import com.telmerex.wrapper.utils.PublicationMappingUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Calls each job of the library on a few made-up entities and prints what comes back.
 */
public class WrapperExample {

    /**
     * Runs the example.
     * 
     * @param args
     *            - not used
     * @throws Exception
     *             if a job fails
     */
    public static void main(String[] args) throws Exception {
        // DAOUtil hands back the same DAO for storage "example" on every call, and that DAO
        // numbers virtual ids from the size of its in-memory list.
        BaseDAO dao = DAOUtil.getRightDAO("example", StorageTypeMapping.PUBLICATION_MAPPING.getConfigurationName());
        Method store = dao.getClass().getMethod("store", PublicationMapping.class);
        PublicationMapping mapping = new PublicationMapping();
        mapping.setRealPublicationId(99);
        mapping.setMappingKey("other-session");
        Object[] storeArgs = new Object[] {mapping};
        // store refuses a mapping without a mapping key, hence the key set above. On the still
        // empty store it sets virtual id 1 (list size 0 plus 1) and returns the same mapping, so
        // the cast holds.
        PublicationMapping stored = (PublicationMapping) MethodHandlerUtils.invokeMethod(dao, store, storeArgs);
        System.out.println("invokeMethod store: virtual id " + stored.getVirtualPublicationId());
        // getArgument counts positions from one: position 1 is the mapping itself, and position 2,
        // past the end of the one-element array, gives null.
        System.out.println("getArgument 1 is the mapping: " + (MethodHandlerUtils.getArgument(storeArgs, 1) == mapping)
                + ", 2: " + MethodHandlerUtils.getArgument(storeArgs, 2));
        // store carries @WriteOperation and not @RemoveOperation, so this prints true and then
        // false.
        System.out.println("isWriteOperation store: " + MethodHandlerUtils.isWriteOperation(store)
                + ", isRemoveOperation store: " + MethodHandlerUtils.isRemoveOperation(store));

        PageMeta page = new PageMeta();
        page.setId(12);
        page.setPublicationId(5);
        page.setItemType(64);
        // PageMeta is Serializable through BaseEntity, so detachObject returns a separate copy:
        // this prints true and publication id 5.
        PageMeta copy = (PageMeta) MethodHandlerUtils.detachObject(page);
        System.out.println("detachObject: a copy " + (copy != page) + ", publicationId " + copy.getPublicationId());

        // The empty list collects the mappings this key takes on. The key shares storage "example"
        // with the DAO above, whose mapping under "other-session" already holds virtual id 1.
        WrapperKey wrapperKey = new WrapperKey(new ArrayList<PublicationMapping>(), "session-1", "example");
        ReferenceEntry reference = new ReferenceEntry();
        reference.setPublicationId(5);
        reference.setSourceItemUri("tcd:pub[5]/componentmeta[34]");
        reference.setTargetItemUri("tcd:pub[7]/componentmeta[35]");
        BinaryVariant variant = new BinaryVariant();
        variant.setBinaryVariantId(new BinaryVariantPK());
        variant.getBinaryVariantId().setPublicationId(7);
        variant.getBinaryVariantId().setBinaryId(3);
        // Each call rewrites in place: the page's publication id, the reference's publication id
        // and the pub[...] part of both its URIs, and the variant's id inside its key.
        MethodHandlerUtils.injectVirtualPublicationId(wrapperKey, page);
        MethodHandlerUtils.injectVirtualPublicationId(wrapperKey, reference);
        MethodHandlerUtils.injectVirtualPublicationId(wrapperKey, variant);
        System.out.println("injectVirtualPublicationId: " + describe(page, reference, variant));
        // With the same key, the ids go back to the real ones, 5 and 7, and the URIs return to
        // their first form.
        MethodHandlerUtils.injectRealPublicationId(wrapperKey, page);
        MethodHandlerUtils.injectRealPublicationId(wrapperKey, reference);
        MethodHandlerUtils.injectRealPublicationId(wrapperKey, variant);
        System.out.println("injectRealPublicationId: " + describe(page, reference, variant));

        // Reserves a virtual id for real publication 9 under this key, then reads it back so the
        // printout can be compared with 9.
        Integer virtualId = PublicationMappingUtils.reserveNewVirtualPublicationId(wrapperKey, Integer.valueOf(9));
        System.out.println("reserveNewVirtualPublicationId 9: " + virtualId + ", getRealPublicationId "
                + virtualId + ": " + PublicationMappingUtils.getRealPublicationId(wrapperKey, virtualId.intValue()));

        Keyword keyword = new Keyword();
        keyword.setId(8);
        keyword.setPublicationId(5);
        keyword.setTaxonomyId(2);
        keyword.setItemType(1024);
        // Two unrelated types go through the same key builder: a keyword carrying a taxonomy id,
        // and page content carrying publication 5 and page 12.
        String keywordKey = ObjectKeyBuilder.buildObjectKey(keyword);
        String pageKey = ObjectKeyBuilder.buildObjectKey(new CharacterDataString(5, 12, "<p>Hello</p>"));
        System.out.println("buildObjectKey: " + keywordKey + " and " + pageKey);
        // objectKeyToObject builds a new Keyword from the key string alone, so its id and taxonomy
        // id show what the key kept.
        Keyword rebuilt = (Keyword) ObjectKeyBuilder.objectKeyToObject(keywordKey);
        System.out.println("objectKeyToObject: keyword " + rebuilt.getId() + " of taxonomy " + rebuilt.getTaxonomyId());
        System.out.println("getPublicationIdOrTechnicalKey: " + ObjectKeyBuilder.getPublicationIdOrTechnicalKey(keywordKey));
    }

    /**
     * The variant's publication id is read through its key, so it reflects any rewrite of that
     * key.
     */
    private static String describe(PageMeta page, ReferenceEntry reference, BinaryVariant variant) {
        return "page " + page.getPublicationId() + ", reference " + reference.getSourceItemUri() + " -> "
                + reference.getTargetItemUri() + ", binary variant " + variant.getPublicationId();
    }

}
