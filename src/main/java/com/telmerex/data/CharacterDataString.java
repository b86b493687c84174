package com.telmerex.data;

/**
 * Page content held as a String.
 */
public class CharacterDataString implements CharacterData {

    private final int publicationId;

    private final int id;

    private final String content;

    /**
     * Constructor.
     * 
     * @param publicationId
     *            - The publication id
     * @param id
     *            - The page id
     * @param content
     *            - The page content
     */
    public CharacterDataString(int publicationId, int id, String content) {
        // All fields are final, so an instance never changes after construction.
        this.publicationId = publicationId;
        this.id = id;
        this.content = content;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPublicationId() {
        return publicationId;
    }

}
