/*
 * Mutable bean that setters fill field by field. Fields left unset stay null. isActive is a boxed
 * Integer, so comparing it with a number needs a null check first.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of node_code_tab for the node code catalog screen.
 */
public class NodeCodeCatalogModel {

    private Integer nodeCodeId;
    private String nodeCodeName;
    private String nodeCode;
    private Integer isActive;

    public void setNodeCodeId(Integer nodeCodeId) {
        this.nodeCodeId = nodeCodeId;
    }

    public String getNodeCodeName() {
        return nodeCodeName;
    }

    public void setNodeCodeName(String nodeCodeName) {
        this.nodeCodeName = nodeCodeName;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
