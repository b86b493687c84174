package com.telmerex.wrapper.model;

import com.telmerex.storage.PublicationMapping;

import java.util.List;

/**
 * An unique key for each generated wrapper.
 */
public class WrapperKey {

    /**
     * The list is stored as given, not copied, so later changes by the caller show through this
     * key.
     */
    private List<PublicationMapping> publicationMappings;

    private String mappingKey;

    /**
     * Kept with the mapping key so that keys built from equal mappings can still be told apart by
     * storage.
     */
    private String storageId;

    /**
     * Constructor.
     * 
     * @param publicationMappings
     *            - The mappings of the virtual publications, used for this wrapper
     * @param mappingKey
     *            - A unique id that combines all virtual publication ids
     * @param storageId
     *            the storage id
     */
    public WrapperKey(List<PublicationMapping> publicationMappings, String mappingKey, String storageId) {
        // Any argument may be null; nothing here checks them.
        this.publicationMappings = publicationMappings;
        this.mappingKey = mappingKey;
        this.storageId = storageId;
    }

    /**
     * Getter for the publication mappings.
     * 
     * @return the publicationMappings
     */
    public List<PublicationMapping> getPublicationMappings() {
        return publicationMappings;
    }

    /**
     * Getter for the mapping key.
     * 
     * @return the mappingKey
     */
    public String getMappingKey() {
        return mappingKey;
    }

    /**
     * Getter for the storageId.
     * 
     * @return the storageId
     */
    public String getStorageId() {
        return storageId;
    }

}
