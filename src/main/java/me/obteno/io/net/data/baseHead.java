package me.obteno.io.net.data;

/**
 * The head every answer of the app's server carries: header.STATUS_CODE tells success
 * (IORestClient.SUCCESS) from a failure's code.
 */
public class baseHead {
    public Header header;

    public static class Header {
        public String STATUS_CODE;
    }
}
