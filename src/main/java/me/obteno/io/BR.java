package me.obteno.io;

/** Data binding variable ids (the data binding compiler normally generates this class). */
public class BR {
    public static final int viewModel = 1;
}
