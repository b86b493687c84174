package com.telmerex.storage;

import java.io.Serializable;

/**
 * The base of every stored entity.
 */
public abstract class BaseEntity implements Serializable {

    /**
     * Subclasses return different key types: Integer, ItemMetaPK or BinaryVariantPK.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Getter for the primary key.
     * 
     * @return the key of this entity
     */
    public abstract Object getPK();

}
