package com.telmerex.storage;

/**
 * The metadata of an item of a publication.
 */
public class ItemMeta extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private int id;

    private int publicationId;

    /**
     * The item type is not part of the key, so two items differing only in type have equal ids.
     */
    private int itemType;

    /**
     * Constructor.
     */
    public ItemMeta() {
    }

    /**
     * Getter for the id.
     * 
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Setter for the id.
     * 
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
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
        // getPK reads this field on each call, so changing it changes every key built afterwards.
        this.publicationId = publicationId;
    }

    /**
     * Getter for the item type.
     * 
     * @return the itemType
     */
    public int getItemType() {
        return itemType;
    }

    /**
     * Setter for the item type.
     * 
     * @param itemType
     *            the itemType to set
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Getter for the primary key.
     * 
     * @return a new key of the publication id and the id
     */
    @Override
    public Object getPK() {
        // Publication id first, then id. An id is only unique within its publication.
        return new ItemMetaPK(publicationId, id);
    }

}
