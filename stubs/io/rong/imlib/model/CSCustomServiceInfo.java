/* Stand-in for RongCloud's CSCustomServiceInfo (io.rong.imlib.model): who the user is, for a customer-service chat. */
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private final String mUserId;
    private final String mNickName;
    private final String mLoginName;
    private final String mName;
    private final String mMobileNo;
    private final String mProvince;
    private final String mCity;
    private final String mMemo;
    private final String mEnterUrl;

    /**
     * Values are stored but nothing reads them back: this stub has no getters, while RongCloud's
     * class exposes each field through one.
     */
    private CSCustomServiceInfo(Builder b) {
        mUserId = b.userId;
        mNickName = b.nickName;
        mLoginName = b.loginName;
        mName = b.name;
        mMobileNo = b.mobileNo;
        mProvince = b.province;
        mCity = b.city;
        mMemo = b.memo;
        mEnterUrl = b.enterUrl;
    }

    public static class Builder {
        private String userId;
        private String nickName;
        private String loginName;
        private String name;
        private String mobileNo;
        private String province;
        private String city;
        private String memo;
        private String enterUrl;

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder loginName(String loginName) {
            this.loginName = loginName;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder mobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder memo(String memo) {
            this.memo = memo;
            return this;
        }

        public Builder enterUrl(String enterUrl) {
            this.enterUrl = enterUrl;
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(this);
        }
    }
}
