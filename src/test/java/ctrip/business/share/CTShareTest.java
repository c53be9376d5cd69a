/*
 * Robolectric tests of CTShare's share sheet and its per-channel hand-offs, with other apps played
 * by OtherApps and remote images served by FileService. setUp resets OtherApps and the CTShareUtil
 * instance, marks external storage mounted and builds a plain Activity to share from. A test
 * either picks a channel from the sheet dialog's grid or calls doOneShare. It then builds the
 * entry activity the share started and checks the started intents and the listener's recorded
 * results. nextStarted polls the main looper because some hand-offs start their activity only
 * after background image work.
 */
package ctrip.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import ctrip.business.share.CTShare.CTShareResult;
import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.FileService;
import standin.OtherApps;

@RunWith(RobolectricTestRunner.class)
public class CTShareTest {

	/**
	 * The activity every share starts from; install adds packages to its package manager, and most
	 * started intents are read from it.
	 */
	private Activity activity;
	/**
	 * One entry per callback: the result and type joined by a space, for example
	 * "CTShareResultSuccess CTShareTypeQQ"; errorInfo is not kept.
	 */
	private final List<String> results = new ArrayList<String>();
	private final CTShare.CTShareResultListener listener = new CTShare.CTShareResultListener() {
		@Override
		public void onShareResultBlock(CTShareResult shareResult, CTShareType shareType, String errorInfo) {
			results.add(shareResult + " " + shareType);
		}
	};

	@Before
	public void setUp() {
		OtherApps.reset();
		// Resetting the shared CTShareUtil instance keeps one test's share state out of the next.
		CTShareUtil.getInstance(null).resetInstance();
		// Storage is marked mounted so tests that save or download images can write files whose
		// existence they check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * A bare PackageInfo under the package name is enough for the share to treat that app as
	 * present.
	 */
	private void install(String app) {
		PackageInfo info = new PackageInfo();
		info.packageName = app;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until the page has started another activity, as the share hands on. */
	private Intent nextStarted() throws InterruptedException {
		// Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s plus idle time;
		// if no activity has started by then, it fails with AssertionError.
		ShadowActivity shadow = shadowOf(activity);
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadow.getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("nothing started");
	}

	private GridView sheetGrid() {
		return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_sdk_gridView);
	}

	/**
	 * Each adapter item is a Map, and its "sharetype" value is the channel, listed in sheet order.
	 */
	private List<Object> sheetChannels() {
		List<Object> channels = new ArrayList<Object>();
		ListAdapter adapter = sheetGrid().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			channels.add(((Map<?, ?>) adapter.getItem(i)).get("sharetype"));
		}
		return channels;
	}

	/**
	 * The grid position is found by the channel's index in the adapter; a channel not on the sheet
	 * gives -1, which is passed through as is.
	 */
	private void pick(CTShareType type) {
		int position = sheetChannels().indexOf(type);
		sheetGrid().performItemClick(null, position, position);
	}

	@Test
	public void commonShareListsServableChannelsAndWeChatAnswers() throws Exception {
		// WeChat and QQ are installed but Weibo is not, so of the five requested channels the
		// sheet lists four, dropping Sina Weibo and keeping Copy.
		install(OtherApps.WECHAT);
		install(OtherApps.QQ);
		CTShareModel model = new CTShareModel("title", "text", "http://m.example/page", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		model.setCustomChannelType(new ArrayList<CTShareType>(Arrays.asList(CTShareType.CTShareTypeWeixinFriend,
				CTShareType.CTShareTypeWeixinCircle, CTShareType.CTShareTypeSinaWeibo, CTShareType.CTShareTypeQQ, CTShareType.CTShareTypeCopy)));

		new CTShare(activity, "biz").doCommonShare(model, listener);
		assertEquals(Arrays.<Object>asList(CTShareType.CTShareTypeWeixinFriend, CTShareType.CTShareTypeWeixinCircle,
				CTShareType.CTShareTypeQQ, CTShareType.CTShareTypeCopy), sheetChannels());
		pick(CTShareType.CTShareTypeWeixinCircle);

		Intent answer = nextStarted();
		assertEquals(WXBaseEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building the WeChat entry from the started intent is what reports success for the circle
		// channel.
		Robolectric.buildActivity(WXBaseEntryActivity.class, answer).setup();
		assertEquals(Arrays.asList("CTShareResultSuccess CTShareTypeWeixinCircle"), results);
	}

	@Test
	public void customShareGivesEachChannelItsModel() throws Exception {
		CTShare.CTShareDataSourceListener dataSource = new CTShare.CTShareDataSourceListener() {
			@Override
			public CTShareModel getShareModel(CTShareType shareType) {
				// Copy gets its own model and every other channel the "more" one, so the test can
				// tell which model each path used.
				String name = shareType == CTShareType.CTShareTypeCopy ? "copy" : "more";
				return new CTShareModel(name + " title", name + " text ", "http://m.example/" + name, "");
			}
		};

		new CTShare(activity, "biz").doCustomShare(dataSource, listener);
		pick(CTShareType.CTShareTypeCopy);
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy text http://m.example/copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		new CTShare(activity, "biz").doCustomShare(dataSource, listener);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sdk_more_btn).performClick();
		// More opens a chooser wrapping an ACTION_SEND intent, whose text is the model text alone,
		// "more text ", without the URL.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("more title", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("more text ", send.getStringExtra(Intent.EXTRA_TEXT));

		// With an empty title, the send intent carries no subject extra at all.
		new CTShare(activity, "biz").doCommonShare(new CTShareModel("", "untitled text", "", ""), listener);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sdk_more_btn).performClick();
		send = (Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));
		assertEquals("untitled text", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void cancelButtonReportsCancel() {
		new CTShare(activity, "biz").doCommonShare(new CTShareModel("t", "m", "", ""), listener);
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The cancel button closes the sheet and reports a cancel with CTShareTypeCancel.
		sheet.findViewById(R.id.share_sdk_cancel_btn1).performClick();
		assertTrue(!sheet.isShowing());
		assertEquals(Arrays.asList("CTShareResultCancel CTShareTypeCancel"), results);
	}

	@Test
	public void oneShareBySmsHandsTextAndLinkToTheSmsApp() throws Exception {
		new CTShare(activity, "biz").doOneShare(new CTShareModel("t", "text ", "http://m.example/p", ""), CTShareType.CTShareTypeSMS, listener);

		Activity entry = Robolectric.buildActivity(SMSEntryActivity.class, nextStarted()).setup().get();
		Intent sms = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("text http://m.example/p", sms.getStringExtra("sms_body"));
		assertEquals(Arrays.asList("CTShareResultSuccess CTShareTypeSMS"), results);
	}

	@Test
	public void emailAttachesTheLocalImage() throws Exception {
		// An empty file in the cache dir serves as the local image path.
		File image = new File(activity.getCacheDir(), "pic.png");
		new FileOutputStream(image).close();
		new CTShare(activity, "biz").doOneShare(new CTShareModel("subject", "text ", "http://m.example/p", image.getPath()), CTShareType.CTShareTypeEmail, listener);

		Robolectric.buildActivity(EmailEntryActivity.class, nextStarted()).setup();
		Intent send = (Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text http://m.example/p", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(new File(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring("file://".length())).exists());
		assertEquals(Arrays.asList("CTShareResultSuccess CTShareTypeEmail"), results);
	}

	@Test
	public void weiboGetsTheSavedBitmapAndReportsTheUsersCancel() throws Exception {
		install(OtherApps.WEIBO);
		// With userConfirms false, the Weibo app answers as a user who backs out.
		OtherApps.userConfirms = false;
		new CTShare(activity, "biz").doOneShare(new CTShareModel("t", "text ", "http://m.example/p", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)),
				CTShareType.CTShareTypeSinaWeibo, listener);

		Intent request = nextStarted();
		assertEquals("text http://m.example/p", request.getStringExtra("weibo_share_content"));
		// The bitmap is written to a file before the hand-off, and its path travels in the
		// request.
		assertTrue(new File(request.getStringExtra("weibo_share_pic_url")).exists());
		Activity entry = Robolectric.buildActivity(WBSinaEntryActivity.class, request).setup().get();
		// The entry starts the Weibo answer as another WBSinaEntryActivity; building that one
		// reports the cancel.
		Robolectric.buildActivity(WBSinaEntryActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
		assertEquals(Arrays.asList("CTShareResultCancel CTShareTypeSinaWeibo"), results);
	}

	@Test
	public void qqGetsTheDownloadedImageAndReportsSuccess() throws Exception {
		install(OtherApps.QQ);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Writes an 8×8 RGB PNG to serve, so the download has a real image to save.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		FileService.install();
		String imageUrl = FileService.put("share.png", png.toByteArray());
		new CTShare(activity, "biz").doOneShare(new CTShareModel("t", "text", "http://m.example/p", imageUrl), CTShareType.CTShareTypeQQ, listener);

		Intent request = nextStarted();
		String localImage = request.getStringExtra("imageUrl");
		// The downloaded file is named after the URL: share root path + md5(imageUrl) + ".png".
		assertEquals(CTUtil.getShareRootPath(null) + CTUtil.md5(imageUrl) + ".png", localImage);
		assertTrue(new File(localImage).exists());
		Activity entry = Robolectric.buildActivity(TencentEntryActivity.class, request).setup().get();
		// The entry asks QQ for a result; OtherApps.answer builds the reply, and receiveResult
		// delivers it to produce the success.
		ShadowActivity.IntentForResult toQQ = shadowOf(entry).getNextStartedActivityForResult();
		OtherApps.Answer answer = OtherApps.answer(toQQ.intent);
		shadowOf(entry).receiveResult(toQQ.intent, answer.resultCode, answer.data);
		assertEquals(Arrays.asList("CTShareResultSuccess CTShareTypeQQ"), results);
	}

	@Test
	public void failedImageDownloadSharesWithoutTheImage() throws Exception {
		FileService.install();
		// A served URL with its file name swapped for one never put gives a download that fails.
		String missing = FileService.put("other.png", new byte[0]).replace("other.png", "missing.png");
		new CTShare(activity, "biz").doOneShare(new CTShareModel("t", "text", "", missing), CTShareType.CTShareTypeQQZone, listener);

		Intent request = nextStarted();
		// After a failed download, the QQZone request still goes out, with an empty image list.
		assertEquals(new ArrayList<String>(), request.getStringArrayListExtra("imageUrl"));
		// QQ is not on the device, so QQ's SDK reports the failure.
		Robolectric.buildActivity(TencentEntryActivity.class, request).setup();
		assertEquals(Arrays.asList("CTShareResultFail CTShareTypeQQZone"), results);
	}
}
