/*
 * Mutable bean filled one column at a time through setters. Fields start as null, so any column
 * that is not set stays null. isActive is a boxed Integer rather than a boolean, so it can be
 * null.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of DIV_TAB for the division catalog screen.
 */
public class DivCatalogModel {

    private Integer divId;
    private String divName;
    private String divCode;
    private Integer isActive;

    public void setDivId(Integer divId) {
        this.divId = divId;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public String getDivCode() {
        return divCode;
    }

    public void setDivCode(String divCode) {
        this.divCode = divCode;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
