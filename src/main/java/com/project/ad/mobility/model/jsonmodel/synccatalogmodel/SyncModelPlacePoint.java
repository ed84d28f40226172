/*
 * Holds one Gson-mapped JSON envelope whose "send_json" array lists place points. The outer fields
 * carry request number, type, status, error and timestamp values exactly as received. Each
 * @SerializedName fixes the JSON key, so a key spelled differently in the payload leaves its field
 * at null with no error. Integer fields are boxed for the same reason, so callers must tell a
 * missing value (null) apart from zero. The types only hold data; reading and writing happen
 * through plain accessors with no checks.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncModelPlacePoint {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Null until Gson finds a "send_json" key or setSendJson is called.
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
     * Stored as an unparsed String. Any structure inside it is left for the caller to interpret.
     */
    @SerializedName("receive_json")
    @Expose
    private String receiveJson;

    @SerializedName("request_type_code")
    @Expose
    private String requestTypeCode;

    /**
     * Pairs with requestTypeCode. Both are filled independently, so nothing keeps the code and the
     * name consistent.
     */
    @SerializedName("request_type_name")
    @Expose
    private String requestTypeName;


    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Returns null, not zero, when the payload had no "err_code".
     */
    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    /**
     * Hands out the live list rather than a copy, so edits by the caller change this envelope.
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
     * Row type for the "send_json" array. Because it is an inner class, creating one with new in
     * Java code needs an existing SyncModelPlacePoint instance.
     */
    public class SendJson {

        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        @SerializedName("rowversion")
        @Expose
        private String rowversion;
        /**
         * The code text and the numeric placePointId come from separate keys and are stored side
         * by side. Neither is derived from the other.
         */
        @SerializedName("place_point_code")
        @Expose
        private String placePointCode;
        @SerializedName("place_point_id")
        @Expose
        private Integer placePointId;
        @SerializedName("place_point_name")
        @Expose
        private String placePointName;
        @SerializedName("request_ensoft_id")
        @Expose
        private Integer requestEnsoftId;
        @SerializedName("version")
        @Expose
        private String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Null when "is_active" was missing from the row, so unboxing directly can throw.
         */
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


        public Integer getPlacePointId() {
            return placePointId;
        }

        public void setPlacePointId(Integer placePointId) {
            this.placePointId = placePointId;
        }

        public String getPlacePointCode() {
            return placePointCode;
        }

        public void setPlacePointCode(String placePointCode) {
            this.placePointCode = placePointCode;
        }

        public String getPlacePointName() {
            return placePointName;
        }

        public void setPlacePointName(String placePointName) {
            this.placePointName = placePointName;
        }

        /**
         * Boxed Integer like the other ids, so it is null when the row lacks "request_ensoft_id".
         */
        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }

    }

}
