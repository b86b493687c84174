package com.telmerex.storage;

import java.io.Serializable;

/**
 * The composite key of an item: its publication id and its id within that publication.
 */
public class ItemMetaPK implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are final, so a key can't change once built.
     */
    private final int publicationId;

    private final int id;

    /**
     * Constructor.
     * 
     * @param publicationId
     *            - The publication id
     * @param id
     *            - The item id
     */
    public ItemMetaPK(int publicationId, int id) {
        // Argument order is publication id, then item id.
        this.publicationId = publicationId;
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
     * Getter for the id.
     * 
     * @return the id
     */
    public int getId() {
        return id;
    }

}
