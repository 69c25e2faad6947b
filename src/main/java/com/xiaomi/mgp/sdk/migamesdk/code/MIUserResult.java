/*
 * Holds one result object per login channel. The four for methods each fill one field, and a
 * caller reads the getter for its own channel. Nothing clears an earlier result, so calling two
 * for methods on one object leaves both set, and any field never filled reads null.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * What a login plug-in answers: the one result of its channel, which the presenter sends on to
 * the server (or, for a visitor, keeps as the account).
 */
public class MIUserResult {
    private VisitorResult visitorResult;
    /**
     * No method of this class assigns it, so getGoogleResult returns null.
     */
    private GoogleResult googleResult;
    private WechatResult wechatResult;
    private TencentResult tencentResult;
    /**
     * No method of this class assigns it, so getFacebookResult returns null.
     */
    private FacebookResult facebookResult;
    private PassportResult passportResult;
    /**
     * Like the field above, nothing in this class assigns it, so its getter returns null.
     */
    private LatinGameBoxResult latinGameBoxResult;
    /**
     * Nothing in this class assigns it either, so getPlatformResult returns null.
     */
    private PlatformResult platformResult;

    public void forVisitorResult(long appid, long userId, String token) {
        visitorResult = new VisitorResult(appid, userId, token);
    }

    /**
     * Only accessToken is kept; the other seven arguments are dropped.
     */
    public void forMiPassport(String accessToken, String expiresIn, String scopes, String code,
                              String state, String tokenType, String macKey, String macAlgorithm) {
        passportResult = new PassportResult(accessToken);
    }

    /**
     * expires_time is dropped; only openid and access_token are kept.
     */
    public void forTencentResult(String openid, String access_token, long expires_time) {
        tencentResult = new TencentResult(openid, access_token);
    }

    /**
     * Only code is kept; state and url are dropped.
     */
    public void forWechatResult(String code, String state, String url) {
        wechatResult = new WechatResult(code);
    }

    public VisitorResult getVisitorResult() {
        return visitorResult;
    }

    public GoogleResult getGoogleResult() {
        return googleResult;
    }

    public WechatResult getWechatResult() {
        return wechatResult;
    }

    public TencentResult getTencentResult() {
        return tencentResult;
    }

    public FacebookResult getFacebookResult() {
        return facebookResult;
    }

    public PassportResult getPassportResult() {
        return passportResult;
    }

    public LatinGameBoxResult getLatinGameBoxResult() {
        return latinGameBoxResult;
    }

    public PlatformResult getPlatformResult() {
        return platformResult;
    }

    public static class VisitorResult {
        private final long appid;
        private final long userId;
        private final String token;

        /**
         * The constructor is package-private, so code outside this package gets a VisitorResult
         * only through forVisitorResult.
         */
        VisitorResult(long appid, long userId, String token) {
            this.appid = appid;
            this.userId = userId;
            this.token = token;
        }

        public long getAppid() {
            return appid;
        }

        public long getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }

    /** No plug-in here answers for Google sign-in. */
    public static class GoogleResult {
        /**
         * There is no constructor or setter, so both getters return null.
         */
        private String id;
        private String token;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }
    }

    public static class WechatResult {
        private final String code;

        WechatResult(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public static class TencentResult {
        private final String openid;
        private final String access_token;

        TencentResult(String openid, String access_token) {
            this.openid = openid;
            this.access_token = access_token;
        }

        public String getOpenid() {
            return openid;
        }

        public String getAccess_token() {
            return access_token;
        }
    }

    /** No plug-in here answers for Facebook. */
    public static class FacebookResult {
        /**
         * Never assigned, so getUserId and getToken return null.
         */
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }

    public static class PassportResult {
        private final String accessToken;

        PassportResult(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }

    /** No plug-in here answers for the game box. */
    public static class LatinGameBoxResult {
        /**
         * Never assigned, so getUserId returns null.
         */
        private String userId;

        public String getUserId() {
            return userId;
        }
    }

    /** No plug-in here answers for the platform. */
    public static class PlatformResult {
        /**
         * Never assigned, so getUid and getsToken return null.
         */
        private String uid;
        private String sToken;

        public String getUid() {
            return uid;
        }

        public String getsToken() {
            return sToken;
        }
    }
}
