package com.calratro.util;

import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.google.gson.Gson;

import java.util.List;

public class INJSonUtility {

    public static INJSonUtility getNewInstance() {
        return new INJSonUtility();
    }

    /**
     * @return l'array JSON dei campi dei record, senza i campi null e
     * transient
     */
    public String getJSONArrayTOStringFiltering(List<INAbstractRecordObject> records) {
        return new Gson().toJson(records);
    }
}
