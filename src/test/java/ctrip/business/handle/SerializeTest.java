/*
 * Checks that Serialize writes request and response beans as text fields in a given charset, and
 * that deserialize reads the same bytes back into equal field values. The first test pins the
 * exact bytes of a request with two enums and a nested list, then nulls one enum to see how it is
 * written and read. The second round-trips a response with a nested bean and a null nullable bean
 * under both GBK and UTF-8, then compares the serialized lengths.
 */
package ctrip.business.handle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ctrip.business.base.enumclass.LoginEntranceEnum;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.login.businessmodel.KeyValueStringItemModel;
import ctrip.business.login.businessmodel.OtherUserInformationModel;
import ctrip.business.login.sender.LoginByDynamicPasswordRequest;
import ctrip.business.login.sender.OtherUserLoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerializeTest {

    @Test
    public void requestFieldsAreWrittenAsTheReaderReadsThem() throws Exception {
        LoginByDynamicPasswordRequest request = new LoginByDynamicPasswordRequest();
        request.mobilePhone = "13800000000";
        request.code = "1234";
        request.loginEntrance = LoginEntranceEnum.Login;
        request.loginWay = LoginWayEnum.App;
        request.autoLogin = true;
        KeyValueStringItemModel item = new KeyValueStringItemModel();
        item.key = "k";
        item.value = "值";
        request.contextList.add(item);

        byte[] bytes = Serialize.serialize(request, "GBK");
        // Int4, Dynamic (byte length of the charset), Enum, Enum, Boolean, List of beans
        byte[] expected = ("0000" + "001113800000000" + "00041234" + "0000" + "0006" + "1" + "0001" + "0001k" + "0002值").getBytes("GBK");
        // Worked bytes: 0011 precedes the 11-digit phone and 0004 precedes 1234. 0000 and 0006 are
        // the codes written for Login and App, 1 is true and 0001 is the list size. 0002 is the
        // GBK byte count of the last value.
        assertArrayEquals(expected, bytes);

        LoginByDynamicPasswordRequest back = (LoginByDynamicPasswordRequest) Serialize.deserialize(bytes, LoginByDynamicPasswordRequest.class, "GBK");
        assertEquals("13800000000", back.mobilePhone);
        assertEquals(LoginEntranceEnum.Login, back.loginEntrance);
        assertEquals(LoginWayEnum.App, back.loginWay);
        assertTrue(back.autoLogin);
        assertEquals("值", back.contextList.get(0).value);

        // a null enum goes as -1 and comes back as NULL
        request.loginEntrance = null;
        request.contextList.clear();
        bytes = Serialize.serialize(request, "GBK");
        // Offset 27 is the first enum field: 4 (Int4) + 15 (phone with its count) + 8 (code with
        // its count) = 27, so -001 is the null enum.
        assertEquals("-001", new String(bytes, 27, 4, "GBK"));
        back = (LoginByDynamicPasswordRequest) Serialize.deserialize(bytes, LoginByDynamicPasswordRequest.class, "GBK");
        // Reading -1 gives the enum's NULL constant, not a null reference.
        assertEquals(LoginEntranceEnum.NULL, back.loginEntrance);
    }

    @Test
    public void nullableBeansAndFixedWidthFieldsRoundTrip() throws Exception {
        OtherUserLoginResponse response = new OtherUserLoginResponse();
        response.resultMessage = "登录成功";
        response.userModel = new OtherUserInformationModel();
        response.userModel.userID = "M123456789";
        response.userModel.authentication = "TICKET";
        response.userModel.vipGrade = 7;
        response.passwordPolicyModel = null;

        // Each charset must round-trip the non-ASCII message and the nested userModel fields.
        for (String charset : new String[] {"GBK", "UTF-8"}) {
            byte[] bytes = Serialize.serialize(response, charset);
            OtherUserLoginResponse back = (OtherUserLoginResponse) Serialize.deserialize(bytes, OtherUserLoginResponse.class, charset);
            assertEquals("登录成功", back.resultMessage);
            assertEquals("M123456789", back.userModel.userID);
            assertEquals("TICKET", back.userModel.authentication);
            assertEquals(7, back.userModel.vipGrade);
            // a null nullable bean is its flag 0 alone (the reader then keeps the default)
            assertEquals("0", new String(bytes, bytes.length - 4, 4, charset).trim());
        }
        // the user ID is a Default String of 20: 30 bytes under UTF-8
        int gbk = Serialize.serialize(response, "GBK").length;
        int utf8 = Serialize.serialize(response, "UTF-8").length;
        // Only a gap of at least 10 is asked for, since the other string fields can also take more
        // bytes under UTF-8 than under GBK.
        assertTrue(utf8 - gbk >= 10);
    }
}
