/*
 * Holds one work order as a mutable bean in which every field is a String, including dates, counts
 * and flags, so nothing is parsed or checked here. It can be filled in one step through the
 * 22-argument constructor, or built empty and then filled through setters. The full constructor
 * skips imageResource and isChecked, so those two can only be given through their setters.
 * getStatusCode is the one accessor that swaps a null field for an empty string; every other
 * getter returns the field exactly as stored.
 */
package com.project.ad.mobility.model.modeltab;

/**
 * The worktask package holds a separate WorkOrderTaskModel with different fields, so the import
 * must name this package to reach these accessors.
 */
public class WorkOrderTaskModel  {

    private String workOrderId;
    private String workOrderDesc;
    /**
     * Not a constructor parameter; stays null until setImageResource is called.
     */
    private String imageResource;
    private String workOrderCode ;
    private String equipmentID;
    private String equipmentName;
    private String equipmentCode;
    private String workOrderType;
    private String workOrderTypeDesc;
    private String maintType;
    private String maintTypeDesc;
    private String beginDate;
    private String endDate;
    private String unitCnt;
    private String unitCode;
    private String favorite;
    private String curator;

    /**
     * Kept apart from workOrderStatusCode; each is filled from its own constructor argument and
     * neither is derived from the other.
     */
    private String statusCode;
    private String workOrderStatusID;
    private String errorCnt;
    private String isUserCreated;
    private String workOrderStatusCode;

    /**
     * Like imageResource, this field has no parameter in the full constructor and stays null until
     * setIsChecked is called.
     */
    private String isChecked;
    private String dateCreate;


    /**
     * Arguments are assigned by position and all are Strings, so swapping two of them, say
     * beginDate and endDate, still compiles and stores each value in the other field; the order
     * follows the field declarations with imageResource and isChecked left out.
     */
    public WorkOrderTaskModel(String workOrderId, String workOrderDesc, String workOrderCode, String equipmentID,
                              String equipmentName, String equipmentCode, String workOrderType, String workOrderTypeDesc,
                              String maintType, String maintTypeDesc, String beginDate, String endDate, String unitCnt,
                              String unitCode, String favorite, String curator, String statusCode, String workOrderStatusID,
                              String errorCnt, String isUserCreated, String workOrderStatusCode,
                              String dateCreate)
    {
        this.workOrderId = workOrderId;
        this.workOrderDesc = workOrderDesc;
        this.workOrderCode = workOrderCode;
        this.equipmentID = equipmentID;
        this.equipmentName = equipmentName;
        this.equipmentCode = equipmentCode;
        this.workOrderType = workOrderType;
        this.workOrderTypeDesc = workOrderTypeDesc;
        this.maintType = maintType;
        this.maintTypeDesc = maintTypeDesc;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.unitCnt = unitCnt;
        this.unitCode = unitCode;
        this.favorite = favorite;
        this.curator = curator;
        this.statusCode = statusCode;
        this.workOrderStatusID = workOrderStatusID;
        this.errorCnt = errorCnt;
        this.isUserCreated = isUserCreated;
        this.workOrderStatusCode = workOrderStatusCode;

        // dateCreate comes right after workOrderStatusCode because isChecked, which sits between
        // them in the field list, has no parameter.
        this.dateCreate = dateCreate;
    }

    /**
     * Leaves every field null, so until setters run, getStatusCode returns an empty string and
     * every other getter returns null.
     */
    public WorkOrderTaskModel() {

    }

    public String getWorkOrderId(){return workOrderId;}
    public void setWorkOrderId(String workOrderId){this.workOrderId = workOrderId;}

    public String getWorkOrderDesc(){return workOrderDesc;}
    public void setWorkOrderDesc(String workOrderDesc){this.workOrderDesc = workOrderDesc;}

    public String getWorkOrderCode(){return workOrderCode;}
    public void setWorkOrderCode(String workOrderCode){this.workOrderCode = workOrderCode;}

    public String getEquipmentName(){return equipmentName;}
    public void setEquipmentName(String equipmentName){this.equipmentName = equipmentName;}

    public String getEquipmentCode(){return equipmentCode;}
    public void setEquipmentCode(String equipmentCode){this.equipmentCode = equipmentCode;}

    public String getWorkOrderType(){return workOrderType;}
    public void setWorkOrderType(String workOrderType){this.workOrderType = workOrderType;}

    public String getWorkOrderTypeDesc(){return workOrderTypeDesc;}
    public void setWorkOrderTypeDesc(String workOrderTypeDesc){this.workOrderTypeDesc = workOrderTypeDesc;}

    public String getMaintType(){return maintType;}
    public void setMaintType(String maintType){this.maintType = maintType;}

    public String getMaintTypeDesc(){return maintTypeDesc;}
    public void setMaintTypeDesc(String maintTypeDesc){this.maintTypeDesc = maintTypeDesc;}

    public String getBeginDate(){return beginDate;}
    public void setBeginDate(String beginDate){this.beginDate = beginDate;}

    public String getEndDate(){return endDate;}
    public void setEndDate(String endDate){this.endDate = endDate;}

    public String getUnitCnt(){return unitCnt;}
    public void setUnitCnt(String unitCnt){this.unitCnt = unitCnt;}

    public String getUnitCode(){return unitCode;}
    public void setUnitCode(String unitCode){this.unitCode = unitCode;}

    public String getFavorite(){return favorite;}
    public void setFavorite(String favorite){this.favorite = favorite;}

    public String getCurator(){return curator;}
    public void setCurator(String curator){this.curator = curator;}

    /**
     * Turns null into an empty string on read, so callers can call equals on the result without a
     * null check; after setStatusCode(null) this returns an empty string, while
     * getWorkOrderStatusCode on a default-built object returns null.
     */
    public String getStatusCode(){ if (statusCode==null) return "";
        else return statusCode;}

    /**
     * Stores the argument as given, null included; the swap to an empty string happens only on
     * read, so the field itself can still be null.
     */
    public void setStatusCode(String statusCode){this.statusCode = statusCode;}

    public String getIsChecked(){return isChecked;}
    public void setIsChecked(String isChecked){this.isChecked = isChecked;}

    public String getImageResource(){return imageResource;}
    public void setImageResource(String imageResource){this.imageResource = imageResource;}

    public String getEquipmentID(){return equipmentID;}
    public void setEquipmentID(String equipmentID){this.equipmentID = equipmentID;}

    public String getWorkOrderStatusID(){return workOrderStatusID;}
    public void setWorkOrderStatusID(String workOrderStatusID){this.workOrderStatusID = workOrderStatusID;}

    public String getErrorCnt(){return errorCnt;}
    public void setErrorCnt(String errorCnt){this.errorCnt = errorCnt;}

    public String getIsUserCreated(){return isUserCreated;}
    public void setIsUserCreated(String isUserCreated){this.isUserCreated = isUserCreated;}

    public String getWorkOrderStatusCode(){return workOrderStatusCode;}
    public void setWorkOrderStatusCode(String workOrderStatusCode){this.workOrderStatusCode = workOrderStatusCode;}

    public String getDateCreate(){return dateCreate;}
    public void setDateCreate(String dateCreate){this.dateCreate = dateCreate;}
}
