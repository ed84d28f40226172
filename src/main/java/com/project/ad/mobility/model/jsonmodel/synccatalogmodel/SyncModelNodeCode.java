/*
 * Maps one JSON envelope with Gson. The outer class holds the request, status and error keys, and
 * the "send_json" array becomes a list of nested SendJson rows, each carrying one node code.
 * @SerializedName ties every field to a fixed JSON key, so Java names can be renamed but the key
 * strings must match the payload exactly. Every field also carries @Expose, so a Gson built to
 * skip unexposed fields still reads and writes all of them. Nothing here validates or converts
 * values; getters and setters pass the raw fields through.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncModelNodeCode {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Stays null when the JSON has no "send_json" key, so check for null before iterating. An
     * empty JSON array gives an empty list instead.
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;

    /**
     * Kept as plain text with no date parsing, so its format is whatever the payload carried.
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

    /**
     * Held as a String and never parsed here, unlike send_json, which Gson expands into SendJson
     * objects.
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

    /**
     * May return null when "err_code" was absent. Unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes rows changes this object.
     */
    public List<SendJson> getSendJson() {
        return sendJson;
    }

    /**
     * Keeps the reference it is given without copying it, so later changes to that list show up
     * here.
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
     * One instance per element of the "send_json" array. The class is non-static, so Java code can
     * only create one through an enclosing instance, as in outer.new SendJson().
     */
    public class SendJson {

        /**
         * Typed as Integer rather than boolean, so the JSON value is numeric and null means the
         * key was missing.
         */
        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        @SerializedName("rowversion")
        @Expose
        private String rowversion;
        @SerializedName("node_code_id")
        @Expose
        private Integer nodeCodeId;
        @SerializedName("node_code")
        @Expose
        private String nodeCode;
        @SerializedName("node_code_name")
        @Expose
        private String nodeCodeName;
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
         * Can return null, so compare it with equals or check it before unboxing.
         */
        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

        public String getNodeCode() {
            return nodeCode;
        }

        public void setNodeCode(String nodeCode) {
            this.nodeCode = nodeCode;
        }

        public String getRowversion() {
            return rowversion;
        }

        public void setRowversion(String rowversion) {
            this.rowversion = rowversion;
        }

        public Integer getNodeCodeId() {
            return nodeCodeId;
        }

        public void setNodeCodeId(Integer nodeCodeId) {
            this.nodeCodeId = nodeCodeId;
        }

        public String getNodeCodeName() {
            return nodeCodeName;
        }

        public void setNodeCodeName(String nodeCodeName) {
            this.nodeCodeName = nodeCodeName;
        }

        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }

    }
}
