package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.PublicationMapping;
import com.telmerex.storage.annotations.WriteOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * The store of publication mappings of one storage, kept in memory.
 */
public class PublicationMappingDAO implements BaseDAO {

    /**
     * Virtual ids are list positions plus one, so they run 1, 2, 3 in store order within one
     * storage.
     */
    private final List<PublicationMapping> mappings = new ArrayList<PublicationMapping>();

    /**
     * Gives the mapping the next virtual publication id of this store, keeps it and returns it.
     * 
     * @param mapping
     *            - The mapping to store; it must have a mapping key
     * @return the stored mapping, holding its new virtual publication id
     * @throws StorageException
     *             if the mapping has no mapping key
     */
    @WriteOperation
    public synchronized PublicationMapping store(PublicationMapping mapping) throws StorageException {
        // A null mapping fails here with NullPointerException before this check.
        if (mapping.getMappingKey() == null) {
            throw new StorageException("A publication mapping without a mapping key can not be stored");
        }
        // Example: with two mappings held, the next one gets 3. A mapping stored twice is added
        // twice with a new id.
        mapping.setVirtualPublicationId(mappings.size() + 1);
        mappings.add(mapping);
        return mapping;
    }

}
