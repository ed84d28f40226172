/*
 * Mirrors the JSON of one request record as a four-level tree. The top object holds a request
 * number, status, type, creation date, error fields and a send_json array. Each SendJson entry
 * holds ids and a measure_param array, each MeasureParam holds its settings and a measure_value
 * array, and each MeasureValue holds one dated value. Gson fills the tree by matching each
 * @SerializedName key, while the getters and setters only read and replace fields. Ids such as
 * measure_set_id and request_ensoft_id appear at three levels and are stored separately at each,
 * so nothing here keeps them in step.
 */
package com.project.ad.mobility.model.jsonmodel.monitor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeasureSetModel {

    @SerializedName("request_num")
    @Expose
    private Integer requestNum;
    /**
     * The status code and status name are two independent strings; nothing here derives one from
     * the other.
     */
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("status_name")
    @Expose
    private String statusName;
    @SerializedName("request_type_code")
    @Expose
    private String requestTypeCode;
    @SerializedName("request_type_name")
    @Expose
    private String requestTypeName;
    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    /**
     * Initialised to null, so a record without send_json leaves getSendJson returning null rather
     * than an empty list.
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;
    /**
     * receive_json is held as a single String, unlike send_json, which Gson expands into SendJson
     * objects. Any structure inside this text has to be parsed separately.
     */
    @SerializedName("receive_json")
    @Expose
    private String receiveJson;
    /**
     * err_code is boxed, so a record without it yields null. Comparing it to a number must handle
     * null first, or unboxing throws.
     */
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    @SerializedName("err_msg")
    @Expose
    private String errMsg;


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
     * Returns the stored list reference itself, so adding or removing elements through it changes
     * this object.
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
     * One entry of send_json, holding district, modifier, point, measure set, equipment and node
     * ids plus a measure_param list. As a non-static inner class, each instance belongs to an
     * enclosing MeasureSetModel, so code that builds one by hand must write outer.new SendJson().
     */
    public class SendJson {

        /**
         * Null by default, so an entry without measure_param yields null from getMeasureParam
         * rather than an empty list.
         */
        @SerializedName("measure_param")
        @Expose
        private List<MeasureParam> measureParam = null;
        @SerializedName("district_id")
        @Expose
        private Integer districtId;
        @SerializedName("modifier_id")
        @Expose
        private Integer modifierId;
        @SerializedName("type_point_id")
        @Expose
        private Integer typePointId;
        @SerializedName("place_point_id")
        @Expose
        private Integer placePointId;
        @SerializedName("measure_set_id")
        @Expose
        private Integer measureSetId;
        @SerializedName("equipment_id")
        @Expose
        private Integer equipmentId;
        @SerializedName("node_code_id")
        @Expose
        private Integer nodeCodeId;

        /**
         * Typed as Object, so Gson keeps whatever JSON type arrives. By default a number becomes a
         * Double (7 reads as 7.0), a string stays a String, an object becomes a map, and null
         * stays null. Callers must check the runtime type before using it.
         */
        @SerializedName("version")
        @Expose
        private Object version;

        public Object getVersion() {
            return version;
        }

        public void setVersion(Object version) {
            this.version = version;
        }

        /**
         * The field sits after the version accessors, but Gson matches by key, so where it is
         * declared does not affect mapping. The same request_ensoft_id key is also read at the
         * MeasureParam and MeasureValue levels.
         */
        @SerializedName("request_ensoft_id")
        @Expose
        private Integer requestEnsoftId;

        public Integer getDistrictId() {
            return districtId;
        }

        public void setDistrictId(Integer districtId) {
            this.districtId = districtId;
        }

        public Integer getModifierId() {
            return modifierId;
        }

        public void setModifierId(Integer modifierId) {
            this.modifierId = modifierId;
        }

        public Integer getEquipmentId() {
            return equipmentId;
        }

        public void setEquipmentId(Integer equipmentId) {
            this.equipmentId = equipmentId;
        }

        public Integer getNodeCodeId() {
            return nodeCodeId;
        }

        public void setNodeCodeId(Integer nodeCodeId) {
            this.nodeCodeId = nodeCodeId;
        }

        public List<MeasureParam> getMeasureParam() {
            return measureParam;
        }

        public void setMeasureParam(List<MeasureParam> measureParam) {
            this.measureParam = measureParam;
        }


        public Integer getTypePointId() {
            return typePointId;
        }

        public void setTypePointId(Integer typePointId) {
            this.typePointId = typePointId;
        }

        public Integer getMeasureSetId() {
            return measureSetId;
        }

        public void setMeasureSetId(Integer measureSetId) {
            this.measureSetId = measureSetId;
        }

        public Integer getPlacePointId() {
            return placePointId;
        }

        public void setPlacePointId(Integer placePointId) {
            this.placePointId = placePointId;
        }

        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }

        /**
         * One parameter inside a SendJson entry, holding ids, seven text settings, a version and
         * its list of measured values. Like SendJson, it is a non-static inner class and needs an
         * enclosing instance when created by hand.
         */
        public class MeasureParam {

            @SerializedName("measure_param_id")
            @Expose
            private Integer measureParamId;
            @SerializedName("obj_measure_id")
            @Expose
            private Integer objMeasureId;
            /**
             * base, caut_lo, caut_up, dang_lo, dang_up, chng_neg and chng_pos are all Strings.
             * Gson stores a JSON number here as text, so 12.5 arrives as "12.5" and must be parsed
             * before any numeric comparison.
             */
            @SerializedName("base")
            @Expose
            private String base;
            @SerializedName("caut_lo")
            @Expose
            private String cautLo;
            @SerializedName("caut_up")
            @Expose
            private String cautUp;
            @SerializedName("dang_lo")
            @Expose
            private String dangLo;
            @SerializedName("dang_up")
            @Expose
            private String dangUp;
            /**
             * Same Object typing as SendJson.version, so a numeric version arrives as a Double by
             * default.
             */
            @SerializedName("version")
            @Expose
            private Object version;
            @SerializedName("measure_id")
            @Expose
            private Integer measureId;
            @SerializedName("measure_set_id")
            @Expose
            private Integer measureSetId;
            @SerializedName("request_ensoft_id")
            @Expose
            private Integer requestEnsoftId;
            @SerializedName("chng_neg")
            @Expose
            private String chngNeg;
            @SerializedName("chng_pos")
            @Expose
            private String chngPos;
            /**
             * Null by default, so a parameter without measure_value yields null from
             * getMeasureValue.
             */
            @SerializedName("measure_value")
            @Expose
            private List<MeasureValue> measureValue = null;

            public String getBase() {
                return base;
            }

            public void setBase(String base) {
                this.base = base;
            }

            public String getCautLo() {
                return cautLo;
            }

            public void setCautLo(String cautLo) {
                this.cautLo = cautLo;
            }

            public String getCautUp() {
                return cautUp;
            }

            public void setCautUp(String cautUp) {
                this.cautUp = cautUp;
            }

            public String getDangLo() {
                return dangLo;
            }

            public void setDangLo(String dangLo) {
                this.dangLo = dangLo;
            }

            public String getDangUp() {
                return dangUp;
            }

            public void setDangUp(String dangUp) {
                this.dangUp = dangUp;
            }

            public Object getVersion() {
                return version;
            }

            public void setVersion(Object version) {
                this.version = version;
            }

            public String getChngNeg() {
                return chngNeg;
            }

            public void setChngNeg(String chngNeg) {
                this.chngNeg = chngNeg;
            }

            public String getChngPos() {
                return chngPos;
            }

            public void setChngPos(String chngPos) {
                this.chngPos = chngPos;
            }


            public Integer getMeasureId() {
                return measureId;
            }

            public void setMeasureId(Integer measureId) {
                this.measureId = measureId;
            }

            /**
             * Hands back the stored list reference, so changes made through it affect this
             * parameter.
             */
            public List<MeasureValue> getMeasureValue() {
                return measureValue;
            }

            public void setMeasureValue(List<MeasureValue> measureValue) {
                this.measureValue = measureValue;
            }

            public Integer getMeasureSetId() {
                return measureSetId;
            }

            public void setMeasureSetId(Integer measureSetId) {
                this.measureSetId = measureSetId;
            }

            public Integer getObjMeasureId() {
                return objMeasureId;
            }

            public void setObjMeasureId(Integer objMeasureId) {
                this.objMeasureId = objMeasureId;
            }

            public Integer getMeasureParamId() {
                return measureParamId;
            }

            public void setMeasureParamId(Integer measureParamId) {
                this.measureParamId = measureParamId;
            }

            public Integer getRequestEnsoftId() {
                return requestEnsoftId;
            }

            public void setRequestEnsoftId(Integer requestEnsoftId) {
                this.requestEnsoftId = requestEnsoftId;
            }

            /**
             * One reading of a parameter. The date and the time are kept in separate text fields,
             * and nothing here joins or parses them into a timestamp.
             */
            public class MeasureValue {
                @SerializedName("measure_value_id")
                @Expose
                private Integer measureValueId;
                @SerializedName("measure_id")
                @Expose
                private Integer measureId;
                @SerializedName("value_date")
                @Expose
                private String valueDate;
                @SerializedName("value_time")
                @Expose
                private String valueTime;
                /**
                 * The reading itself is text, so a JSON number such as 3.75 is stored as "3.75"
                 * and must be parsed before calculation.
                 */
                @SerializedName("value")
                @Expose
                private String value;
                /**
                 * Unlike the Integer ids, request_id is an Object, so a numeric id such as 42
                 * comes back as the Double 42.0 by default and a string id as a String.
                 */
                @SerializedName("request_id")
                @Expose
                private Object requestId;
                @SerializedName("version")
                @Expose
                private Object version;
                @SerializedName("measure_set_id")
                @Expose
                private Integer measureSetId;
                /**
                 * Repeats the request_ensoft_id stored on the parent MeasureParam and SendJson.
                 * Each copy is read from its own JSON key, so the values can differ.
                 */
                @SerializedName("request_ensoft_id")
                @Expose
                private Integer requestEnsoftId;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public Object getVersion() {
                    return version;
                }

                public void setVersion(Object version) {
                    this.version = version;
                }

                public Integer getMeasureId() {
                    return measureId;
                }

                public void setMeasureId(Integer measureId) {
                    this.measureId = measureId;
                }

                public Object getRequestId() {
                    return requestId;
                }

                public void setRequestId(Object requestId) {
                    this.requestId = requestId;
                }

                public String getValueDate() {
                    return valueDate;
                }

                public void setValueDate(String valueDate) {
                    this.valueDate = valueDate;
                }

                public String getValueTime() {
                    return valueTime;
                }

                public void setValueTime(String valueTime) {
                    this.valueTime = valueTime;
                }

                public Integer getMeasureSetId() {
                    return measureSetId;
                }

                public void setMeasureSetId(Integer measureSetId) {
                    this.measureSetId = measureSetId;
                }

                public Integer getMeasureValueId() {
                    return measureValueId;
                }

                public void setMeasureValueId(Integer measureValueId) {
                    this.measureValueId = measureValueId;
                }

                public Integer getRequestEnsoftId() {
                    return requestEnsoftId;
                }

                public void setRequestEnsoftId(Integer requestEnsoftId) {
                    this.requestEnsoftId = requestEnsoftId;
                }

            }

        }
    }
}
