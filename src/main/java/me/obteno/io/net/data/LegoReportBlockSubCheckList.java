package me.obteno.io.net.data;

import java.util.List;

import me.obteno.io.shared.workplace.AttachImageData;

/** One item of a checklist block, with the images taken for it. */
public class LegoReportBlockSubCheckList {
    public List<AttachImageData> images;
}
