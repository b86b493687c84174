package com.telmerex.storage;

/**
 * A structure group, which orders the pages of a publication.
 */
public class StructureGroup extends ItemMeta {

    private static final long serialVersionUID = 1L;

    /**
     * Not part of the key; getPK uses only the publication id and the id from ItemMeta.
     */
    private int taxonomyId;

    /**
     * Getter for the taxonomy id.
     * 
     * @return the taxonomyId
     */
    public int getTaxonomyId() {
        return taxonomyId;
    }

    /**
     * Setter for the taxonomy id.
     * 
     * @param taxonomyId
     *            the taxonomyId to set
     */
    public void setTaxonomyId(int taxonomyId) {
        this.taxonomyId = taxonomyId;
    }

}
