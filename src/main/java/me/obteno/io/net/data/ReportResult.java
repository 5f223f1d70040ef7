/*
 * Collects LegoReportBlock.toResult entries in CPNT_LIST and serializes them as the report's DATA.
 */
package me.obteno.io.net.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** A report's DATA: {"CPNT_LIST":[{CPNT_ID, CPNT_TYPE, VALUE}, ...]}. */
public class ReportResult {
    public List<Result> CPNT_LIST = new ArrayList<>();

    /**
     * A default Gson leaves out null fields, so a null VALUE is sent with no VALUE key.
     */
    public String toJString() {
        return new Gson().toJson(this);
    }

    public static class Result {
        public String CPNT_ID;
        public String CPNT_TYPE;
        public String VALUE;
    }
}
