package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the div catalog sync response. The header fields match those of the other sync
 * models, and the catalog rows come in send_json.
 */
public class SyncModelDiv {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    /**
     * Boxed Integer: an absent err_code stays null, and unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Null when send_json is absent from the response, so check before iterating. The getter
     * returns this same list, not a copy.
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
     * Typed as String, so only a JSON string or number fills it. An object or array under
     * receive_json fails the parse.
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

    /**
     * @return The errMsg
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * @param errMsg The err_msg
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * @return The errCode
     */
    public Integer getErrCode() {
        return errCode;
    }

    /**
     * @param errCode The err_code
     */
    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    /**
     * @return The sendJson
     */
    public List<SendJson> getSendJson() {
        return sendJson;
    }

    /**
     * @param sendJson The send_json
     */
    public void setSendJson(List<SendJson> sendJson) {
        this.sendJson = sendJson;
    }


    /**
     * @return The dateCreate
     */
    public String getDateCreate() {
        return dateCreate;
    }

    /**
     * @param dateCreate The date_create
     */
    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    /**
     * @return The requestNum
     */
    public Integer getRequestNum() {
        return requestNum;
    }

    /**
     * @param requestNum The request_num
     */
    public void setRequestNum(Integer requestNum) {
        this.requestNum = requestNum;
    }

    /**
     * @return The statusCode
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode The status_code
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * @return The statusName
     */
    public String getStatusName() {
        return statusName;
    }

    /**
     * @param statusName The status_name
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * @return The receiveJson
     */
    public String getReceiveJson() {
        return receiveJson;
    }

    /**
     * @param receiveJson The receive_json
     */
    public void setReceiveJson(String receiveJson) {
        this.receiveJson = receiveJson;
    }

    /**
     * @return The requestTypeCode
     */
    public String getRequestTypeCode() {
        return requestTypeCode;
    }

    /**
     * @param requestTypeCode The request_type_code
     */
    public void setRequestTypeCode(String requestTypeCode) {
        this.requestTypeCode = requestTypeCode;
    }

    /**
     * @return The requestTypeName
     */
    public String getRequestTypeName() {
        return requestTypeName;
    }

    /**
     * @param requestTypeName The request_type_name
     */
    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }

    /**
     * Non-static inner class, so code outside needs an enclosing instance to build one, as in
     * div.new SendJson(). Compare the static SendJson in SyncModelMaintType, which needs none.
     */
    public class SendJson {

        @SerializedName("div_id")
        @Expose
        private Integer divId;
        @SerializedName("version")
        @Expose
        private String version;
        @SerializedName("div_code")
        @Expose
        private String divCode;
        @SerializedName("div_name")
        @Expose
        private String divName;
        /**
         * Integer rather than boolean. The server value must be a JSON number such as 1, and a
         * JSON true or false fails to parse.
         */
        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        /**
         * Held as an opaque String. This class only stores and returns it and never compares or
         * decodes it.
         */
        @SerializedName("rowversion")
        @Expose
        private String rowversion;
        /**
         * Null when the key is missing. Unboxing into an int without a check throws
         * NullPointerException.
         */
        @SerializedName("request_ensoft_id")
        @Expose
        private Integer requestEnsoftId;

        /**
         * @return The divId
         */
        public Integer getDivId() {
            return divId;
        }

        /**
         * @param divId The div_id
         */
        public void setDivId(Integer divId) {
            this.divId = divId;
        }

        /**
         * @return The version
         */
        public String getVersion() {
            return version;
        }

        /**
         * @param version The version
         */
        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * @return The divCode
         */
        public String getDivCode() {
            return divCode;
        }

        /**
         * @param divCode The div_code
         */
        public void setDivCode(String divCode) {
            this.divCode = divCode;
        }

        /**
         * @return The divName
         */
        public String getDivName() {
            return divName;
        }

        /**
         * @param divName The div_name
         */
        public void setDivName(String divName) {
            this.divName = divName;
        }

        /**
         * @return The isActive
         */
        public Integer getIsActive() {
            return isActive;
        }

        /**
         * @param isActive The is_active
         */
        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

        /**
         * @return The rowversion
         */
        public String getRowversion() {
            return rowversion;
        }

        /**
         * @param rowversion The rowversion
         */
        public void setRowversion(String rowversion) {
            this.rowversion = rowversion;
        }

        /**
         * @return The requestEnsoftId
         */
        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        /**
         * @param requestEnsoftId The request_ensoft_id
         */
        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }

    }
}
