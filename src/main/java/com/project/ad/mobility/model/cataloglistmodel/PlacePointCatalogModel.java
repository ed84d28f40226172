/*
 * Mutable bean filled column by column through its setters. Anything not set stays null, including
 * isActive, which is held as a boxed Integer instead of a boolean and so has to be checked before
 * unboxing.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of place_point_tab for the place point catalog screen.
 */
public class PlacePointCatalogModel {

    private Integer placePointId;
    private String placePointName;
    private String placePointCode;
    private Integer isActive;

    public void setPlacePointId(Integer placePointId) {
        this.placePointId = placePointId;
    }

    public String getPlacePointName() {
        return placePointName;
    }

    public void setPlacePointName(String placePointName) {
        this.placePointName = placePointName;
    }

    public String getPlacePointCode() {
        return placePointCode;
    }

    public void setPlacePointCode(String placePointCode) {
        this.placePointCode = placePointCode;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
