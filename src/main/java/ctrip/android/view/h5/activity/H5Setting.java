package ctrip.android.view.h5.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipException;

/**
 * Both the click listener and the loader callbacks are this activity, so the buttons and the unzip
 * loader are served by the methods below.
 */
public class H5Setting extends FragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {

	public static final String[] sCheeseStrings = {"ctrip://wireless/myctrip_setconfig",
			"ctrip://wireless/myctrip_myaccount?c1=金牌贵宾",//c1=金牌贵宾
			"ctrip://wireless/h5?extendSourceID=497&allianceID=4897&ouID=1234&sID=182042&utm_source=baidu&utm_medium=cpc&utm_campaign=baidu497&openapp=3&downapp=1",
			"ctrip://wireless/h5?path=monitor&page=index.html#index",
			"ctrip://wireless/h5?page=index.html#xxx&path=car&oid=xxxx&auth=xxxx&from=car_sms&c0=中华&ac=33",
			"ctrip://wireless/hotel_inland_inquire?c1=20140205&c2=20140206&c3=2&c4=0&c5=25&c6=君悦&c7=0",
			"ctrip://wireless/hotel_inquire?c1=20140205&c2=20140206&c3=2&c4=0&c5=25&c6=君悦&c7=0",
			"ctrip://wireless/hotel_oversea_inquire?c1=20140205&c2=20140206&c3=73&c4=0&c5=1&c6=华娜(amada)",
			"ctrip://wireless/hotel_inland_list?c1=20141005&c2=20141006&c3=2&c4=0&c5=0&c6=322&c7=七天&c8=0",
			"ctrip://wireless/hotel_inland_list?c1=20141005&c2=20141006&c3=2&c4=0&c5=0&c12=37&c13=客栈",
			"ctrip://wireless/hotel_oversea_list?c1=20141005&c2=20141006&c3=73&c4=0&c5=1&c6=5&c7=诺富特(Novotel)",
			"ctrip://wireless/InlandHotel?checkInDate=20140730&checkOutDate=20140731&hotelId=47689&cityId=2&hotelDataType=1",//国内酒店详情页面
			"ctrip://wireless/InlandHotel?hotelId=629205&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=3",//可灵活退改酒店
			"ctrip://wireless/OverseaHotel?hotelId=629205&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=1",//国际酒店详情页面
			"ctrip://wireless/OverseaHotel?hotelId=71421&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=0",//国际特价
			"ctrip://wireless/hotel_wise_detail?c1=20140904&c2=20140905&c3=431545&c4=1",
			"ctrip://wireless/hotel_inland_list?c1=20141005&c2=20141006&c3=2&c4=0&c5=0&c9=2&c10=31.249629&c11=121.451858",
			"ctrip://wireless/hotel_oversea_list?c1=20141005&c2=20141006&c3=73&c4=0&c5=1&c9=2&c10=1.3034&c11=103.90447",
			"ctrip://wireless/HotelCommentSubmit?hotelId=77663&orderId=201110286&hotelName=酒店名称",
			"ctrip://wireless/NormalHotelOrder?&orderId=900183355&hotelType=0",
			"ctrip://wireless/OverseaHotelOrder?&orderId=900183460",
			"ctrip://wireless/OverseaHotelOrder?&orderId=900183460&uid=m00012345",
            "ctrip://wireless/NormalHotelOrder?&orderId=900183355&uid=m00012345",
			"ctrip://wireless/hotel_inland_detailmap?c1=测试用酒店名&c2=31.265655&c3=121.265623",
			"ctrip://wireless/hotel_inland_modifyorder?c1=900044147&c2=0",//国内酒店修改订单
			"ctrip://wireless/hotel_inland_modifyorder?c1=900044160&c2=1",//国际酒店修改订单
			"ctrip://wireless/hotel_inland_delayorder?c1=900064405",//国内酒店延住
			"ctrip://wireless/hotel_inland_commentlist?c1=373052&c2=1&c9=上海浦东香格里拉大酒店",
			"ctrip://wireless/hotel_inland_commentlist?c1=431538&c2=2&c3=惊喜&c4=4.0&c5=4.1&c6=4.2&c7=3.9&c8=3.6",
			"ctrip://wireless/hotel_wise_detail?c1=20141001&c2=20141002&c3=128611&c4=1",
			"ctrip://wireless/hotel_inland_voicelist?jsondata=%7B%22HotelType%22%3A+%221%22%2C+%22IsAroundMe%22%3A+false%2C%22IsForeign%22%3A+false%2C%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C%22Coordinate%22%3A+%7B%22OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116.40530000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4%B8%83%E5%A4%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%22DayCount%22%3A+%222%22%2C%22TrainStation%22%3A+%22%22%2C%22Limit%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%22%E6%B7%9E%E8%99%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D",
			"ctrip://wireless/hotel_wise_voicelist?jsondata=%7B%22HotelType%22%3A+%223%22%2C+%22IsAroundMe%22%3A+false%2C%22IsForeign%22%3A+false%2C%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C%22Coordinate%22%3A+%7B%22OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116.40530000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4%B8%83%E5%A4%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%22DayCount%22%3A+%222%22%2C%22TrainStation%22%3A+%22%22%2C%22Limit%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%22%E6%B7%9E%E8%99%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D",
			"ctrip://wireless/train_inquire?c1=5&c2=2&c3=20140204",
			"ctrip://wireless/train_list?c1=5&c2=2&c3=20140204",
			"ctrip://wireless/flight_inquire?c1=1&c2=1&c3=2&c4=20131225&c7=3",
			"ctrip://wireless/flight_inquire?c1=2&c2=1&c3=2&c4=20131225&c5=20131225&c7=2",
			"ctrip://wireless/flight_inland_singlelist?c1=1&c2=1&c3=2&c4=20131225&c6=5",
			"ctrip://wireless/flight_inland_tolist?c1=2&c2=1&c3=2&c4=20131225&c5=20131226&c6=1",
			"ctrip://wireless/flight_int_singlelist?c1=1&c2=1&c3=58&c4=20131225&c5=20131226&c7=4",
			"ctrip://wireless/flight_int_tolist?c1=2&c2=1&c3=58&c4=20131225&c5=20131226&c7=1",
			"ctrip://wireless/vacation_home",//首页
            "ctrip://wireless/vacation_tour_inquire?departCityId=1&arriveCityId=2&departDate=20140308&arriveDate=20140318&adultNum=1&childNum=1",//国内参数
            "ctrip://wireless/vacation_tour_inquire",//国内缺省
            "ctrip://wireless/vacation_tour_list?departCityId=1&arriveCityId=2&departDate=20140308000000&arriveDate=20140310000000&adultNum=2&childNum=0",//国内列表
            "ctrip://wireless/vacation_weekend_list?cityId=1",//周末游
            "ctrip://wireless/vacation_nearby_detail?departCityId=1&productId=78540",//周边游详情
            "ctrip://wireless/vacation_group_inquire?departCityId=1&arriveName=上海&travelDaysId=\"\"&levelId=\"\"",//团队游 参数
            "ctrip://wireless/vacation_group_inquire",//团队游 缺省
            "ctrip://wireless/vacation_group_list?departCityId=1&arriveName=上海",//团队游 列表
            "ctrip://wireless/vacation_group_detail?departCityId=1&productId=95204",//团队游 详情
            "ctrip://wireless/vacation_cruises_inquire",//邮轮
            "ctrip://wireless/vacation_cruises_inquire?departCityId=2&routeId=64",//邮轮 参数
            "ctrip://wireless/vacation_cruises_list?departCityId=1&routeId=64",//邮轮 列表
            "ctrip://wireless/vacation_cruises_detail?departCityId=1&productId=1616782",//邮轮 详情

			"ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
			"ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
			"ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
			"ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
			"ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
			"ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",

			"ctrip://wireless/train_inquire",//首页
            "ctrip://wireless/train_list",//火车列表 no param
            "ctrip://wireless/train_list?c1=全部&c2=上海&c3=&c4=北京&c5=&c6=&c7=一等座",//带参数的火车列表
            "ctrip://wireless/train_order?c1=1136900345",//火车订单详情
            "ctrip://wireless/widget_pay_main?c1=123456&c2=0",//钱包支付
            "ctrip://wireless/ticket_inquire",//景酒首页
            "ctrip://wireless/ticket_list?c1=东方明珠",//景点列表
            "ctrip://wireless/ticket_detail?c1=138822",//景点详情
            "ctrip://wireless/hotel_groupon_inquire",//团购首页
            "ctrip://wireless/hotel_groupon_list?c1=2",//团购列表
            "ctrip://wireless/hotel_groupon_detail?c1=60907",//团购详情
            "ctrip://wireless/groupon_hotelorder?c1=1097627",//团购订单
            "ctrip://wireless/vacation_group_inquire",//团队游 查询 缺省
            "ctrip://wireless/vacation_group_list?c1=2&c2=2&c3=上海&c4=三亚&c5=1",//团队游 查询 全参数
            "ctrip://wireless/vacation_group_detail?c1=2&c2=51542&c3=2",//团队游 详情 全参数
            "ctrip://wireless/hotel_inland_detailmap?c1=如家&c2=31.265655&c3=121.265623",//国内酒店详情页地图
            "ctrip://wireless/hotel_inland_detailpicture?c1=422125&c2=20140425&c3=20140516",//国内酒店详情页图片
            "ctrip://wireless/car_home",//租车首页
            "ctrip://wireless/wealth_home",//资产
            "ctrip://wireless/topshop_home",//品牌街
            "ctrip://wireless/zhoumoyou_home",
            "ctrip://wireless/cruise_home",//邮轮
            "ctrip://wireless/myctrip",//我的携程
			"ctrip://wireless/voice",
			"ctrip://wireless/schedule",//行程页
			"ctrip://wireless/schedule?c1=3&c2=1136917412&c3=20140410070000&c4=12",//行程页
			"ctrip://wireless/widget_invoice_main",
	};

	/**
	 * Used both as the SharedPreferences file name and by other classes through the public
	 * constant, so renaming it moves every stored value to a new, empty file.
	 */
	public static final String kLastTestUrlInfoKey = "kLastTestUrlInfoKey";
	/**
	 * Holds the last URL that goH5Container accepted and saved; onCreate puts it back into the
	 * path field.
	 */
	private static final String kLastTestUrlKey = "kLastTestUrlKey";
	/**
	 * Read with default true and kLPTKey with default false, so a fresh install reports FAT.
	 */
	public static final String kFATKey = "kFATKey";
	public static final String kLPTKey = "kLPTKey";

	/**
	 * True while the sample links are listed and false while the nativeToH5 history is listed;
	 * long-press removal only works in the false state.
	 */
	boolean toNative = true;
	/**
	 * Static, so the history outlives this activity instance; it starts empty and is rebuilt as a
	 * new array on every add or remove, with no duplicates.
	 */
	public static String[] nativeToH5 = new String[0];

	private Button checkH5CallBack;
	private Button loadH5;
	private Button checkCallNative;
	private Button loadH5History;
	private Button envButton;
	private ListView listView;
	private CheckBox openLocal;
	
	/**
	 * Binds the views, starts in sample-link mode, and restores the debug-local checkbox and the
	 * last tested URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_acitvity_h5setting_layout);
        openLocal = (CheckBox) findViewById(R.id.open_local);
		checkH5CallBack	= (Button) findViewById(R.id.test_h5);
		checkCallNative = (Button) findViewById(R.id.test_h5_to_native);
		envButton = (Button) findViewById(R.id.env_btn);
		// Must come after envButton is found, since refreshEnvButton sets its text.
		refreshEnvButton();
		loadH5 = (Button) findViewById(R.id.load_h5);
		loadH5History = (Button) findViewById(R.id.test_native_to_h5);
		
		listView = (ListView) findViewById(R.id.list_h5_native);
		// In sample mode a tap only reads the row text; in history mode the row's URL is sent
		// through goH5Container again.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (toNative) {
					((TextView)view).getText().toString();
				}else {
					String urlString = ((TextView)view).getText().toString();
					goH5Container(urlString);
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Removal only applies to the history list; the sample array is final content and
				// is left untouched.
				if (!toNative) {
					String urlString = ((TextView)view).getText().toString();
					List<String> list = new ArrayList<String>();
					list.addAll(Arrays.asList(nativeToH5));
					// indexOf returns -1 when the text is not in the history, and then nothing is
					// removed, though the array is still rebuilt.
					int index = list.indexOf(urlString);
					if (index >= 0) {
						list.remove(index);
					}
					nativeToH5 = list.toArray(new String[list.size()]);
					((ArrayAdapter<?>)listView.getAdapter()).notifyDataSetChanged();
				}
				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
		});
		
		listView.setVisibility(View.VISIBLE);
		// The adapter wraps the array given here, so history mode gets a new adapter in onClick
		// rather than reusing this one.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sCheeseStrings));
		checkH5CallBack.setOnClickListener(this);
		checkCallNative.setOnClickListener(this);
		loadH5History.setOnClickListener(this);
		loadH5.setOnClickListener(this);
        envButton.setOnClickListener(this);

        // The checkbox reflects the shared static H5URL flag, which may already have been set by
        // an earlier visit to this screen.
        if (H5URL.kIs_Debug_Local) {
        	openLocal.setChecked(true);
        }else {
			openLocal.setChecked(false);
		}

        // Checking the box sets the flag and, if external storage holds webapp.zip, unpacks it
        // into the storage root; unchecking only clears the flag.
        openLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				H5URL.kIs_Debug_Local = isChecked;
				if (isChecked) {
					File file;
					try {
						file = new File(Environment.getExternalStorageDirectory() + File.separator + "webapp.zip");
						if (file.exists()) {

							File destDir = new File(Environment.getExternalStorageDirectory() + File.separator);
							destDir.mkdirs();
							FileUtil.unZipFile(file, destDir);
							// Runs only when unZipFile returned normally, because an exception
							// jumps to the catch blocks, so a failed unpack leaves the zip in
							// place.
							file.delete();
						}
					} catch (ZipException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// An empty string is the default, so a missing key falls through to the hint branch.
		String lastTestUrl = getSharedPreferences(kLastTestUrlInfoKey, MODE_PRIVATE).getString(kLastTestUrlKey, "");
		EditText h5PathEditText =  (EditText) findViewById(R.id.h5_path);
		if (!StringUtil.emptyOrNull(lastTestUrl)) {
			h5PathEditText.setText(lastTestUrl);
		}else {
			// The hint lists the three input forms that goH5Container accepts.
			h5PathEditText.setHint("http://,ctrip://,/car/index.html");
		}
	}

	public void goH5Container(String urlString) {
		if (!StringUtil.emptyOrNull(urlString)) {
			SharedPreferences userInfo = getSharedPreferences(kLastTestUrlInfoKey, MODE_PRIVATE);
			boolean isAutoJump = false;

			String url = "";

			// Only these two prefixes save the input as the last tested URL before opening; a
			// local folder that already exists opens without updating that key.
			if (urlString.toLowerCase().startsWith("http://") || urlString.toLowerCase().startsWith("ctrip://")) {
				url = urlString;
				userInfo.edit().putString(kLastTestUrlKey, urlString).commit();
			}else if (urlString.startsWith("/")) {
					// For "/car/index.html" the split gives ["", "car", "index.html"], so paths[1]
					// is "car" and the folder checked is webapp/car under external storage. A bare
					// "/" splits into fewer than two parts and is ignored.
					String[] paths = urlString.split("/");
					if (paths != null && paths.length > 1) {
						String rootString = Environment.getExternalStorageDirectory().getPath() + File.separator + "webapp";
						String folder = rootString + File.separator + paths[1];
						File file = new File(folder);

						url = "file://" + rootString + urlString;
						//本地没有对应文件夹
						if (!file.exists()) {
							// The zip is looked up next to the webapp directory, in the storage
							// root, named after the first path segment, for example car.zip.
							String zipFile = Environment.getExternalStorageDirectory().getPath() + File.separator + paths[1] + ".zip";
							File zip = new File(zipFile);
							//没压缩包，不处理
							if (!zip.exists()) {
								// No folder and no zip: returns before the history is touched, so
								// the input is silently dropped.
								return;
							}else {
								// Marks that the loader will open the page, so the direct open at
								// the end of this method is skipped and the page does not open
								// twice.
								isAutoJump = true;
								file.mkdirs();
								//有对应压缩包
								Bundle bundle = new Bundle();
								bundle.putString("root",  rootString);
								bundle.putString("src", zip.getAbsolutePath());
								bundle.putString("text", urlString);
								// restartLoader with the fixed id 1 drops any unpack still pending
								// under that id, and forceLoad starts the work because nothing
								// else triggers it.
								getSupportLoaderManager().restartLoader(1, bundle, this).forceLoad();
								userInfo.edit().putString(kLastTestUrlKey, urlString).commit();
							}
						}
					}
				}

			// In the zip case the URL enters the history before unpacking finishes; onLoadFinished
			// then finds the same string and does not add it again.
			if (!StringUtil.emptyOrNull(url)) {
				List<String> list = new ArrayList<String>();
				list.addAll(Arrays.asList(nativeToH5));
				// Keeps the history free of duplicates; the adapter is notified only when the
				// history list is the one on screen.
				if (list.indexOf(url) == -1) {
					list.add(url);
					nativeToH5 = new String[list.size()];
					nativeToH5 = list.toArray(nativeToH5);
					if (!toNative) {
						((ArrayAdapter<?>)listView.getAdapter()).notifyDataSetChanged();
					}
				}
				if (!isAutoJump) {
					CtripH5Manager.goToH5AdvContainer(this, url);
				}
			}
		}
	}

	/**
	 * The bundle from goH5Container is captured by the anonymous loader, which reads the root
	 * folder, zip path and input path from it; the id argument is not checked.
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, final Bundle bundle) {
		CtripTaskLoader<Object> loader = new CtripTaskLoader<Object>(this) {

			@Override
			public Object loadInBackground(int loaderId) {
				String rootString = bundle.getString("root");
				String zipFile = bundle.getString("src");
				String urlString = bundle.getString("text");
				try {
					// Unpacks into the webapp root, not the per-app folder, so the entries inside
					// the zip decide the final paths.
					FileUtil.unZipFile(new File(zipFile), new File(rootString));
				} catch (ZipException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Returned even when unpacking threw, so onLoadFinished opens the URL whether or
				// not the files exist.
				return "file://" + Environment.getExternalStorageDirectory().getPath() + File.separator + "webapp" + urlString;
			}
		};
		return loader;
	}

	/**
	 * LPT wins over FAT when both flags are true; with both false the state is UAT.
	 */
	private void refreshEnvButton() {
		SharedPreferences userInfo = getSharedPreferences(H5Setting.kLastTestUrlInfoKey, MODE_PRIVATE);
		boolean isFAT = userInfo.getBoolean(H5Setting.kFATKey, true);
		boolean isLPT = userInfo.getBoolean(H5Setting.kLPTKey, false);
		if (isLPT) {
			envButton.setText("当前LPT，点击切换UAT");
		}else if (isFAT) {
			envButton.setText("当前FAT，点击切换LPT");
		}else {
			envButton.setText("当前UAT，点击切换FAT");
		}
	}

	/**
	 * Each button id gets its own branch, and ids that match none of them are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.test_h5) {
			CtripH5Manager.goToH5Container(this, "http://qunit-test.example/qunit/m.html?disable_webview_cache_key=1", "Hybrid测试框架", "AUTO_TEST_PAGE_ID", true);
		}else if (v.getId() == R.id.test_h5_to_native) {
			toNative = true;
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sCheeseStrings));
		}else if (v.getId() == R.id.test_native_to_h5) {
			toNative = false;
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nativeToH5));
		}else if (v.getId() == R.id.load_h5) {
			EditText h5PathEditText =  (EditText) findViewById(R.id.h5_path);
			String urlStr = h5PathEditText.getText().toString();
			if (urlStr != null && !urlStr.toLowerCase().startsWith("ctrip://")) {
				goH5Container(h5PathEditText.getText().toString());
			}
		}else if (v.getId() == R.id.env_btn) {
			SharedPreferences userInfo = getSharedPreferences(H5Setting.kLastTestUrlInfoKey, MODE_PRIVATE);
			boolean isFAT = userInfo.getBoolean(H5Setting.kFATKey, true);
			boolean isLPT = userInfo.getBoolean(H5Setting.kLPTKey, false);
			// Cycles FAT to LPT, LPT to UAT (both false), and UAT back to FAT, writing each flag
			// in its own commit.
			if (isLPT) {
				userInfo.edit().putBoolean(H5Setting.kFATKey, false).commit();
				userInfo.edit().putBoolean(H5Setting.kLPTKey, false).commit();
			}else if (isFAT) {
				userInfo.edit().putBoolean(H5Setting.kFATKey, false).commit();
				userInfo.edit().putBoolean(H5Setting.kLPTKey, true).commit();
			}else {
				userInfo.edit().putBoolean(H5Setting.kFATKey, true).commit();
				userInfo.edit().putBoolean(H5Setting.kLPTKey, false).commit();
			}

			// Re-reads the just-committed values so the label always shows the stored state.
			refreshEnvButton();
		}
	}

	/**
	 * Runs on the main thread once the unzip loader returns; data is the file URL built in
	 * loadInBackground and is cast straight to String.
	 */
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// Opens the unpacked page with an empty title, the deferred step skipped in goH5Container
		// by isAutoJump.
		CtripH5Manager.goToH5Container(this, (String) data, "");
		List<String> list = new ArrayList<String>();
		list.addAll(Arrays.asList(nativeToH5));
		// Normally false, because goH5Container already added this exact string; it only adds when
		// the history entry was removed in the meantime.
		if (list.indexOf(data) == -1) {
			list.add((String) data);
			nativeToH5 = new String[list.size()];
			nativeToH5 = list.toArray(nativeToH5);
			if (!toNative) {
				((ArrayAdapter<?>)listView.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds no loader data or views of its own, so nothing is released here.
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}
}
