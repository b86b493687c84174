package com.telmerex.storage;

/**
 * The kinds of storage, each with the configuration name its DAO is looked up by.
 */
public enum StorageTypeMapping {

    /**
     * The store of publication mappings.
     */
    PUBLICATION_MAPPING("PublicationMapping");

    /**
     * DAOUtil.getRightDAO compares the requested type mapping against this exact string.
     */
    private final String configurationName;

    private StorageTypeMapping(String configurationName) {
        this.configurationName = configurationName;
    }

    /**
     * Getter for the configuration name.
     * 
     * @return the name a DAO of this kind is looked up by
     */
    public String getConfigurationName() {
        return configurationName;
    }

}
