/*
 * Maps real publication ids to virtual session ids through the PublicationMapping list held by a
 * WrapperKey. A reservation reuses a matching mapping from that list, or stores a new one through
 * the DAO chosen by the key's storage id and then adds it to the list. The reverse lookup only
 * searches the in-memory list, so it finds just the mappings that were loaded into the key or
 * reserved on it.
 */
package com.telmerex.wrapper.utils;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.PublicationMapping;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.PublicationMappingDAO;
import com.telmerex.storage.util.DAOUtil;
import com.telmerex.wrapper.model.WrapperKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicationMappingUtils {

    private static final Logger log = LoggerFactory.getLogger(PublicationMappingUtils.class);

    /**
     * Reserve a new virtual publication id for the received real publication id.<br>
     * 
     * @param wrapperKey
     *            Wrapper key holding the existing publication mappings
     * @param realPublicationId
     *            Real publication id to be mapped to session publication id
     * @return Session publication id or null, if it could not be persisted
     */
    public static Integer reserveNewVirtualPublicationId(final WrapperKey wrapperKey, final Integer realPublicationId) {

        // The first mapping with the same real id wins; a null realPublicationId throws
        // NullPointerException at intValue.
        for (PublicationMapping mapping : wrapperKey.getPublicationMappings()) {
            if (mapping.getRealPublicationId() == realPublicationId.intValue()) {
                return mapping.getVirtualPublicationId();
            }
        }

        Integer sessionPublicationId = null;
        try {
            // The DAO is looked up on every new reservation from the key's storage id and the
            // publication mapping configuration name, then cast to PublicationMappingDAO.
            PublicationMappingDAO publicationMappingDAO = (PublicationMappingDAO) DAOUtil.getRightDAO(wrapperKey.getStorageId(), StorageTypeMapping.PUBLICATION_MAPPING.getConfigurationName());
            PublicationMapping publicationMapping = new PublicationMapping();
            publicationMapping.setRealPublicationId(realPublicationId);
            publicationMapping.setMappingKey(wrapperKey.getMappingKey());
            // The stored mapping carries the virtual id; only a positive id counts as a successful
            // reservation.
            publicationMapping = publicationMappingDAO.store(publicationMapping);
            if ((publicationMapping != null) && (publicationMapping.getVirtualPublicationId() > 0)) {
                log.debug("New session publication id was allocated: {}", publicationMapping.getVirtualPublicationId());
                sessionPublicationId = publicationMapping.getVirtualPublicationId();
                // Adding the mapping to the key lets the next call for the same real id return
                // from the loop without reaching storage.
                wrapperKey.getPublicationMappings().add(publicationMapping);
            } else {
                log.debug("For some reason, a new session publication id couldn't be retrieved!");
            }
        } catch (StorageException e) {
            // A storage failure is logged and null is returned, so callers must handle a null id.
            log.error("StorageException occurred while persisting PublicationMapping!", e);
        }
        return sessionPublicationId;

    }

    /**
     * Returns null when no mapping in the key has this virtual id; storage is never queried here.
     */
    public static Integer getRealPublicationId(WrapperKey wrapperKey, int virtualPublicationId) {

        for (PublicationMapping mapping : wrapperKey.getPublicationMappings()) {
            if (virtualPublicationId == mapping.getVirtualPublicationId()) {
                return mapping.getRealPublicationId();
            }
        }

        return null;
    }

}
