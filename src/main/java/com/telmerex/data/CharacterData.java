package com.telmerex.data;

/**
 * The character content of a page.
 */
public interface CharacterData {

    /**
     * Getter for the page id.
     * 
     * @return the id of the page
     */
    int getId();

    /**
     * Getter for the publication id.
     * 
     * @return the id of the publication of the page
     */
    int getPublicationId();

}
