package me.obteno.io.net.data;

/** The server's domain; empty or absent when there is none. */
public class DomainInfo {
    public String serverDomain;
}
