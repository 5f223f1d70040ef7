// Stand-in for the chat SDK's member state, with the text stored in the member_state column.
package com.sendbird.android.user;

public enum MemberState {
    JOINED("joined"), INVITED("invited");

    private final String value;

    MemberState(String value) { this.value = value; }

    public String getValue() { return value; }
}
