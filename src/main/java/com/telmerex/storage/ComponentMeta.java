package com.telmerex.storage;

/**
 * The metadata of a component.
 */
public class ComponentMeta extends ItemMeta {

    /**
     * Adds no fields; the ids and the key come from ItemMeta.
     */
    private static final long serialVersionUID = 1L;

}
