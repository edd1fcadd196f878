package com.dorraro.knight.utils;

public class Cons {
    /** The init address; knightApi.requestInit sets it, and the terms and privacy pages lie beside it. */
    public static String SERVER_INIT_URL = "";
    /** Where GeneralUtil posts its event reports; the knight.report.url property points it elsewhere. */
    public static String REPORT_URL = System.getProperty("knight.report.url", "https://login.sdk.example/api/report");

    public static final int ERROR_CODE_SYS = -1;
    public static final int ERROR_CODE_NET = -2;

    /** Files on external storage, so that they outlive a reinstall. */
    public static final String device_file_name = ".knight_device_id";
    public static final String order_file_name = ".knight_orders";
}
