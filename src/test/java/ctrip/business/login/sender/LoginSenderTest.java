package ctrip.business.login.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ctrip.business.base.enumclass.LoginEntranceEnum;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.logical.ThreadPool;
import ctrip.business.login.CTLogin;
import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.cachebean.DynamicPwdCacheBean;
import ctrip.business.login.cachebean.LoginCacheBean;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.foundation.FoundationContextHolder;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginSenderTest {

    /** The result SenderTask reports for the request, as the screens' reader thread gets it. */
    private static ResponseModel await(SenderResultModel result) throws InterruptedException {
        return ThreadPool.getInstance().getNowExeNames().get(result.getToken()).poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void dynamicPasswordLoginGoesThroughTheGatewayIntoTheCacheBeansAndTheSession() throws Exception {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        CTLoginConfig.MAIN_IP_DEV = "127.0.0.1";
        CTLoginConfig.MAIN_PORT_DEV = GatewayStandIn.start();
        CTLogin.MAIN_SERVER_DNS = "127.0.0.1";
        CTLogin.getInstance().setEnvironment(CTLogin.Environment.DEV);
        GatewayStandIn.addAccount("M200000001", "13900000001", "secret1");
        LoginSender sender = LoginSender.getInstance();

        DynamicPwdCacheBean codeBean = DynamicPwdCacheBean.getInstance();
        codeBean.clean();
        assertTrue(await(sender.sendGetDynamicPassword("13900000001", codeBean)).isSuccess());
        assertEquals(0, codeBean.result);
        assertEquals(4, codeBean.iLeftSendTimes);
        String code = GatewayStandIn.readSms("13900000001");

        ResponseModel wrong = await(sender.sendDynamicPwdLogin("13900000001", code.equals("0000") ? "1111" : "0000", LoginEntranceEnum.Login));
        assertFalse(wrong.isSuccess());
        assertEquals(302, LoginCacheBean.getInstance().result);
        assertEquals(10001, LoginCacheBean.getInstance().errorCode);

        assertTrue(await(sender.sendDynamicPwdLogin("13900000001", code, LoginEntranceEnum.Login)).isSuccess());
        CTLoginSessionCache session = CTLoginSessionCache.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("M200000001", session.get(CTLoginConfig.OPTION_USER_ID));
        assertEquals("13900000001", session.getUserInfoModel().mobilephone);
        // the ticket the login gave goes out in the head of the next request
        assertFalse(CTLogin.getInstance().getLoginTikcet().isEmpty());
        assertEquals("M200000001", CTLogin.getInstance().getUserID());
    }
}
