package com.project.ad.mobility.model.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to the multipart uploads (SEND_JOB, SEND_INVENTORY,
 * SEND_WORK_TASK_TIME): the request envelope fields that are read.
 */
public class JobSendModel {

    @SerializedName("request_num")
    @Expose
    private Integer requestNum;
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    @SerializedName("err_msg")
    @Expose
    private String errMsg;

    public Integer getRequestNum() {
        return requestNum;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
