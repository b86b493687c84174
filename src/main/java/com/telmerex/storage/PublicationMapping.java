package com.telmerex.storage;

/**
 * Maps a real publication id to the virtual publication id handed out under a mapping key.
 */
public class PublicationMapping {

    private int realPublicationId;

    /**
     * Stays 0 until PublicationMappingDAO.store sets it. Stored ids start at 1, so 0 means not
     * stored.
     */
    private int virtualPublicationId;

    /**
     * Must be non-null for store to accept the mapping. It tells apart the mappings of different
     * wrappers.
     */
    private String mappingKey;

    /**
     * Constructor.
     */
    public PublicationMapping() {
    }

    /**
     * Getter for the real publication id.
     * 
     * @return the realPublicationId
     */
    public int getRealPublicationId() {
        return realPublicationId;
    }

    /**
     * Setter for the real publication id.
     * 
     * @param realPublicationId
     *            the realPublicationId to set
     */
    public void setRealPublicationId(int realPublicationId) {
        this.realPublicationId = realPublicationId;
    }

    /**
     * Getter for the virtual publication id.
     * 
     * @return the virtualPublicationId
     */
    public int getVirtualPublicationId() {
        return virtualPublicationId;
    }

    /**
     * Setter for the virtual publication id.
     * 
     * @param virtualPublicationId
     *            the virtualPublicationId to set
     */
    public void setVirtualPublicationId(int virtualPublicationId) {
        this.virtualPublicationId = virtualPublicationId;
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
     * Setter for the mapping key.
     * 
     * @param mappingKey
     *            the mappingKey to set
     */
    public void setMappingKey(String mappingKey) {
        this.mappingKey = mappingKey;
    }

}
