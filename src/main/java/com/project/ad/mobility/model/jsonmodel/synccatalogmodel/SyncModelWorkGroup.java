/*
 * Maps one JSON envelope through Gson. Request, status, error and timestamp keys sit on the outer
 * class, and the "send_json" array becomes a list of work group rows. Those rows carry the usual
 * id, text, version and activity fields plus a "div_id" number. Every field is tied to its JSON
 * key by @SerializedName and marked @Expose. Boxed Integer types keep absent values as null. No
 * logic sits here beyond getters and setters that expose the fields directly.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncModelWorkGroup {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Null when the key is absent and an empty list for an empty JSON array. Callers iterating it
     * must handle both.
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;

    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    @SerializedName("request_num")
    @Expose
    private Integer requestNum;

    @SerializedName("status_code")
    @Expose
    private String statusCode;

    @SerializedName("status_name")
    @Expose
    private String statusName;

    /**
     * Kept as a raw String. Its contents are not parsed into objects here.
     */
    @SerializedName("receive_json")
    @Expose
    private String receiveJson;

    @SerializedName("request_type_code")
    @Expose
    private String requestTypeCode;

    @SerializedName("request_type_name")
    @Expose
    private String requestTypeName;


    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Integer getErrCode() {
        return errCode;
    }

    /**
     * Accepts null, which clears the stored error code.
     */
    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    /**
     * Returns the same list instance that is stored, not a defensive copy.
     */
    public List<SendJson> getSendJson() {
        return sendJson;
    }

    public void setSendJson(List<SendJson> sendJson) {
        this.sendJson = sendJson;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Integer getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(Integer requestNum) {
        this.requestNum = requestNum;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getReceiveJson() {
        return receiveJson;
    }

    public void setReceiveJson(String receiveJson) {
        this.receiveJson = receiveJson;
    }

    public String getRequestTypeCode() {
        return requestTypeCode;
    }

    public void setRequestTypeCode(String requestTypeCode) {
        this.requestTypeCode = requestTypeCode;
    }

    public String getRequestTypeName() {
        return requestTypeName;
    }

    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }

    /**
     * One row per "send_json" element. It is a non-static inner class, so constructing it in Java
     * code requires an enclosing SyncModelWorkGroup, as in outer.new SendJson().
     */
    public class SendJson {

        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        @SerializedName("rowversion")
        @Expose
        private String rowversion;
        @SerializedName("work_group_id")
        @Expose
        private Integer workGroupId;
        /**
         * The "work_group" text is held apart from the numeric workGroupId and the workGroupDesc
         * text. All three are read from separate keys.
         */
        @SerializedName("work_group")
        @Expose
        private String workGroup;
        @SerializedName("work_group_desc")
        @Expose
        private String workGroupDesc;
        @SerializedName("request_ensoft_id")
        @Expose
        private Integer requestEnsoftId;
        /**
         * Extra numeric key in each row beside the shared ones. It is null when the payload omits
         * "div_id".
         */
        @SerializedName("div_id")
        @Expose
        private Integer divId;
        @SerializedName("version")
        @Expose
        private String version;

        /**
         * May return null, so unboxing into an int needs a null check first.
         */
        public Integer getDivId() {
            return divId;
        }

        public void setDivId(Integer divId) {
            this.divId = divId;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }


        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

        public String getRowversion() {
            return rowversion;
        }

        public void setRowversion(String rowversion) {
            this.rowversion = rowversion;
        }

        public String getWorkGroup() {
            return workGroup;
        }

        public void setWorkGroup(String workGroup) {
            this.workGroup = workGroup;
        }

        public Integer getWorkGroupId() {
            return workGroupId;
        }

        public void setWorkGroupId(Integer workGroupId) {
            this.workGroupId = workGroupId;
        }

        public String getWorkGroupDesc() {
            return workGroupDesc;
        }

        public void setWorkGroupDesc(String workGroupDesc) {
            this.workGroupDesc = workGroupDesc;
        }

        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }

    }
}
