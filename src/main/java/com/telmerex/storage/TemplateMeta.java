package com.telmerex.storage;

/**
 * The metadata of a template.
 */
public class TemplateMeta extends ItemMeta {

    /**
     * Adds no fields; the ids and the key come from ItemMeta.
     */
    private static final long serialVersionUID = 1L;

}
