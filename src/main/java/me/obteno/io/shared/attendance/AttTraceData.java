package me.obteno.io.shared.attendance;

import org.joda.time.DateTime;

/**
 * One row of the attendance trace as the server sends it (INOUT_TYPE 1 punch-in, 2 punch-out,
 * 3 away start, 4 away end; times as "yyyy-MM-dd HH:mm:ss"; durations in minutes), with the
 * display fields that updateTraceDisplay fills.
 */
public class AttTraceData {
    public int INOUT_TYPE;
    public String ATTENDANCE_TIME;
    public String QUITTING_TIME;
    public String awayStartTime;
    public String awayEndTime;
    public String awayType;
    public String awayMemo;
    public long workingTime;
    public long movingTime;
    public long awayTime;

    public String prevAwayType;
    public DateTime mDate;
    public String time;
    public String desc;
    public String runtime;

    public int getINOUT_TYPE() {
        return INOUT_TYPE;
    }
}
