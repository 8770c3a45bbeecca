/*
 * Stand-in for the app server's user endpoints: SMS codes, registration, login by password or by
 * code, password reset, logout and the profile (nickname, signature, birthday, portrait). The
 * server keeps its users (state "users", by mobile) and the last code it sent to each mobile
 * (state "smsCodes"), which a test reads with smsCode() as a user reads the SMS.
 */
package server;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LoginEndpoints {

    /** A user as the server keeps it; Gson writes it as the app's LoginRes. */
    public static class Member {
        String id, mobile, nickName, birthday, intrMobile, inviteCode, portrait, signature, backGround;
        transient String password;
    }

    private static final Random RANDOM = new Random();

    public static void register(AppServer s) {
        s.route("appsms/sendCode.do", r -> {
            String mobile = r.param("mobile");
            if (mobile == null || !md5(mobile).equals(r.param("code"))) {
                return AppServer.fail("校验码错误");
            }
            boolean known = users(s).containsKey(mobile);
            if ("register".equals(r.param("type")) && known) {
                return AppServer.fail("该手机号已注册");
            }
            if ("login".equals(r.param("type")) && !known) {
                return AppServer.fail("该手机号未注册");
            }
            codes(s).put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            return AppServer.envelope(0, "验证码已发送", null);
        });
        s.route("appregister/register.do", r -> {
            String mobile = r.param("mobile");
            if (users(s).containsKey(mobile)) {
                return AppServer.fail("该手机号已注册");
            }
            if (!takeCode(s, mobile, r.param("code"))) {
                return AppServer.fail("验证码错误");
            }
            Member m = addUser(s, mobile, r.param("password"));
            String referral = r.param("referralCode");
            m.intrMobile = users(s).containsKey(referral) ? referral : null;
            return AppServer.envelope(0, "注册成功", null);
        });
        s.route("applogin/login.do", r -> {
            Member m = users(s).get(r.param("mobile"));
            if (m == null || !m.password.equals(r.param("password"))) {
                return AppServer.fail("手机号或密码错误");
            }
            return s.login(AppServer.envelope(0, "登录成功", m), m.id);
        });
        s.route("applogin/loginByCode.do", r -> {
            Member m = users(s).get(r.param("mobile"));
            if (m == null || !takeCode(s, m.mobile, r.param("code"))) {
                return AppServer.fail("验证码错误");
            }
            return s.login(AppServer.envelope(0, "登录成功", m), m.id);
        });
        // The session it starts names the verified user, whose password resetPassword then sets.
        s.route("appmember/verifyMobilecode.do", r -> {
            Member m = users(s).get(r.param("mobile"));
            if (m == null || !takeCode(s, m.mobile, r.param("code"))) {
                return AppServer.fail("验证码错误");
            }
            return s.login(AppServer.envelope(0, "验证成功", null), m.id);
        });
        s.route("appmember/resetPassword.do", r -> {
            Member m = member(s, r);
            if (m == null) {
                return AppServer.timedOut();
            }
            String password = r.param("password");
            if (password == null || !password.equals(r.param("confirmPassword"))) {
                return AppServer.fail("两次输入的密码不一致");
            }
            m.password = password;
            s.logout(r);
            return AppServer.envelope(0, "密码重置成功，请重新登录", null);
        });
        s.route("appmember/logout.do", r -> {
            s.logout(r);
            return AppServer.envelope(0, "已退出登录", null);
        });
        s.route("appmember/updateNickname.do", r -> {
            Member m = member(s, r);
            if (m == null) {
                return AppServer.timedOut();
            }
            String nickName = r.param("nickName");
            if (nickName == null || nickName.trim().isEmpty()) {
                return AppServer.fail("昵称不能为空");
            }
            m.nickName = nickName;
            return AppServer.ok(m);
        });
        s.route("appmember/updateSignature.do", r -> {
            Member m = member(s, r);
            if (m == null) {
                return AppServer.timedOut();
            }
            m.signature = r.param("signature");
            return AppServer.ok(m);
        });
        s.route("appmember/updateBirthday.do", r -> {
            Member m = member(s, r);
            if (m == null) {
                return AppServer.timedOut();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            try {
                m.birthday = format.format(format.parse(String.valueOf(r.param("birthday"))));
            } catch (ParseException e) {
                return AppServer.fail("生日格式不正确");
            }
            return AppServer.ok(m);
        });
        // The portrait is kept by the server and served back at the address the reply names.
        s.route("appmember/updatePortrait2.do", r -> {
            Member m = member(s, r);
            byte[] image = r.files.get("portrait");
            if (m == null) {
                return AppServer.timedOut();
            }
            if (image == null || image.length == 0) {
                return AppServer.fail("请选择头像");
            }
            portraits(s).put(m.id, image);
            m.portrait = "http://" + r.host + "/uploadfiles/portrait/" + m.id + ".png";
            return AppServer.ok(m);
        });
        s.route("app.service.example", "uploadfiles/portrait/", r -> {
            byte[] image = portraits(s).get(r.path.replaceAll(".*/|\\.png$", ""));
            return image == null ? AppServer.bytes(404, "text/plain", new byte[0]) : AppServer.bytes(200, "image/png", image);
        });
    }

    /** The users the server holds, by mobile. */
    public static Map<String, Member> users(AppServer s) {
        return s.state("users", () -> Collections.synchronizedMap(new HashMap<>()));
    }

    /** A new user the server holds from now on. */
    public static Member addUser(AppServer s, String mobile, String password) {
        Member m = new Member();
        m.id = String.valueOf(users(s).size() + 1);
        m.mobile = mobile;
        m.password = password;
        users(s).put(mobile, m);
        return m;
    }

    /** The last SMS code the server sent to this mobile and not yet used, or null. */
    public static String smsCode(AppServer s, String mobile) {
        return codes(s).get(mobile);
    }

    /** The password the server holds for this mobile, or null. */
    public static String password(AppServer s, String mobile) {
        Member m = users(s).get(mobile);
        return m == null ? null : m.password;
    }

    private static Map<String, String> codes(AppServer s) {
        return s.state("smsCodes", () -> Collections.synchronizedMap(new HashMap<>()));
    }

    private static Map<String, byte[]> portraits(AppServer s) {
        return s.state("portraits", () -> Collections.synchronizedMap(new HashMap<>()));
    }

    /** A code is good once, for the mobile it was sent to. */
    private static boolean takeCode(AppServer s, String mobile, String code) {
        return code != null && codes(s).remove(mobile, code);
    }

    /** The user of the request's session, or null. */
    private static Member member(AppServer s, AppServer.Request r) {
        for (Member m : users(s).values()) {
            if (m.id.equals(r.userId)) {
                return m;
            }
        }
        return null;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
