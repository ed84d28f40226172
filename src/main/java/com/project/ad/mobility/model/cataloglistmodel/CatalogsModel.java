package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One catalog row of the sync screen: the request type and the status of its last request.
 */
public class CatalogsModel {

    private final String catalogName;
    private final String catalogDate;
    private final String catalogStatus;
    private final String catalogCode;
    private final String catalogStatusCode;
    private boolean catalogCheckBoxState;

    /**
     * A null status code (catalog never synced) is stored as "", because the adapter switches on
     * it.
     */
    public CatalogsModel(String catalogName, String catalogDate, String catalogStatus, String catalogCode,
                         String catalogStatusCode, boolean catalogCheckBoxState) {
        this.catalogName = catalogName;
        this.catalogDate = catalogDate;
        this.catalogStatus = catalogStatus;
        this.catalogCode = catalogCode;
        this.catalogStatusCode = catalogStatusCode == null ? "" : catalogStatusCode;
        this.catalogCheckBoxState = catalogCheckBoxState;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getCatalogDate() {
        return catalogDate;
    }

    public String getCatalogStatus() {
        return catalogStatus;
    }

    public String getCatalogCode() {
        return catalogCode;
    }

    public String getCatalogStatusCode() {
        return catalogStatusCode;
    }

    public boolean isCatalogCheckBoxState() {
        return catalogCheckBoxState;
    }

    public void setCatalogCheckBoxState(boolean catalogCheckBoxState) {
        this.catalogCheckBoxState = catalogCheckBoxState;
    }
}
