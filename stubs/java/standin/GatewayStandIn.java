/*
 * Accepts each loopback connection on a daemon thread and reads frames until reading a length
 * fails. answer drops the 4-digit type and 2 more bytes, ungzips type 1, reads charset, client ID,
 * service code and serial from fixed head offsets, and hands the body from byte 182 on to handle.
 * handle and the setup calls hold the class lock, so the maps change only under it; an exception
 * while handling or serializing becomes response code 1 with its message. SMS codes come back
 * through readSms, and a checked verify code yields a mobile token that registration, token login
 * and password reset look up.
 */
package standin;

import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommUtil;
import ctrip.business.handle.Serialize;
import ctrip.business.login.businessmodel.OtherUserInformationModel;
import ctrip.business.login.businessmodel.UserSummaryInfoModel;
import ctrip.business.login.sender.LoginByDynamicPasswordRequest;
import ctrip.business.login.sender.LoginByDynamicPasswordResponse;
import ctrip.business.login.sender.LoginByMoblieAuthTokenRequest;
import ctrip.business.login.sender.LoginByMoblieAuthTokenResponse;
import ctrip.business.login.sender.OtherNonmemberLoginRequest;
import ctrip.business.login.sender.OtherNonmemberLoginResponse;
import ctrip.business.login.sender.OtherUserLoginRequest;
import ctrip.business.login.sender.OtherUserLoginResponse;
import ctrip.business.login.sender.RegisterByMobileAuthTokenRequest;
import ctrip.business.login.sender.RegisterByMobileAuthTokenResponse;
import ctrip.business.login.sender.ResetPasswordByMobileAuthTokenRequest;
import ctrip.business.login.sender.ResetPasswordByMobileAuthTokenResponse;
import ctrip.business.login.sender.SendDynamicPasswordRequest;
import ctrip.business.login.sender.SendDynamicPasswordResponse;
import ctrip.business.login.sender.SendVerifyCodeRequest;
import ctrip.business.login.sender.SendVerifyCodeResponse;
import ctrip.business.login.sender.ThirdPartAuthenticateRequest;
import ctrip.business.login.sender.ThirdPartAuthenticateResponse;
import ctrip.business.login.sender.ThirdPartBindAndLoginRequest;
import ctrip.business.login.sender.ThirdPartBindAndLoginResponse;
import ctrip.business.login.sender.ThirdPartLoginRequest;
import ctrip.business.login.sender.ThirdPartLoginResponse;
import ctrip.business.login.sender.UserSummaryInfoRequest;
import ctrip.business.login.sender.UserSummaryInfoResponse;
import ctrip.business.login.sender.ValidateMobilePhoneRequest;
import ctrip.business.login.sender.ValidateMobilePhoneResponse;
import ctrip.foundation.util.GzipUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's login gateway: a socket server on 127.0.0.1 that reads the frames
 * ctrip.business.comm.ProcoltolHandle writes (8-digit length, type, version, gzip payload, 182-byte
 * head, body), decodes the request bean of the service code with the project's serializer and
 * answers with the response bean, from its own accounts, SMS codes, tickets and third-party
 * bindings (it resolves a third-party token to its user through OtherApps, the apps' servers).
 * Runs and tests set CTLogin to Environment.DEV with CTLoginConfig.MAIN_IP_DEV / MAIN_PORT_DEV at
 * 127.0.0.1 and {@link #start()}.
 */
public class GatewayStandIn {

    /** An SMS code is good for this long. */
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final long RESEND_INTERVAL = 60 * 1000L;
    private static final int MAX_SENDS = 5;
    private static final int MAX_CHECKS = 5;

    private static class Account {
        String uid, mobile, password, userName;
    }

    private static class Sms {
        String code;
        long sentAt;
        int sends, failedChecks;
    }

    private static ServerSocket server;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    /** Codes by kind ("dyn" for the dynamic password, "verify" for register and reset) and number. */
    private static final Map<String, Sms> codes = new HashMap<String, Sms>();
    private static final Map<String, String> lastSms = new HashMap<String, String>();
    private static final Map<String, String> mobileTokens = new HashMap<String, String>();
    private static final Map<String, String> tickets = new HashMap<String, String>();
    private static final Map<String, String> bindings = new HashMap<String, String>();

    /** Starts the gateway on a free loopback port once, and gives the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = server.accept();
                            Thread connection = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    serve(socket);
                                }
                            }, "gateway-connection");
                            connection.setDaemon(true);
                            connection.start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            }, "gateway-accept");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return server.getLocalPort();
    }

    /** Adds an account that logs in with its user ID or mobile number and the password. */
    public static synchronized void addAccount(String uid, String mobile, String password) {
        Account account = new Account();
        account.uid = uid;
        account.mobile = mobile;
        account.password = password;
        account.userName = uid;
        accounts.put(uid, account);
    }

    /** The last SMS code sent to the number, as its owner reads it on the phone; null if none. */
    public static synchronized String readSms(String mobile) {
        return lastSms.get(mobile);
    }

    /**
     * Binds the third-party user (thirdType is a ThirdPary_SourceType name: sina, qq, WeChat; openId
     * the user of that app, see OtherApps) to the account.
     */
    public static synchronized void bind(String thirdType, String openId, String uid) {
        bindings.put(thirdType + ":" + openId, uid);
    }

    /** The account bound to the third-party user, or null. */
    public static synchronized String boundAccount(String thirdType, String openId) {
        return bindings.get(thirdType + ":" + openId);
    }

    /** Forgets every account, code, ticket and binding. */
    public static synchronized void clear() {
        accounts.clear();
        codes.clear();
        lastSms.clear();
        mobileTokens.clear();
        tickets.clear();
        bindings.clear();
    }

    /** Serves the frames of one connection: one on a short connection, any number on a long one. */
    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                int length;
                try {
                    length = CommUtil.readLength(in);
                } catch (IOException closed) {
                    break;
                }
                out.write(answer(CommUtil.readData(in, length, 1024)));
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Answers the frame that follows the 8-digit length. */
    static byte[] answer(byte[] frame) throws IOException {
        int type = Integer.parseInt(ascii(frame, 0, 4));
        byte[] payload = Arrays.copyOfRange(frame, 6, frame.length);
        if (type == 1) {
            payload = GzipUtil.uncompress(payload);
        } else if (type != 0) {
            throw new IOException("data handle type " + type + " is not served");
        }
        String charset = "1".equals(ascii(payload, 0, 2)) ? "UTF-8" : "GBK";
        String code = ascii(payload, 90, 8);
        String serial = ascii(payload, 98, 20);
        String clientId = ascii(payload, 26, 20);
        byte[] body = Arrays.copyOfRange(payload, 182, payload.length);

        int responseCode = 0;
        byte[] responseBody;
        try {
            CtripBusinessBean response = handle(code, body, charset);
            responseBody = Serialize.serialize(response, charset);
        } catch (Exception e) {
            // response code 1: 10-digit error code, then the debug text and the error text, each
            // after a 4-digit length
            responseCode = 1;
            String text = e.getMessage() == null ? "服务暂不可用" : e.getMessage();
            ByteArrayOutputStream error = new ByteArrayOutputStream();
            error.write(field("0", 10));
            byte[] debug = e.toString().getBytes(charset);
            error.write(field(String.valueOf(debug.length), 4));
            error.write(debug);
            byte[] message = text.getBytes(charset);
            error.write(field(String.valueOf(message.length), 4));
            error.write(message);
            responseBody = error.toByteArray();
        }

        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write(field("UTF-8".equals(charset) ? "1" : "0", 2));
        head.write(field(String.valueOf(responseCode), 2));
        head.write(field("", 20));
        head.write(field(code, 8));
        head.write(field(serial, 20));
        head.write(field(clientId, 20));
        head.write(field("1", 1));
        byte[] packed = GzipUtil.compress(head.toByteArray(), responseBody);

        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(field(String.format(Locale.US, "%08d", packed.length + 6), 8));
        reply.write(field("0001", 4));
        reply.write(field("05", 2));
        reply.write(packed);
        return reply.toByteArray();
    }

    private static synchronized CtripBusinessBean handle(String code, byte[] body, String charset) {
        if ("95003001".equals(code)) {
            OtherUserLoginRequest request = (OtherUserLoginRequest) Serialize.deserialize(body, OtherUserLoginRequest.class, charset);
            OtherUserLoginResponse response = new OtherUserLoginResponse();
            Account account = findAccount(request.userId);
            if (account == null || !account.password.equals(request.password)) {
                response.result = 1;
                response.resultMessage = "用户名或密码错误";
                response.userModel = null;
            } else {
                response.userModel = userInformation(account, newTicket(account.uid));
            }
            response.passwordPolicyModel = null;
            return response;
        } else if ("95003601".equals(code)) {
            Serialize.deserialize(body, OtherNonmemberLoginRequest.class, charset);
            OtherNonmemberLoginResponse response = new OtherNonmemberLoginResponse();
            response.userID = "N" + digits(9);
            response.authentication = newTicket(response.userID);
            response.isMember = false;
            return response;
        } else if ("95007901".equals(code)) {
            SendDynamicPasswordRequest request = (SendDynamicPasswordRequest) Serialize.deserialize(body, SendDynamicPasswordRequest.class, charset);
            SendDynamicPasswordResponse response = new SendDynamicPasswordResponse();
            if (findAccount(request.mobilePhone) == null) {
                response.result = 302;
                response.resultMessage = "该手机号未绑定";
            } else {
                response.result = sendCode("dyn", request.mobilePhone, 4);
                response.resultMessage = sendMessage(response.result);
            }
            response.maxSendTimes = MAX_SENDS;
            response.leftSendTimes = leftSends("dyn", request.mobilePhone);
            return response;
        } else if ("95009201".equals(code)) {
            LoginByDynamicPasswordRequest request = (LoginByDynamicPasswordRequest) Serialize.deserialize(body, LoginByDynamicPasswordRequest.class, charset);
            LoginByDynamicPasswordResponse response = new LoginByDynamicPasswordResponse();
            response.result = checkCode("dyn", request.mobilePhone, request.code);
            Account account = findAccount(request.mobilePhone);
            if (response.result == 0 && account != null) {
                response.ticket = newTicket(account.uid);
                response.uID = account.uid;
                response.bindedMobilePhone = account.mobile;
            } else {
                response.result = response.result == 0 ? 302 : response.result;
                response.resultMessage = response.result == 301 ? "验证码已过期" : "动态密码错误";
            }
            return response;
        } else if ("95008501".equals(code)) {
            SendVerifyCodeRequest request = (SendVerifyCodeRequest) Serialize.deserialize(body, SendVerifyCodeRequest.class, charset);
            SendVerifyCodeResponse response = new SendVerifyCodeResponse();
            response.result = sendCode("verify", request.mobilePhoneNumber, 6);
            response.resultMessage = sendMessage(response.result);
            response.maxSendTimes = MAX_SENDS;
            response.leftSendTimes = leftSends("verify", request.mobilePhoneNumber);
            return response;
        } else if ("95008601".equals(code)) {
            ValidateMobilePhoneRequest request = (ValidateMobilePhoneRequest) Serialize.deserialize(body, ValidateMobilePhoneRequest.class, charset);
            ValidateMobilePhoneResponse response = new ValidateMobilePhoneResponse();
            response.result = checkCode("verify", request.mobilePhoneNumber, request.verifyCode);
            if (response.result == 0) {
                response.token = digits(8) + digits(8);
                mobileTokens.put(response.token, request.mobilePhoneNumber);
                Account account = findAccount(request.mobilePhoneNumber);
                response.uID = account == null ? "" : account.uid;
                response.expirationTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + CODE_LIFETIME));
            } else {
                response.resultMessage = response.result == 301 ? "已超出验证次数限制" : response.result == 304 ? "验证码已过期" : "验证码不正确";
            }
            response.maxSendTimes = MAX_SENDS;
            response.leftSendTimes = leftSends("verify", request.mobilePhoneNumber);
            return response;
        } else if ("95008701".equals(code)) {
            RegisterByMobileAuthTokenRequest request = (RegisterByMobileAuthTokenRequest) Serialize.deserialize(body, RegisterByMobileAuthTokenRequest.class, charset);
            RegisterByMobileAuthTokenResponse response = new RegisterByMobileAuthTokenResponse();
            String mobile = mobileTokens.get(request.token);
            if (mobile == null) {
                response.returnCode = 1;
                response.returnMessage = "验证已失效，请重新获取验证码";
            } else if (findAccount(mobile) != null) {
                response.returnCode = 2;
                response.returnMessage = "该手机号已注册";
            } else {
                response.uID = "M" + digits(9);
                addAccount(response.uID, mobile, request.password);
            }
            return response;
        } else if ("95008301".equals(code)) {
            LoginByMoblieAuthTokenRequest request = (LoginByMoblieAuthTokenRequest) Serialize.deserialize(body, LoginByMoblieAuthTokenRequest.class, charset);
            LoginByMoblieAuthTokenResponse response = new LoginByMoblieAuthTokenResponse();
            String mobile = mobileTokens.get(request.token);
            Account account = mobile == null ? null : findAccount(mobile);
            if (account == null) {
                response.result = 1;
                response.resultMessage = "登录失败，请重新验证手机号";
            } else {
                response.ticket = newTicket(account.uid);
                response.uID = account.uid;
                response.bindedMobilePhone = account.mobile;
            }
            return response;
        } else if ("95008401".equals(code)) {
            ResetPasswordByMobileAuthTokenRequest request = (ResetPasswordByMobileAuthTokenRequest) Serialize.deserialize(body, ResetPasswordByMobileAuthTokenRequest.class, charset);
            ResetPasswordByMobileAuthTokenResponse response = new ResetPasswordByMobileAuthTokenResponse();
            String mobile = mobileTokens.get(request.token);
            Account account = mobile == null ? null : findAccount(mobile);
            if (account == null) {
                response.result = 1;
                response.resultMessage = "该手机号尚未注册";
            } else {
                account.password = request.newPassword;
                mobileTokens.remove(request.token);
            }
            return response;
        } else if ("95009701".equals(code)) {
            UserSummaryInfoRequest request = (UserSummaryInfoRequest) Serialize.deserialize(body, UserSummaryInfoRequest.class, charset);
            UserSummaryInfoResponse response = new UserSummaryInfoResponse();
            String uid = tickets.get(request.authToken);
            Account account = uid == null ? null : accounts.get(uid);
            if (account == null) {
                response.result = 1;
                response.resultMessage = "登录已失效，请重新登录";
                response.userModel = null;
            } else {
                response.userModel = userSummary(account, request.authToken);
            }
            return response;
        } else if ("95009601".equals(code)) {
            ThirdPartAuthenticateRequest request = (ThirdPartAuthenticateRequest) Serialize.deserialize(body, ThirdPartAuthenticateRequest.class, charset);
            ThirdPartAuthenticateResponse response = new ThirdPartAuthenticateResponse();
            response.accessToken = request.requestToken;
            response.openID = openIdOf(request.thirdType, request.requestToken);
            String uid = boundAccount(request.thirdType, response.openID);
            if (uid == null) {
                response.result = 1;
                response.resultMessage = "该账号尚未绑定账号";
            } else {
                Account account = accounts.get(uid);
                response.uID = uid;
                response.bindedMobilePhone = account.mobile == null ? "" : account.mobile;
            }
            return response;
        } else if ("95009101".equals(code)) {
            ThirdPartLoginRequest request = (ThirdPartLoginRequest) Serialize.deserialize(body, ThirdPartLoginRequest.class, charset);
            String openId = openIdOf(request.thirdType, request.requestToken);
            ThirdPartLoginResponse response = new ThirdPartLoginResponse();
            String uid = boundAccount(request.thirdType, openId);
            if (uid == null && request.autoRegister) {
                uid = "M" + digits(9);
                addAccount(uid, "", "");
                bind(request.thirdType, openId, uid);
                response.isNew = true;
            }
            if (uid == null) {
                response.result = 1;
                response.resultMessage = "该账号尚未绑定账号";
            } else {
                response.ticket = newTicket(uid);
                response.uID = uid;
                response.bindedMobilePhone = accounts.get(uid).mobile;
            }
            return response;
        } else if ("95009501".equals(code)) {
            ThirdPartBindAndLoginRequest request = (ThirdPartBindAndLoginRequest) Serialize.deserialize(body, ThirdPartBindAndLoginRequest.class, charset);
            String openId = openIdOf(request.thirdType, request.requestToken);
            ThirdPartBindAndLoginResponse response = new ThirdPartBindAndLoginResponse();
            Account account = findAccount(request.loginName);
            if (account == null || account.password.length() == 0 || !account.password.equals(request.password)) {
                response.result = 1;
                response.resultMessage = "用户名或密码错误";
            } else {
                bind(request.thirdType, openId, account.uid);
                response.ticket = newTicket(account.uid);
                response.uID = account.uid;
                response.bindedMobilePhone = account.mobile;
            }
            return response;
        }
        throw new IllegalArgumentException("不支持的服务：" + code);
    }

    /** The user an app's server gave the token to, as the gateway asks that server; an error if none. */
    private static String openIdOf(String thirdType, String token) {
        String app = "sina".equals(thirdType) ? OtherApps.WEIBO : "qq".equals(thirdType) ? OtherApps.QQ
                : "WeChat".equals(thirdType) ? OtherApps.WECHAT : null;
        String openId = app == null || token == null ? null : OtherApps.openIdOfToken(app, token);
        if (openId == null) {
            throw new IllegalArgumentException("第三方授权无效");
        }
        return openId;
    }

    /** An account by user ID, user name or mobile number. */
    private static Account findAccount(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (name.equals(account.uid) || name.equals(account.userName) || name.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private static String newTicket(String uid) {
        String ticket = digits(16) + digits(16);
        tickets.put(ticket, uid);
        return ticket;
    }

    private static String digits(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /** Sends a new code unless the last went out under a minute ago (303) or none are left (301). */
    private static int sendCode(String kind, String mobile, int length) {
        Sms sms = codes.get(kind + ":" + mobile);
        if (sms == null) {
            sms = new Sms();
            codes.put(kind + ":" + mobile, sms);
        }
        long now = System.currentTimeMillis();
        if (sms.code != null && now - sms.sentAt < RESEND_INTERVAL) {
            return 303;
        }
        if (sms.sends >= MAX_SENDS) {
            return 301;
        }
        sms.code = digits(length);
        sms.sentAt = now;
        sms.sends++;
        sms.failedChecks = 0;
        lastSms.put(mobile, sms.code);
        return 0;
    }

    private static String sendMessage(int result) {
        return result == 303 ? "每隔60s才能获取一次验证码" : result == 301 ? "该手机今日获取验证码次数已达上限" : "";
    }

    private static int leftSends(String kind, String mobile) {
        Sms sms = codes.get(kind + ":" + mobile);
        return MAX_SENDS - (sms == null ? 0 : sms.sends);
    }

    /** 0 when the code is the one sent, and uses it up; 304 expired, 301 too many tries, 302 wrong. */
    private static int checkCode(String kind, String mobile, String code) {
        Sms sms = codes.get(kind + ":" + mobile);
        if (sms == null || sms.code == null || System.currentTimeMillis() - sms.sentAt > CODE_LIFETIME) {
            return kind.equals("dyn") ? 301 : 304;
        }
        if (sms.failedChecks >= MAX_CHECKS) {
            return 301;
        }
        if (!sms.code.equals(code)) {
            sms.failedChecks++;
            return 302;
        }
        sms.code = null;
        return 0;
    }

    private static OtherUserInformationModel userInformation(Account account, String ticket) {
        OtherUserInformationModel model = new OtherUserInformationModel();
        model.userID = account.uid;
        model.userName = account.userName;
        model.mobilephone = account.mobile;
        model.bindedMobilePhone = account.mobile;
        model.authentication = ticket;
        return model;
    }

    private static UserSummaryInfoModel userSummary(Account account, String ticket) {
        UserSummaryInfoModel model = new UserSummaryInfoModel();
        model.userID = account.uid;
        model.userName = account.userName;
        model.mobilephone = account.mobile;
        model.bindedMobilePhone = account.mobile;
        model.authentication = ticket;
        return model;
    }

    private static String ascii(byte[] bytes, int offset, int length) throws IOException {
        return new String(bytes, offset, length, "ASCII").trim();
    }

    private static byte[] field(String value, int length) throws IOException {
        byte[] bytes = Arrays.copyOf(value.getBytes("ASCII"), length);
        for (int i = Math.min(value.length(), length); i < length; i++) {
            bytes[i] = ' ';
        }
        return bytes;
    }
}
