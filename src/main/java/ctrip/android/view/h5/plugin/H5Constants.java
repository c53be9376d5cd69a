/*
 * Constants shared by the H5 plugin layer, plus a CLIENT_ID that can be set once from outside.
 */
package ctrip.android.view.h5.plugin;

public class H5Constants {
	
	public static final String kFATKey = "kFATKey";
	public static final String kUATKey = "kUATKey";
	public static final String kLastTestUrlInfoKey = "kLastTestUrlInfoKey";
	
	
	public static final boolean IS_TEST = false;
	
	public static final String SYSTEMCODE = "09"; 

	public static final String SOURCE_ID  = "9839"; 
	
	public static final String EXT_SOURCE_STR = ""; 
	

	public static final String APP_GRAY_RELEASE_NUM = ""; 

	public static final String VERSION = "2.0"; 

	public static String CLIENT_ID = "";
	
	/**
	 * Sets the value only while CLIENT_ID is empty: setCLIENT_ID("A") then setCLIENT_ID("B")
	 * leaves "A". Passing null would make the next call's length() check throw.
	 */
	public static void setCLIENT_ID(String client_id){
		if(CLIENT_ID.length()==0){
			CLIENT_ID = client_id;
		}
	}
}
