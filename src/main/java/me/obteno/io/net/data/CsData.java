package me.obteno.io.net.data;

/** The account's contact (customer service) data; CCS_MEMO is the memo kept with it. */
public class CsData {
    public String CCS_MEMO;
}
