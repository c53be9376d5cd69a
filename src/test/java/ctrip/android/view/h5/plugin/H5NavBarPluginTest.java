/*
 * Tests NavBar_a on a remote page. refresh rebuilds the fragment's center title and the plugin's
 * right buttons from JSON, and clicking a button or the title answers with that item's tagname.
 * Icons are checked by the resource each drawable state was built from. An image path is read from
 * the webapp folder, a call item dials its value, more opens a side bar list whose picks answer,
 * and setNavBarHidden toggles the title bar.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import ctrip.android.view.h5.activity.R;
import ctrip.android.view.h5.url.H5URL;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test gets a fresh page and a typed reference to its nav bar plugin, whose button fields are
 * read directly.
 */
@RunWith(RobolectricTestRunner.class)
public class H5NavBarPluginTest {
    private H5BridgeHarness page;
    private H5NavBarPlugin navBar;

    @Before
    public void setUp() {
        page = new H5BridgeHarness("https://m.travelco.example/webapp/hotel/list");
        navBar = (H5NavBarPlugin) page.plugin("NavBar_a");
    }

    /**
     * Sets the drawable's state so a state list picks its matching child, then returns the
     * resource that child was created from; an empty array selects the default.
     */
    private int shownIcon(ImageView button, int[] state) {
        button.getDrawable().setState(state);
        return shadowOf(button.getDrawable().getCurrent()).getCreatedFromResId();
    }

    @Test
    public void refreshRebuildsTitleAndButtonsAndAClickAnswersItsTag() throws Exception {
        // The JSON uses single quotes, which org.json accepts. The two center values show on two
        // lines, and of the two right items share lands on the first button and fav on the second.
        assertEquals("nav", page.call("NavBar_a", "refresh", "{'callback_tagname':'nav','center':[{'value':'酒店'},{'tagname':'subtitle','value':'上海'}],"
                + "'right':[{'tagname':'share'},{'tagname':'fav','a_icon':'common_icon_hybrid_favorite'}]}").getString("tagname"));
        assertEquals("酒店\n上海", page.fragment.mCenterTitle.getText().toString());
        assertEquals(View.VISIBLE, navBar.mRightButton1.getVisibility());
        assertEquals(R.drawable.common_icon_hybrid_share, shownIcon(navBar.mRightButton1, new int[0]));
        assertEquals(R.drawable.common_icon_hybrid_share_pressed, shownIcon(navBar.mRightButton1, new int[] {android.R.attr.state_pressed}));
        assertEquals(R.drawable.common_icon_hybrid_favorite, shownIcon(navBar.mRightButton2, new int[0]));

        navBar.mRightButton2.performClick();
        assertEquals("fav", page.answer().getString("tagname"));

        // A 7 by 5 PNG is written under the webapp folder so the item's relative imagePath can
        // load it; the size check below proves this file was used.
        File file = new File(H5URL.getHybridWebappAbsolutePath(), "hotel/img/map.png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", file);
        page.call("NavBar_a", "refresh", "{'centerButtons':[{'tagname':'city','value':'上海','a_icon':'icon_arrowx'}],"
                + "'right':[{'tagname':'map','imagePath':'hotel/img/map.png'}]}");
        // With a single right item the first button is hidden and the item takes the second one.
        assertEquals(View.INVISIBLE, navBar.mRightButton1.getVisibility());
        BitmapDrawable map = (BitmapDrawable) navBar.mRightButton2.getDrawable().getCurrent();
        assertEquals(7, map.getBitmap().getWidth());
        assertEquals(5, map.getBitmap().getHeight());
        // The center button's a_icon icon_arrowx is expected to show the common_icon_arrowx
        // resource.
        assertEquals(R.drawable.common_icon_arrowx, shownIcon(navBar.mCenterImageView, new int[0]));
        page.fragment.mCenterTitle.performClick();
        assertEquals("city", page.answer().getString("tagname"));

        page.call("NavBar_a", "refresh", "{'right':[{'tagname':'edit','value':'编辑'}]}");
        assertEquals("编辑", navBar.mRightTxtBtn.getText().toString());
        navBar.mRightTxtBtn.performClick();
        assertEquals("edit", page.answer().getString("tagname"));

        // A call item opens the dialer on tel: plus its value when clicked.
        page.call("NavBar_a", "refresh", "{'right':[{'tagname':'call','value':'95010'}]}");
        navBar.mRightButton2.performClick();
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95010", dial.getDataString());
    }

    @Test
    public void moreOpensTheSideBarWithTheMenuAndAPickAnswers() throws Exception {
        page.call("NavBar_a", "refresh", "{'right':[{'tagname':'more'}],'moreMenus':[{'tagname':'more_my_order','value':'我的订单'},"
                + "{'tagname':'more_message_center','value':'消息'}]}");
        navBar.mRightButton2.performClick();
        // The side bar is the latest alert dialog. Its rows come from the list adapter, so row 1
        // is built to check the second menu title.
        AlertDialog sideBar = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = sideBar.getListView().getAdapter();
        assertEquals(2, items.getCount());
        View row = items.getView(1, null, sideBar.getListView());
        assertEquals("消息", ((TextView) row.findViewById(R.id.sidebar_item_title)).getText().toString());

        shadowOf(sideBar).clickOnItem(1);
        // The looper runs before reading so any answer posted by the pick is loaded.
        page.idle();
        assertEquals("more_message_center", page.answer().getString("tagname"));
    }

    @Test
    public void navBarHiddenHidesAndShowsTheTitleBarAndToolBarHiddenOnlyAnswers() throws Exception {
        assertEquals("n", page.call("NavBar_a", "setNavBarHidden", "{'callback_tagname':'n','isHidden':true}").getString("tagname"));
        assertEquals(View.GONE, page.fragment.mTitleView.getVisibility());
        // Without callback_tagname this call is checked only for its effect on the title bar.
        page.call("NavBar_a", "setNavBarHidden", "{'isHidden':false}");
        assertEquals(View.VISIBLE, page.fragment.mTitleView.getVisibility());
        assertEquals("t", page.call("NavBar_a", "setToolBarHidden", "{'callback_tagname':'t','isHidden':true}").getString("tagname"));
    }
}
