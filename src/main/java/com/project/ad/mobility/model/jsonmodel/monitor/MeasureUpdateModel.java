/*
 * Maps a JSON reply for a measurement update onto plain Java objects through Gson, as a four-level
 * tree. The top-level class holds the request status and error fields. Its send_json list holds
 * SendJson entries, which carry district, equipment, node, point and measure-set ids. Each entry
 * holds a list of Measure objects with numeric limit fields, and each Measure holds a list of
 * Value readings. The classes only store and return what Gson or a caller puts in; nothing is
 * parsed, validated or computed. @Expose matters only when the Gson instance is built to skip
 * fields that lack it.
 */
package com.project.ad.mobility.model.jsonmodel.monitor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeasureUpdateModel {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    /**
     * Every field here is a boxed type or a reference, so a key missing from the JSON leaves it
     * null. Unboxing a null errCode or requestNum into an int throws NullPointerException.
     */
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Starts as null, and a missing send_json key leaves it null, while an empty JSON array gives
     * an empty list, so callers must handle both cases before iterating.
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
     * Held as a plain String; Gson does not look inside it, so any structure it carries must be
     * read separately.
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
     * Returns the stored list itself rather than a copy, so adding or removing entries through it
     * changes this object.
     */
    public List<SendJson> getSendJson() {
        return sendJson;
    }

    /**
     * Keeps the caller's list reference as given, null included; later changes to that list show
     * up through getSendJson.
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
     * A non-static inner class, so creating one in code needs an enclosing instance, as in
     * model.new SendJson().
     */
    public class SendJson {

        @SerializedName("district_id")
        @Expose
        private Integer districtId;
        @SerializedName("modifier_id")
        @Expose
        private Integer modifierId;
        @SerializedName("equipment_id")
        @Expose
        private Integer equipmentId;
        @SerializedName("node_code_id")
        @Expose
        private Integer nodeCodeId;
        @SerializedName("measure_set_id")
        @Expose
        private Integer measureSetId;

        /**
         * Accessors and fields are interleaved here. Gson binds by each field's annotation, so
         * their order in the class has no effect on reading or writing JSON.
         */
        public Integer getPlacePointId() {
            return placePointId;
        }


        @SerializedName("type_point_id")
        @Expose
        private Integer typePointId;
        /**
         * Annotation order does not matter; the key read and written is still place_point_id.
         */
        @Expose
        @SerializedName("place_point_id")
        private Integer placePointId;

        public void setPlacePointId(Integer placePointId) {
            this.placePointId = placePointId;
        }

        public List<Measure> getMeasures() {
            return measures;
        }

        public void setMeasures(List<Measure> measures) {
            this.measures = measures;
        }

        /**
         * Like send_json, this stays null when the measures key is absent, so a point with no
         * measures may arrive as null or as an empty list depending on the JSON.
         */
        @SerializedName("measures")
        @Expose
        private List<Measure> measures = null;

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


        /**
         * Inner class of SendJson, so a Measure built in code needs a SendJson instance, for
         * example entry.new Measure().
         */
        public class Measure {

            @SerializedName("measure_id")
            @Expose
            private Integer measureId;

            @Expose
            @SerializedName("obj_measure_id")
            private Integer objMeasureId;

            /**
             * Null when the values key is missing; each element is one Value reading.
             */
            @SerializedName("values")
            @Expose
            private List<Value> values = null;
            /**
             * The seven Double fields from base to chng_pos are stored exactly as received; a JSON
             * integer such as "base": 5 is read as 5.0. No code here relates a lower field to its
             * upper partner, so caut_lo larger than caut_up is kept without error.
             */
            @SerializedName("base")
            @Expose
            private Double base;
            @SerializedName("caut_lo")
            @Expose
            private Double cautLo;
            @SerializedName("caut_up")
            @Expose
            private Double cautUp;
            @SerializedName("dang_lo")
            @Expose
            private Double dangLo;
            @SerializedName("dang_up")
            @Expose
            private Double dangUp;
            @SerializedName("chng_neg")
            @Expose
            private Double chngNeg;
            @SerializedName("chng_pos")
            @Expose
            private Double chngPos;

            public Double getBase() {
                return base;
            }

            public void setBase(Double base) {
                this.base = base;
            }

            public List<Value> getValues() {
                return values;
            }

            public void setValues(List<Value> values) {
                this.values = values;
            }

            public Double getCautLo() {
                return cautLo;
            }

            public void setCautLo(Double cautLo) {
                this.cautLo = cautLo;
            }

            public Double getCautUp() {
                return cautUp;
            }

            public void setCautUp(Double cautUp) {
                this.cautUp = cautUp;
            }

            public Double getDangLo() {
                return dangLo;
            }

            public void setDangLo(Double dangLo) {
                this.dangLo = dangLo;
            }

            public Double getDangUp() {
                return dangUp;
            }

            public void setDangUp(Double dangUp) {
                this.dangUp = dangUp;
            }

            public Double getChngNeg() {
                return chngNeg;
            }

            public void setChngNeg(Double chngNeg) {
                this.chngNeg = chngNeg;
            }

            public Double getChngPos() {
                return chngPos;
            }

            public void setChngPos(Double chngPos) {
                this.chngPos = chngPos;
            }

            public Integer getMeasureId() {
                return measureId;
            }

            public void setMeasureId(Integer measureId) {
                this.measureId = measureId;
            }

            public Integer getObjMeasureId() {
                return objMeasureId;
            }

            public void setObjMeasureId(Integer objMeasureId) {
                this.objMeasureId = objMeasureId;
            }

            /**
             * Innermost level; a Value built in code needs a Measure instance, as in measure.new
             * Value().
             */
            public class Value {

                @SerializedName("value")
                @Expose
                private Double value;

                @SerializedName("value_id")
                @Expose
                private Integer valueId;

                /**
                 * Date and time arrive as two separate strings and are neither parsed nor combined
                 * here, so ordering readings by time is left to the caller.
                 */
                @SerializedName("value_date")
                @Expose
                private String valueDate;

                @SerializedName("value_time")
                @Expose
                private String valueTime;

                public Double getValue() {
                    return value;
                }

                public void setValue(Double value) {
                    this.value = value;
                }

                public Integer getValueId() {
                    return valueId;
                }

                public void setValueId(Integer valueId) {
                    this.valueId = valueId;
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

            }
        }
    }
}
