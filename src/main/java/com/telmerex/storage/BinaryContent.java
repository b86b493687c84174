package com.telmerex.storage;

/**
 * The content of a binary variant.
 */
public class BinaryContent extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private int publicationId;

    private int binaryId;

    /**
     * Unlike BinaryVariant, the three ids are held here as fields and not inside a key object.
     */
    private String variantId;

    /**
     * Constructor.
     */
    public BinaryContent() {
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

    /**
     * Getter for the primary key.
     * 
     * @return a new key holding the publication, binary and variant ids
     */
    @Override
    public Object getPK() {
        // A new key is built on every call, so changing the returned key never changes this
        // entity. A null variantId is copied into the key as null.
        BinaryVariantPK pk = new BinaryVariantPK();
        pk.setPublicationId(publicationId);
        pk.setBinaryId(binaryId);
        pk.setVariantId(variantId);
        return pk;
    }

}
