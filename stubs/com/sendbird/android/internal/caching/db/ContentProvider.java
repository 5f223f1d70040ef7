// Stand-in for the chat SDK's cache database helper: c.a makes an SQL list literal for IN from strings.
package com.sendbird.android.internal.caching.db;

import android.database.DatabaseUtils;

import java.util.List;

public final class ContentProvider {
    public static final class c {
        // ['a', "b'c"] gives ('a','b''c')
        public static String a(List<String> values) {
            StringBuilder sb = new StringBuilder("(");
            for (String value : values) {
                if (sb.length() > 1) sb.append(',');
                DatabaseUtils.appendEscapedSQLString(sb, value);
            }
            return sb.append(')').toString();
        }
    }
}
