/*
 * Holds one mpz entry of a work order task as Strings, built through either of two constructors.
 * The six-argument form sets mpzID, mpzName, unitID, unitCode, cnt and mpzUserFact and leaves
 * workOrderTaskID, workOrderID, mpzEllipseFact, errorCnt and statusID null; the eleven-argument
 * form sets every field. Setters can fill the remaining fields afterward.
 */
package com.project.ad.mobility.model.modeltab.worktask;

public class WorkOrderTaskMpzModel {
    private String mpzID;
    private String workOrderTaskID;
    private String mpzName;
    private String unitID;
    private String cnt;
    private String workOrderID;
    private String unitCode;
    /**
     * The six-argument constructor sets mpzUserFact but not mpzEllipseFact, so the latter stays
     * null there until it is set.
     */
    private String mpzUserFact;
    private String mpzEllipseFact;
    private String errorCnt;
    private String statusID;

    /**
     * Both constructors put unitCode before cnt, although the fields declare cnt first.
     */
    public WorkOrderTaskMpzModel(String mpzID, String mpzName, String unitID, String unitCode, String cnt, String mpzUserFact)
    {
        this.mpzID = mpzID;
        this.mpzName = mpzName;
        this.unitID = unitID;
        this.unitCode = unitCode;
        this.cnt = cnt;
        this.mpzUserFact = mpzUserFact;
    }

    /**
     * workOrderID sits second here, between mpzID and mpzName, so moving a call from the
     * six-argument form means inserting it at that position; appending the new values at the end
     * instead still compiles, since every parameter is a String, but mpzName would then land in
     * workOrderID.
     */
    public WorkOrderTaskMpzModel(String mpzID, String workOrderID, String mpzName,
                                 String unitID,  String unitCode,String cnt,
                                 String workOrderTaskID, String mpzUserFact, String mpzEllipseFact, String errorCnt, String statusID)
    {
        this.mpzID = mpzID;
        this.workOrderID = workOrderID;
        this.mpzName = mpzName;
        this.unitID = unitID;
        this.unitCode = unitCode;
        this.cnt = cnt;
        this.workOrderTaskID = workOrderTaskID;
        this.mpzUserFact = mpzUserFact;
        this.mpzEllipseFact = mpzEllipseFact;
        this.errorCnt = errorCnt;
        this.statusID = statusID;
    }

    public String getMpzID(){return mpzID;}
    public void setMpzID(String mpzID){this.mpzID = mpzID;}

    public String getWorkOrderID(){return workOrderID;}
    public void setWorkOrderID(String workOrderID){this.workOrderID = workOrderID;}

    public String getMpzName(){return mpzName;}
    public void setMpzName(String mpzName){this.mpzName = mpzName;}

    public String getUnitID(){return unitID;}
    public void setUnitID(String unitID){this.unitID = unitID;}

    public String getCnt(){return cnt;}
    public void setCnt(String cnt){this.cnt = cnt;}

    public String getWorkOrderTaskID(){return workOrderTaskID;}
    public void setWorkOrderTaskID(String workOrderTaskID){this.workOrderTaskID = workOrderTaskID;}

    public String getMpzUserFact(){return mpzUserFact;}
    public void setMpzUserFact(String mpzUserFact){this.mpzUserFact = mpzUserFact;}

    public String getUnitCode(){return unitCode;}
    public void setUnitCode(String unitCode){this.unitCode = unitCode;}

    public String getMpzEllipseFact(){return mpzEllipseFact;}
    public void setMpzEllipseFact(String mpzEllipseFact){this.mpzEllipseFact = mpzEllipseFact;}

    public String getErrorCnt(){return errorCnt;}
    public void setErrorCnt(String errorCnt){this.errorCnt = errorCnt;}

    public String getStatusID(){return statusID;}
    public void setStatusID(String statusID){this.statusID = statusID;}
}
