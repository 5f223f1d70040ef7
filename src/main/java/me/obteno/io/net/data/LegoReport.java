package me.obteno.io.net.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A lego report: made from template TMPL_ID in group LGRG_ID, REPORT_ID once the server holds it,
 * its blocks, and the status label it is filed under, if any.
 */
public class LegoReport {
    public String LGRG_ID;
    public String TMPL_ID;
    public String REPORT_ID;
    public List<LegoReportBlock> CPNT_LIST = new ArrayList<>();
    public StatusInfo REPORT_STATUS_INFO;

    public static class StatusInfo {
        public String LABEL_ID;

        public String getLabelId() {
            return LABEL_ID;
        }
    }
}
