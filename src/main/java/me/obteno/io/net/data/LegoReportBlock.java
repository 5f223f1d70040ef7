package me.obteno.io.net.data;

import android.text.TextUtils;

import java.util.List;

import me.obteno.io.shared.workplace.AttachImageData;

/**
 * One block (component) of a lego report: CPNT_TYPE "0801" holds images, "0802" files and "0501"
 * a checklist; VALUE is what was entered.
 */
public class LegoReportBlock {
    public String CPNT_ID;
    public String CPNT_TYPE;
    public String VALUE;
    public List<AttachImageData> images;
    public List<AttachFileData> files;
    public List<LegoReportBlockSubCheckList> CHECK_LIST;

    /**
     * The block's entry in the report's DATA. A new report leaves out a block with nothing entered
     * (null); an update sends it, so that the server clears it.
     */
    public ReportResult.Result toResult(boolean isUpdate) {
        if (!isUpdate && TextUtils.isEmpty(VALUE)) return null;
        ReportResult.Result result = new ReportResult.Result();
        result.CPNT_ID = CPNT_ID;
        result.CPNT_TYPE = CPNT_TYPE;
        result.VALUE = VALUE;
        return result;
    }
}
