package me.obteno.io.net.data;

/**
 * The signed-in user as the sign-in stores it: id, name and the company's display name.
 */
public class LoginUser {
    public String USER_ID = "";
    public String USER_NAME = "";
    public String CompanyDisplayName = "";
}
