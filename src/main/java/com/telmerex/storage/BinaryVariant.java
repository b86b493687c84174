package com.telmerex.storage;

/**
 * A variant of a binary; its publication, binary and variant ids are those of its key.
 */
public class BinaryVariant extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Every getter below reads through this key. While it is null they throw NullPointerException,
     * so set it before reading any id.
     */
    private BinaryVariantPK binaryVariantId;

    /**
     * Constructor.
     */
    public BinaryVariant() {
    }

    /**
     * Getter for the key.
     * 
     * @return the binaryVariantId
     */
    public BinaryVariantPK getBinaryVariantId() {
        return binaryVariantId;
    }

    /**
     * Setter for the key.
     * 
     * @param binaryVariantId
     *            the binaryVariantId to set
     */
    public void setBinaryVariantId(BinaryVariantPK binaryVariantId) {
        this.binaryVariantId = binaryVariantId;
    }

    /**
     * Getter for the publication id, read from the key.
     * 
     * @return the publicationId
     */
    public int getPublicationId() {
        return binaryVariantId.getPublicationId();
    }

    /**
     * Getter for the binary id, read from the key.
     * 
     * @return the binaryId
     */
    public int getBinaryId() {
        return binaryVariantId.getBinaryId();
    }

    /**
     * Getter for the variant id, read from the key.
     * 
     * @return the variantId
     */
    public String getVariantId() {
        return binaryVariantId.getVariantId();
    }

    /**
     * Getter for the primary key.
     * 
     * @return the binaryVariantId
     */
    @Override
    public Object getPK() {
        // Returns the held key itself, so setters called on it change this entity's ids.
        return binaryVariantId;
    }

}
