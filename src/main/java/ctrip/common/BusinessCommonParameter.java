/*
 * Holds app-wide request identifiers; the final fields are compile-time constants, while the
 * non-final ones can be reassigned at runtime.
 */
package ctrip.common;

public class BusinessCommonParameter {
	public final static String __defaultClientID         = "00000000000000000000";
	// 全局应用名称
	public static String  CURRENT_APP                 = "Discount";
	// 全局SOURCEID SOURCEID_INT
	public static String  SOURCEID                 = "9839";
	/**
	 * Must be kept in step with SOURCEID by hand, since both are separate mutable fields.
	 */
	public static int     SOURCEID_INT		      = 9839;
	/**
	 * Final, so it keeps this value even if SOURCEID_INT is reassigned.
	 */
	public static final int     SID_SELF                = 9839;
	public static final String SYSTEMCODE                 = "09";
	public static final String LANGUAGE                 = "01";
	public static final String TELEPHONE_SELF                 = "4000123456";
	public static final String VERSION = "2.0";
	// 全局_CLIENTID
	public static String CLIENT_ID = "";
}
