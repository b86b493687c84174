package com.telmerex.storage.util;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.BaseDAO;
import com.telmerex.storage.dao.PublicationMappingDAO;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the DAOs of each storage.
 */
public final class DAOUtil {

    /**
     * DAOs are created on first use and never removed, so they live as long as this class.
     */
    private static final Map<String, PublicationMappingDAO> PUBLICATION_MAPPING_DAOS = new HashMap<String, PublicationMappingDAO>();

    /**
     * Constructor.
     */
    private DAOUtil() {
    }

    /**
     * Gets the DAO of a storage for a type mapping; the same DAO is handed out for the same
     * storage id.
     * 
     * @param storageId
     *            - The storage id
     * @param typeMapping
     *            - The configuration name of the type mapping
     * @return the DAO
     * @throws StorageException
     *             if no DAO serves the type mapping
     */
    public static synchronized BaseDAO getRightDAO(String storageId, String typeMapping) throws StorageException {
        // A null type mapping also fails this check and throws.
        if (!StorageTypeMapping.PUBLICATION_MAPPING.getConfigurationName().equals(typeMapping)) {
            throw new StorageException("No DAO for type mapping " + typeMapping);
        }
        // synchronized makes this lookup and the put below one step. Two callers therefore can't
        // create two DAOs for the same storage id.
        PublicationMappingDAO dao = PUBLICATION_MAPPING_DAOS.get(storageId);
        if (dao == null) {
            dao = new PublicationMappingDAO();
            // A null storage id is a valid HashMap key and gets its own DAO.
            PUBLICATION_MAPPING_DAOS.put(storageId, dao);
        }
        return dao;
    }

}
