package com.telmerex.storage;

import java.io.Serializable;

/**
 * The key of a binary variant: the publication, the binary and the variant.
 */
public class BinaryVariantPK implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All three fields together form the key. They default to 0, 0 and null until set.
     */
    private int publicationId;

    private int binaryId;

    /**
     * May be null or blank; BinaryVariantUtils.isEmptyVariantId treats both as empty.
     */
    private String variantId;

    /**
     * Constructor.
     */
    public BinaryVariantPK() {
    }

    /**
     * Getter for the publication id.
     * 
     * @return the publicationId
     */
    public int getPublicationId() {
        return publicationId;
    }

    /**
     * Setter for the publication id.
     * 
     * @param publicationId
     *            the publicationId to set
     */
    public void setPublicationId(int publicationId) {
        this.publicationId = publicationId;
    }

    /**
     * Getter for the binary id.
     * 
     * @return the binaryId
     */
    public int getBinaryId() {
        return binaryId;
    }

    /**
     * Setter for the binary id.
     * 
     * @param binaryId
     *            the binaryId to set
     */
    public void setBinaryId(int binaryId) {
        this.binaryId = binaryId;
    }

    /**
     * Getter for the variant id.
     * 
     * @return the variantId
     */
    public String getVariantId() {
        return variantId;
    }

    /**
     * Setter for the variant id.
     * 
     * @param variantId
     *            the variantId to set
     */
    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

}
