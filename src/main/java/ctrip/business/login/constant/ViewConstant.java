/*
 * Holds the shared constants that screens in this module exchange: integer codes for page
 * transitions, menus and result requests, and string keys for broadcast actions and for values
 * passed between pages. Every member is a public static final primitive or String, so callers
 * inline the values and the class holds no state. Values are matched only by equality. Renaming a
 * key string therefore silently breaks any sender or receiver that still uses the old text.
 */
package ctrip.business.login.constant;

public class ViewConstant {
	/**
	 * The FROM_ codes form the contiguous range 4112 to 4117. They are declared out of numeric
	 * order, so check the whole group before adding a value.
	 */
	public static final int FROM_FAVORITE_LIST_TO_DETAIL = 4116;
	public static final int FROM_INQUIRE_TO_LIST = 4112;
	public static final int FROM_List_TO_DETAIL = 4113; // 国内机票列表页到国内详情页
	public static final int FROM_List_TO_WISELIST = 4114;
	public static final int FROM_WISELIST_TO_DETAIL = 4115;
	public static final int FROM_MAP_TO_DETAIL = 4117; // 首页地图到详情页跳转

	/** 广播定义 */
	public static final String BROADCAST_ACTION_LOGIN = "ctrip.android.view.broadcast.action.login";
	public static final String BROADCAST_ACTION_LOGOUT = "ctrip.android.view.broadcast.action.logout";

	public final static String START_HOME = "START_HOME";
	public final static String EXIT_APP = "EXIT_APP";
	public static final String IS_FROM_DYNAMIC = "isFromDynamic";
	public final static String GO_TO_MY_CTRIP = "my_ctrip";

	public final static String KEY_CITY_TYPE = "key_city_type";
	public final static int MENU_CALL = 4097;
	/**
	 * MENU_ ids are offsets from MENU_CALL (4097): HOME 4098, LOGIN 4099, FAQ 4100, FEEDBACK 4101,
	 * EXIT 4102, ORDER 4103. The declaration order differs from this numeric order.
	 */
	public final static int MENU_HOME = MENU_CALL + 1;
	public final static int MENU_FAQ = MENU_CALL + 3;
	public final static int MENU_LOGIN = MENU_CALL + 2;
	public static final int MENU_FEEDBACK = MENU_CALL + 4;
	public final static int MENU_EXIT = MENU_CALL + 5;
	public final static int MENU_ORDER = MENU_CALL + 6;

	public static final String KEY_SKIP_TO_VOICE_GS_URL = "key_skip_to_voice_gs_url";
	
	/** 机票列表航班点击提示 */
	public static final String SEAT_SOLD_OUT = "SEAT_SOLD_OUT";
	public static final String KEY_CITY_DATA_FOR_GROUPARRIVE = "key_city_data_for_grouparrive";
	public static final String KEY_CITY_DATA = "key_city_data";
	public static final String KEY_TRIP_TYPE = "key_trip_type";
	public static final String KEY_IS_AIRPORT = "key_is_airport";
	/**
	 * Integer values meant to be stored under KEY_TRIP_TYPE. They run consecutively from 0.
	 */
	public final static int KEY_TRIP_TYPE_SINGLE = 0;
	public final static int KEY_TRIP_TYPE_ROUND = 1;
	public final static int KEY_TRIP_TYPE_MULTIPASS = 2;
	public final static String LAST_FLIGHT_DISPATCH_TYPE = "last_flight_dispatch_type";
	
	/** 酒店 */
	public final static String HOTEL_CITY_ID = "hotel_city_id";
	public final static String HOTEL_ID = "hotel_id";
	public final static String HOTEL_CHECK_IN = "hotel_checkinDate";
	public final static String HOTEL_CHECK_OUT = "hotel_checkoutDate";
	public final static String HOTEL_ROOM_NUM = "hotel_room_num";
	public final static String HOTEL_BUSINESS_TYPE = "hotel_business_type";
	public final static String HOTEL_CITYMODEL = "hotel_cityModel";
	public final static String HOTEL_FILTERMODEL = "hotel_filteModel";
	public final static String HOTEL_IS_TODAYBEFOREDAWN = "hotel_is_todaybeforedawn";
	
	/**
	 * Android application package identifiers, compared as exact strings.
	 */
	public static final String PACKAGE_BAIDU_MAP_NAME = "com.baidu.BaiduMap";
	public static final String PACKAGE_GOOGLE_MAP_NAME = "com.google.android.apps.maps";
	public static final String PACKAGE_AUTONAVI_MAP_NAME = "com.autonavi.minimap";
	
	/**
	 * Request codes are mixed hex and decimal literals. 0X01 is 1 and 0X1001 is 4097, while the
	 * remaining codes are the small decimals 3 to 9.
	 */
	public static final int GET_CONTACT_PHONE = 0X01;
	public static final int GET_SINGLE_CITY = 0X1001;
	public static final int GET_DOUBLE_CITY = 3;
	public static final int GET_SINGLE_CALENDAR = 4;
	public static final int GET_DOUBLE_CALENDAR = 5;
	public static final int GET_PRICE_CALENDAR = 6;
	public static final int GET_ALIPAY = 7;
	
	public static final int GET_HOTELDETAIL_CALENDAR = 8;
	public static final int GET_ABORADHOTELDETAIL_CALENDAR = 9;
	
	public final static String ISSELECTEDGRADEDEDUCATION = "isSelectedGradeDeducation";
	/**
	 * The selection state is carried as the strings "T" and "F", not as a boolean, so readers must
	 * compare these strings.
	 */
	public final static String SELECT_DUCATION = "T";
	public final static String UNSELECT_DUCATION = "F";
	
	public static final String CLICK_TAG_INPUT_NESSASERY = "click_tag_input_nessasery";
	public static final String CLICK_TAG_ORDER_LIMIT = "click_tag_order_limit";
	public static final String CLICK_TAG_TICKET_NOT_ENOUGH = "click_tag_ticket_not_enough";
	
	public final static String KEY_SKIP_TO_VOICE_PAGE = "key_skip_to_voice_page";
	
	/** 地图参数 */
    public static final String PARAM_LAT_STRING = "mGeoLatStr";
    public static final String PARAM_LON_STRING = "mGeoLongStr";
    public static final String PARAM_PAGE_NAME = "pageName";
    public static final String PARAM_SHOW_POI_SEARCH = "showPoiSearch";
    public static final String PARAM_LAT_STRING_GOOGLE = "mGeoLatStr_google";
    public static final String PARAM_LON_STRING_GOOGLE = "mGeoLongStr_google";
    public static final String PARAM_INLAND_MAP_TRAFFIC_INFO="hotel_inland_traffic_info";
    public static final String PARAM_HOTEL_ADDRESS="hotelAddress";
    public static final String PARAM_HOTEL_NAME="hotelName";
    public static final String PARAM_HOTEL_ADDITIONAL_INFO = "hotelAdditionalInfo";
}
