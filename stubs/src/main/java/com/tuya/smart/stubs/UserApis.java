package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the cloud's user and account API, part of {@link CloudStandIn}: password login
 * (passwords travel as the Base64 of their MD5), logout, tourist accounts, verify codes (kept as
 * the account's inbox, see {@link #sentCode}), binding a phone or email, passwords reset, checked
 * or set with an RSA token, the time zone, the authorization choices ("extraProperties"), the app's
 * common configuration, the Alexa account link and skill tips, and the personal centre's unread
 * messages and third-party integrations. The account is the store's "user".
 */
public final class UserApis {
    private final CloudStandIn cloud;
    private final Map<String, PrivateKey> tokens = new HashMap<>();
    private final Random random = new Random();

    private UserApis(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    static void register(CloudStandIn cloud) {
        UserApis user = new UserApis(cloud);
        Map<String, CloudStandIn.Api> apis = cloud.apis;
        apis.put("tuya.m.user.username.password.login", (post, gid) -> user.login(post));
        apis.put("tuya.m.user.username.register", (post, gid) -> user.register(post));
        apis.put("tuya.m.user.logout", (post, gid) -> {
            user.account().put("sid", "sid-" + UUID.randomUUID());
            return true;
        });
        apis.put("tuya.m.user.tourist.register", (post, gid) -> user.touristRegister(post));
        apis.put("tuya.m.user.tourist.bind", (post, gid) -> user.touristBind(post));
        apis.put("tuya.m.user.verifycode.send", (post, gid) -> user.sendCode(post.getString("userName")));
        apis.put("tuya.m.user.bind.verifycode.send", (post, gid) -> user.sendCode(post.getString("userName")));
        apis.put("tuya.m.user.verifycode.check", (post, gid) -> user.checkCode(post.getString("userName"), post));
        apis.put("tuya.m.user.mobile.bind", (post, gid) -> user.setContact(post.getString("mobile"), post));
        apis.put("tuya.m.user.email.bind", (post, gid) -> user.setContact(post.getString("email"), post));
        apis.put("tuya.m.user.account.rebind", (post, gid) -> user.setContact(post.getString("userName"), post));
        apis.put("tuya.m.user.password.reset", (post, gid) -> {
            user.checkCode(post.getString("userName"), post);
            user.account(post.getString("userName")).put("passwd", post.getString("passwd"));
            return true;
        });
        apis.put("tuya.m.user.password.check", (post, gid) -> user.checkPassword(user.account(), post.getString("passwd")));
        apis.put("tuya.m.user.token.get", (post, gid) -> user.token());
        apis.put("tuya.m.user.password.bind", (post, gid) -> user.bindPassword(post));
        apis.put("tuya.m.user.timezone.update", (post, gid) -> {
            user.account().put("timezoneId", post.getString("timezoneId"));
            return true;
        });
        apis.put("tuya.m.app.common.config", (post, gid) -> cloud.store.getJSONObject("commonConfig"));
        apis.put("tuya.m.user.extra.property.update", (post, gid) -> {
            user.account().put("extraProperties", JSON.parseArray(post.getString("properties")));
            return true;
        });
        apis.put("tuya.m.voice.alexa.bind.status", (post, gid) -> cloud.store.getJSONObject("alexa"));
        apis.put("tuya.m.voice.skill.tip", (post, gid) -> {
            JSONObject skill = cloud.find("skills", "skillId", post.getLongValue("skillId"));
            if (skill == null) {
                throw new CloudStandIn.ApiException("SKILL_NOT_EXIST", "no skill " + post.getLongValue("skillId"));
            }
            return skill;
        });
        // the personal centre: the unread messages (the seed's "messages"), the tab's red dot (any of them
        // unread) and the third-party integrations (the seed's "thirdIntegrations")
        apis.put("tuya.m.msg.hasnew", (post, gid) -> cloud.store.getJSONObject("messages"));
        apis.put("tuya.m.personal.tab.hasnew", (post, gid) -> cloud.store.getJSONObject("messages").containsValue(true));
        apis.put("tuya.m.third.integration.list", (post, gid) -> cloud.store.getJSONArray("thirdIntegrations"));
        cloud.open.add("tuya.m.user.username.password.login");
        cloud.open.add("tuya.m.user.username.register");
        cloud.open.add("tuya.m.user.tourist.register");
        cloud.open.add("tuya.m.user.verifycode.send");
        cloud.open.add("tuya.m.user.verifycode.check");
        cloud.open.add("tuya.m.user.password.reset");
        cloud.open.add("tuya.m.app.common.config");
    }

    /** The last verify code the stand-in sent to the account (its SMS or mail inbox). */
    public static String sentCode(CloudStandIn cloud, String account) {
        synchronized (cloud) {
            JSONObject codes = cloud.store.getJSONObject("codes");
            return codes == null ? null : codes.getString(account);
        }
    }

    private JSONObject account() {
        return cloud.store.getJSONObject("user");
    }

    private JSONObject account(String userName) {
        JSONObject user = account();
        if (userName == null || !(userName.equals(user.getString("username")) || userName.equals(user.getString("email"))
                || userName.equals(user.getString("mobile")))) {
            throw new CloudStandIn.ApiException("USER_NOT_EXISTS", "no account " + userName);
        }
        return user;
    }

    private static String md5Base64(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed keeps the password as text ("password"); a password set later is kept as sent ("passwd"). */
    private boolean checkPassword(JSONObject user, String passwd) {
        String stored = user.containsKey("passwd") ? user.getString("passwd")
                : user.getString("password") == null ? null : md5Base64(user.getString("password"));
        if (stored == null || !stored.equals(passwd)) {
            throw new CloudStandIn.ApiException("USER_PASSWD_WRONG", "Incorrect account or password");
        }
        return true;
    }

    private JSONObject answer(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("password");
        copy.remove("passwd");
        return copy;
    }

    private JSONObject login(JSONObject post) {
        JSONObject user = account(post.getString("userName"));
        checkPassword(user, post.getString("passwd"));
        return answer(user);
    }

    private JSONObject newAccount(String countryCode, String userName, int userType) {
        JSONObject user = new JSONObject();
        user.put("uid", "u" + (10000 + random.nextInt(90000)));
        user.put("sid", "sid-" + UUID.randomUUID());
        user.put("username", userName);
        user.put("nickName", userName);
        user.put("phoneCode", countryCode);
        user.put("userType", userType);
        // Each new account replaces the store's single "user", so registering or opening a tourist
        // account discards the account held before it, unlike a real account cloud, which keeps
        // every account apart.
        cloud.store.put("user", user);
        return user;
    }

    private JSONObject register(JSONObject post) {
        checkCode(post.getString("userName"), post);
        JSONObject user = newAccount(post.getString("countryCode"), post.getString("userName"), 1);
        user.put(post.getString("userName").contains("@") ? "email" : "mobile", post.getString("userName"));
        user.put("passwd", post.getString("passwd"));
        return answer(user);
    }

    private JSONObject touristRegister(JSONObject post) {
        return answer(newAccount(post.getString("countryCode"), post.getString("userName"), 8));
    }

    private JSONObject touristBind(JSONObject post) {
        JSONObject user = account();
        setContact(post.getString("userName"), post);
        user.put("username", post.getString("userName"));
        user.put("userType", 1);
        user.put("passwd", post.getString("passwd"));
        return answer(user);
    }

    private boolean sendCode(String account) {
        JSONObject codes = cloud.store.getJSONObject("codes");
        if (codes == null) {
            codes = new JSONObject();
            cloud.store.put("codes", codes);
        }
        // The code is only stored, never sent by SMS or mail. A successful check does not use it
        // up, and it never times out; it stays valid until the next send to the same account
        // overwrites it.
        codes.put(account, String.format("%06d", random.nextInt(1000000)));
        return true;
    }

    /** A wrong code is refused with the cloud's error text. */
    private boolean checkCode(String account, JSONObject post) {
        String code = sentCode(cloud, account);
        if (code == null || !code.equals(post.getString("code"))) {
            throw new CloudStandIn.ApiException("IS_EXPIRED_OR_WRONG", "The verification code is wrong or has expired");
        }
        return true;
    }

    private boolean setContact(String contact, JSONObject post) {
        checkCode(contact, post);
        account().put(contact.contains("@") ? "email" : "mobile", contact);
        return true;
    }

    private JSONObject token() {
        KeyPairGenerator generator;
        try {
            generator = KeyPairGenerator.getInstance("RSA");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String token = UUID.randomUUID().toString();
        tokens.put(token, pair.getPrivate());
        RSAPublicKey key = (RSAPublicKey) pair.getPublic();
        JSONObject answer = new JSONObject();
        answer.put("token", token);
        answer.put("publicKey", key.getModulus().toString());
        answer.put("exponent", key.getPublicExponent().toString());
        return answer;
    }

    /** The password comes RSA-encrypted with the token's key; a token serves once. */
    private boolean bindPassword(JSONObject post) {
        PrivateKey key = tokens.remove(post.getString("token"));
        if (key == null || !post.getBooleanValue("encrypted")) {
            throw new CloudStandIn.ApiException("TOKEN_INVALID", "token invalid");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] passwd = cipher.doFinal(Base64.getDecoder().decode(post.getString("passwd")));
            account().put("passwd", new String(passwd, StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new CloudStandIn.ApiException("PASSWORD_DECRYPT_FAILED", e.getMessage());
        }
        return true;
    }
}
