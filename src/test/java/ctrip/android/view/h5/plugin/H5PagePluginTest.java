/*
 * Tests Page_a with three containers opened in turn. Naming the first and calling backToPage from
 * the last finishes every page above the named one, while an unknown name answers with an error.
 * The second test checks that reload reaches the WebView once and that the loading-page calls
 * answer with their tags.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ctrip.android.view.h5.activity.CtripH5Manager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5PagePluginTest {
    private H5BridgeHarness list;

    @Before
    public void setUp() {
        // The page list is static, so it is emptied before each test to keep containers from
        // earlier tests out of the stack.
        CtripH5Manager.getH5PageList().clear();
        list = new H5BridgeHarness("https://m.travelco.example/list");
    }

    @Test
    public void backToPageClosesThePagesAboveTheNamedOne() throws Exception {
        assertEquals("n", list.call("Page_a", "setPageName", "{'callback_tagname':'n','pageName':'list'}").getString("tagname"));
        H5BridgeHarness detail = new H5BridgeHarness("https://m.travelco.example/detail");
        H5BridgeHarness pay = new H5BridgeHarness("https://m.travelco.example/pay");

        // No error_code means the name was found; the two pages above list are finishing and list
        // itself stays.
        JSONObject answer = pay.call("Page_a", "backToPage", "{'callback_tagname':'b','pageName':'list'}");
        assertEquals("b", answer.getString("tagname"));
        assertFalse(answer.has("error_code"));
        assertTrue(pay.activity.isFinishing());
        assertTrue(detail.activity.isFinishing());
        assertFalse(list.activity.isFinishing());

        assertEquals("(-201)指定的PageName未找到",
                list.call("Page_a", "backToPage", "{'callback_tagname':'b','pageName':'none'}").getString("error_code"));
    }

    @Test
    public void reloadAndTheLoadingPageCallsAnswer() throws Exception {
        assertEquals("r", list.call("Page_a", "reloadCurrentPage", "{'callback_tagname':'r'}").getString("tagname"));
        assertEquals(1, list.webView.getReloadInvocations());
        assertEquals("s", list.call("Page_a", "showLoadingPage", "{'callback_tagname':'s'}").getString("tagname"));
        assertEquals("h", list.call("Page_a", "hideLoadingPage", "{'callback_tagname':'h'}").getString("tagname"));
        assertEquals("d", list.call("Page_a", "enableDragAnimation", "{'callback_tagname':'d'}").getString("tagname"));
    }
}
