package com.telmerex.storage;

/**
 * A publication, identified by its id.
 */
public class Publication extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private int id;

    /**
     * Constructor.
     * 
     * @param id
     *            - The publication id
     */
    public Publication(int id) {
        this.id = id;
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
     * Getter for the primary key.
     * 
     * @return the id, as an Integer
     */
    @Override
    public Object getPK() {
        // The key is the id boxed as an Integer, read at call time.
        return Integer.valueOf(id);
    }

}
