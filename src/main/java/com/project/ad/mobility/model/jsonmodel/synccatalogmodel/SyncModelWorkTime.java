/*
 * Maps the JSON payload for work times: the same envelope keys as SyncModelWorkOrderType, plus a
 * send_json array read into a list of nested SendJson rows holding id, code, name, activity and
 * version fields. Gson fills each field by its @SerializedName key. The accessors only read and
 * write those fields.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The envelope keys match SyncModelWorkOrderType key for key, but the two classes share no base
 * type. A change to the envelope shape has to be made in each class separately.
 */
public class SyncModelWorkTime {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Null when send_json is missing, since Gson leaves the initial null in place. An empty array
     * instead gives an empty list, so iterating without a null check fails only in the missing
     * case.
     */
    @SerializedName("send_json")
    @Expose
    private List<SyncModelWorkTime.SendJson> sendJson = null;
    /**
     * Held as the raw string from the payload. No date parsing happens here, so any format check
     * falls to the caller.
     */
    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    /**
     * Because this is an Integer, a request_num with a fractional part, or one outside int range,
     * makes Gson fail the parse. A missing key gives null.
     */
    @SerializedName("request_num")
    @Expose
    private Integer requestNum;
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("status_name")
    @Expose
    private String statusName;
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

    public List<SyncModelWorkTime.SendJson> getSendJson() {
        return sendJson;
    }

    /**
     * Stores the given reference as is. Null is accepted and leaves sendJson null, and later
     * changes to the caller's list show through getSendJson.
     */
    public void setSendJson(List<SyncModelWorkTime.SendJson> sendJson) {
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
     * A non-static inner class, so each instance is tied to an outer SyncModelWorkTime. Manual
     * construction needs outer.new SendJson().
     */
    public class SendJson {

        /**
         * work_time_id and work_time_code are read independently. Nothing here checks that they
         * agree with each other or are unique across rows.
         */
        @SerializedName("work_time_id")
        @Expose
        private Integer workTimeId;
        @SerializedName("work_time_code")
        @Expose
        private String workTimeCode;
        @SerializedName("work_time_name")
        @Expose
        private String workTimeName;
        @SerializedName("request_ensoft_id")
        @Expose
        private Integer requestEnsoftId;
        /**
         * Numeric flag kept boxed, so a row without is_active reads as null rather than any
         * number. Unboxing it without a check throws NullPointerException.
         */
        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        @SerializedName("rowversion")
        @Expose
        private String rowversion;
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

        public Integer getWorkTimeId() {
            return workTimeId;
        }

        public void setWorkTimeId(Integer workTimeId) {
            this.workTimeId = workTimeId;
        }

        public String getWorkTimeCode() {
            return workTimeCode;
        }

        public void setWorkTimeCode(String workTimeCode) {
            this.workTimeCode = workTimeCode;
        }

        public String getWorkTimeName() {
            return workTimeName;
        }

        public void setWorkTimeName(String workTimeName) {
            this.workTimeName = workTimeName;
        }

        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }
    }
}
