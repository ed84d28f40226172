/*
 * Holds a unit catalog sync response as Gson builds it: the request envelope fields, plus a list
 * of SendJson rows with one unit each. The class has getters only, because Gson sets the private
 * fields by reflection, and a key missing from the JSON leaves its field null.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the UNIT and WORK_UNIT catalog sync responses; the unit rows come in send_json.
 */
public class SyncModelUnit {

    /**
     * An Integer rather than an int, so a missing request_num reads as null, and unboxing it
     * throws NullPointerException.
     */
    @SerializedName("request_num")
    @Expose
    private Integer requestNum;
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    /**
     * Null when send_json is absent from the response.
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;

    public Integer getRequestNum() {
        return requestNum;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Can be null, so check it before looping over the rows.
     */
    public List<SendJson> getSendJson() {
        return sendJson;
    }

    /**
     * One unit row of the send_json array, with id, name, code and activity flag taken straight
     * from the JSON keys.
     */
    public static class SendJson {

        @SerializedName("unit_id")
        @Expose
        private Integer unitId;
        @SerializedName("unit_name")
        @Expose
        private String unitName;
        @SerializedName("unit_code")
        @Expose
        private String unitCode;
        /**
         * Boxed, so an absent is_active reads as null, not 0.
         */
        @SerializedName("is_active")
        @Expose
        private Integer isActive;

        public Integer getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public Integer getIsActive() {
            return isActive;
        }
    }
}
