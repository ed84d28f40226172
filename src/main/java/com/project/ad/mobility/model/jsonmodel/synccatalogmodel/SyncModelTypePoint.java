/*
 * Represents one Gson-mapped JSON envelope whose "send_json" array lists type points. Top-level
 * request, status, error and timestamp keys land in the outer fields, and each array element
 * becomes a SendJson row. Unlike an inner class, that row type is a static nested class, so it can
 * be built on its own with new. All fields are @Expose-annotated and keyed by @SerializedName.
 * Missing keys therefore leave nulls, and wrongly spelled keys are silently ignored. Accessors
 * pass values through unchanged.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncModelTypePoint {



    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Explicitly starts as null, so a response without "send_json" yields a null list, not an
     * empty one.
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;

    /**
     * Plain text. Any date format is left to the code that reads it.
     */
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

    /**
     * Boxed, so the result is null when the payload lacked "err_code". Unboxing it would throw.
     */
    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public List<SendJson> getSendJson() {
        return sendJson;
    }

    /**
     * Stores the caller's list reference directly, so the caller and this object share one list.
     */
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
     * Static, so Java code can create rows with new SyncModelTypePoint.SendJson() without an outer
     * instance. Gson fills one per element of the "send_json" array.
     */
    public static class SendJson {

        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        @SerializedName("rowversion")
        @Expose
        private String rowversion;
        /**
         * Numeric id kept separately from typePointCode. The two arrive under different keys and
         * are never cross-checked.
         */
        @SerializedName("type_point_id")
        @Expose
        private Integer typePointId;
        @SerializedName("type_point_code")
        @Expose
        private String typePointCode;
        @SerializedName("type_point_name")
        @Expose
        private String typePointName;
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
         * Integer rather than boolean, so callers compare a number and must handle null when
         * "is_active" is absent.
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


        public Integer getTypePointId() {
            return typePointId;
        }

        public void setTypePointId(Integer typePointId) {
            this.typePointId = typePointId;
        }

        public String getTypePointCode() {
            return typePointCode;
        }

        public void setTypePointCode(String typePointCode) {
            this.typePointCode = typePointCode;
        }

        public String getTypePointName() {
            return typePointName;
        }

        public void setTypePointName(String typePointName) {
            this.typePointName = typePointName;
        }

        /**
         * Null when "request_ensoft_id" is missing from the row.
         */
        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }

    }
}
