/*
 * Holds the server's notification answer. The header comes from baseHead and the payload is in
 * body, with field names matching the JSON keys.
 */
package me.obteno.io.architecture.data.source.remote.response;

import java.util.ArrayList;

import me.obteno.io.architecture.data.notification.NOTIFICATION;
import me.obteno.io.net.data.baseHead;

/** The notification list, or the "Y"/"N" flags that tell which kinds wait to be seen. */
public class RESPONSE_NOTIFICATION_LIST extends baseHead {
    public Body body;

    public static class Body {
        public ArrayList<NOTIFICATION> LIST;
        public String EXIST_WAIT_WORKPLACE;
        public String EXIST_WAIT_CHECKOUT;
        public String EXIST_WAIT_SCHEDULE;
        public String EXIST_WAIT_OTW;
        public String EXIST_WAIT_LEAVE;
        public String EXIST_WAIT_LEAVE_REMINDER;
        /**
         * These three flags repeat the schedule, checkout and workplace flags, each under its own
         * DIRECT_GROUP key.
         */
        public String EXIST_DIRECT_GROUP_WAIT_SCHEDULE;
        public String EXIST_DIRECT_GROUP_WAIT_CHECKOUT;
        public String EXIST_DIRECT_GROUP_WAIT_WORKPLACE;
    }
}
