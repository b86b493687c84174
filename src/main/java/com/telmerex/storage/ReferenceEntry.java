package com.telmerex.storage;

import java.io.Serializable;

/**
 * Records that one item references another, both named by reference URIs such as
 * "tcd:pub[12]/componentmeta[34]".
 */
public class ReferenceEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held apart from the URIs. Injecting publication ids rewrites this field and the tcd:pub[N]
     * part of both URIs.
     */
    private int publicationId;

    private String sourceItemUri;

    /**
     * A URI without a tcd:pub[N] part, such as "componentmeta[35]", is left unchanged by the
     * rewrite.
     */
    private String targetItemUri;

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
     * Getter for the URI of the referencing item.
     * 
     * @return the sourceItemUri
     */
    public String getSourceItemUri() {
        return sourceItemUri;
    }

    /**
     * Setter for the URI of the referencing item.
     * 
     * @param sourceItemUri
     *            the sourceItemUri to set
     */
    public void setSourceItemUri(String sourceItemUri) {
        this.sourceItemUri = sourceItemUri;
    }

    /**
     * Getter for the URI of the referenced item.
     * 
     * @return the targetItemUri
     */
    public String getTargetItemUri() {
        return targetItemUri;
    }

    /**
     * Setter for the URI of the referenced item.
     * 
     * @param targetItemUri
     *            the targetItemUri to set
     */
    public void setTargetItemUri(String targetItemUri) {
        this.targetItemUri = targetItemUri;
    }

}
