/*
 * Maps a JSON object whose "scripts" array holds entries, each with a script id, an app id, an
 * order number, an SQL text and a rowversion. Gson annotations tie each Java field to its
 * snake_case key. The outer class only holds the list, and each element is deserialized into an
 * inner ScriptModel.
 */
package com.project.ad.mobility.model.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScriptListModel {


    /**
     * Starts as null and stays null when the JSON has no "scripts" key, so callers must check for
     * null before iterating.
     */
    @SerializedName("scripts")
    @Expose
    private List<ScriptModel> scripts = null;

    public List<ScriptModel> getScripts() {
        return scripts;
    }

    public void setScripts(List<ScriptModel> scripts) {
        this.scripts = scripts;
    }

    public class ScriptModel {

        @SerializedName("script_id")
        @Expose
        private Integer scriptId;
        @SerializedName("app_id")
        @Expose
        private Integer appId;
        /**
         * Boxed Integer, so a missing or null order_num gives null rather than 0, and unboxing it
         * for sorting or arithmetic would then throw a NullPointerException.
         */
        @SerializedName("order_num")
        @Expose
        private Integer orderNum;
        /**
         * The SQL text is held as one opaque string; nothing here splits or checks it.
         */
        @SerializedName("sql_script")
        @Expose
        private String sqlScript;
        @SerializedName("rowversion")
        @Expose
        private String rowversion;

        public Integer getScriptId() {
            return scriptId;
        }

        public void setScriptId(Integer scriptId) {
            this.scriptId = scriptId;
        }

        public Integer getAppId() {
            return appId;
        }

        public void setAppId(Integer appId) {
            this.appId = appId;
        }

        public Integer getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(Integer orderNum) {
            this.orderNum = orderNum;
        }

        public String getSqlScript() {
            return sqlScript;
        }

        public void setSqlScript(String sqlScript) {
            this.sqlScript = sqlScript;
        }

        public String getRowversion() {
            return rowversion;
        }

        public void setRowversion(String rowversion) {
            this.rowversion = rowversion;
        }

    }

}
