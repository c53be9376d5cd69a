/*
 * Checks the request frame built by ProcoltolHandle and one error reply received through
 * CtripBusiness.sendServer. The @Before method points the login config's DEV host and port at
 * GatewayStandIn. It also stores a user ID and a user model holding an authentication ticket in
 * the login session cache, and the frame test finds both inside the frame's head. Fixed-width
 * ASCII fields are read at set offsets and their padding is trimmed through ascii().
 */
package ctrip.business.comm;

import static org.junit.Assert.assertEquals;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.login.CTLogin;
import ctrip.business.login.businessmodel.CtripBusiness;
import ctrip.business.login.businessmodel.UserInfoViewModel;
import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.sender.CheckLoginStatusByTicketRequest;
import ctrip.business.login.sender.CheckLoginStatusByTicketResponse;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.GzipUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class ProcoltolHandleTest {

    @Before
    public void pointAtGateway() throws Exception {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        CTLoginConfig.MAIN_IP_DEV = "127.0.0.1";
        CTLoginConfig.MAIN_PORT_DEV = GatewayStandIn.start();
        CTLogin.MAIN_SERVER_DNS = "127.0.0.1";
        CTLogin.getInstance().setEnvironment(CTLogin.Environment.DEV);
        CTLoginSessionCache session = CTLoginSessionCache.getInstance(RuntimeEnvironment.getApplication());
        session.put(CTLoginConfig.OPTION_USER_ID, "M123456789");
        UserInfoViewModel user = new UserInfoViewModel();
        user.authentication = "TICKET";
        session.put(CTLoginConfig.OPTION_USERMODEL_CACHE, user);
    }

    /**
     * Decodes a fixed-width field as ASCII and trims padding at both ends, so the 20-byte user ID
     * field gives back just the ID.
     */
    private static String ascii(byte[] bytes, int offset, int length) throws Exception {
        return new String(bytes, offset, length, "ASCII").trim();
    }

    @Test
    public void requestFrameCarriesLengthTypeVersionAndTheGzippedHeadAndBody() throws Exception {
        RequestDataBean request = ProcoltolHandle.buileRequest("BODY".getBytes("GBK"), "95003001");
        byte[] frame = request.totelData;
        // The frame's first 8 bytes give the length of everything after them, so a 200-byte frame
        // would start with 192. Then come 0001, 05, and a gzip of head plus body from offset 14.
        assertEquals(frame.length - 8, Integer.parseInt(ascii(frame, 0, 8)));
        assertEquals("0001", ascii(frame, 8, 4));
        assertEquals("05", ascii(frame, 12, 2));

        byte[] plain = GzipUtil.uncompress(Arrays.copyOfRange(frame, 14, frame.length));
        // The gzip holds a 182-byte head and the 4-byte body. Head fields: user ID at 6 (20
        // bytes), service code at 90 (8), serial number at 98 (20), ticket at 118 (64). 118 + 64 =
        // 182, where BODY starts.
        assertEquals(182 + 4, plain.length);
        assertEquals("0", ascii(plain, 0, 2));
        assertEquals("32", ascii(plain, 2, 2));
        assertEquals("M123456789", ascii(plain, 6, 20));
        assertEquals("95003001", ascii(plain, 90, 8));
        assertEquals(String.valueOf(request.serialNumber), ascii(plain, 98, 20));
        assertEquals("TICKET", ascii(plain, 118, 64));
        assertEquals("BODY", ascii(plain, 182, 4));
    }

    @Test
    public void anErrorAnswerGivesTheServersMessage() throws Exception {
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(new CheckLoginStatusByTicketRequest());
        // A token unique to this run, marked active in ThreadStateManager before sending.
        entity.setToken("errorPath" + System.nanoTime());
        ThreadStateManager.setThreadState(entity.getToken(), ThreadStateEnum.activite);

        // The reply is an error: response state "1", error code 10001 and the server's message
        // naming the unsupported service.
        BusinessResponseEntity response = CtripBusiness.sendServer(entity, CheckLoginStatusByTicketResponse.class);

        assertEquals("1", response.getResponseState());
        assertEquals(10001, response.getErrorCode());
        assertEquals("不支持的服务：95008101", response.getErrorInfo());
    }
}
