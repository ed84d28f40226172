/*
 * Holds one requisition item as a name and three quantities, all kept as Strings.
 */
package com.project.ad.mobility.model.modeltab.worktask;

public class WorkOrderIssueRequisitionItemModel {

    private String mpzName;
    private String cntReq;
    private String cntIssued;
    private String cntToIssue;

    /**
     * No relation among cntReq, cntIssued and cntToIssue is checked or computed; values such as
     * 10, 4 and 9 are stored as given, so any arithmetic between them must happen where the values
     * are produced or read.
     */
    public WorkOrderIssueRequisitionItemModel(String mpzName, String cntReq, String cntIssued, String cntToIssue)
    {
        this.mpzName = mpzName;
        this.cntReq = cntReq;
        this.cntIssued = cntIssued;
        this.cntToIssue = cntToIssue;
    }


    public String getMpzName(){return mpzName;}
    public void setMpzName(String mpzName){this.mpzName = mpzName;}
    public String getCntReq(){return cntReq;}
    public void setCntReq(String cntReq){this.cntReq = cntReq;}
    public String getCntIssued(){return cntIssued;}
    public void setCntIssued(String cntIssued){this.cntIssued = cntIssued;}
    public String getCntToIssue(){return cntToIssue;}
    public void setCntToIssue(String cntToIssue){this.cntToIssue = cntToIssue;}
}
