/*
 * Maps a JSON payload for work order types: an envelope of error, status and request fields, plus
 * a send_json array read into a list of nested SendJson rows. Gson binds each field through its
 * @SerializedName key, so the JSON key, not the Java name, is what must match the wire. The
 * getters and setters only store and return values, with no checks or conversion. Every field is a
 * String, a boxed Integer or a List, so any key missing from the payload leaves its field null.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncModelWorkOrderType {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    /**
     * Kept as an Integer rather than an int, so an absent err_code gives null instead of 0.
     * Unboxing it into an int without a null check throws NullPointerException.
     */
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Stays null when the payload has no send_json key, because Gson leaves absent fields at their
     * initial value. An empty JSON array gives an empty list instead, so callers must check for
     * null before iterating.
     */
    @SerializedName("send_json")
    @Expose
    private List<SyncModelWorkOrderType.SendJson> sendJson = null;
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
     * Read as a plain JSON string and not parsed further, unlike send_json, which becomes typed
     * objects. If the payload puts an object or array under this key, Gson fails the parse instead
     * of reading it.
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

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing rows through it changes
     * this object.
     */
    public List<SyncModelWorkOrderType.SendJson> getSendJson() {
        return sendJson;
    }

    public void setSendJson(List<SyncModelWorkOrderType.SendJson> sendJson) {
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
     * A non-static inner class, so each instance belongs to an enclosing SyncModelWorkOrderType.
     * Building one by hand needs an outer instance, as in outer.new SendJson().
     */
    public class SendJson {

        /**
         * is_active arrives as a JSON number. A boxed Integer keeps an absent key (null) apart
         * from every real value.
         */
        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        /**
         * rowversion and version are separate keys, both kept as plain strings. Nothing here
         * compares or parses them.
         */
        @SerializedName("rowversion")
        @Expose
        private String rowversion;
        @SerializedName("work_order_type")
        @Expose
        private String workOrderType;
        @SerializedName("request_ensoft_id")
        @Expose
        private Integer requestEnsoftId;
        @SerializedName("work_order_type_id")
        @Expose
        private Integer workOrderTypeId;
        @SerializedName("work_order_type_desc")
        @Expose
        private String workOrderTypeDesc;
        @SerializedName("version")
        @Expose
        private String version;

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

        public String getWorkOrderType() {
            return workOrderType;
        }

        public void setWorkOrderType(String workOrderType) {
            this.workOrderType = workOrderType;
        }

        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }

        public Integer getWorkOrderTypeId() {
            return workOrderTypeId;
        }

        public void setWorkOrderTypeId(Integer workOrderTypeId) {
            this.workOrderTypeId = workOrderTypeId;
        }

        public String getWorkOrderTypeDesc() {
            return workOrderTypeDesc;
        }

        public void setWorkOrderTypeDesc(String workOrderTypeDesc) {
            this.workOrderTypeDesc = workOrderTypeDesc;
        }
    }
}
