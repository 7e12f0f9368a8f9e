/*
 * Holds result events for loading and updating user information, carrying an error code and an
 * optional message. The default code is SUCCEE (0) and FAIL is -1.
 */
package cn.calnotra.activitys.event;

public class UserEvent {
    public static final int FAIL = -1;
    public static final int SUCCEE = 0;

    public static class UserObtainInfoEvent {
        /**
         * Shadows the outer FAIL inside this class with the same value, -1.
         */
        public static final int FAIL = -1;

        public long simbaid;
        public int errcode;
        public String errmsg;

        /**
         * The error code comes first here, unlike in the one-argument form, which takes only the
         * id and assumes success.
         */
        public UserObtainInfoEvent(int errcode, long simbaid) {
            super();
            this.simbaid = simbaid;
            this.errcode = errcode;
        }

        public UserObtainInfoEvent(long simbaid) {
            super();
            this.simbaid = simbaid;
            this.errcode = SUCCEE;
        }

        /**
         * Leaves simbaid at 0 and errmsg at null, and reports success.
         */
        public UserObtainInfoEvent() {
            this.errcode = SUCCEE;
        }
    }

    public static class UpdateUserInfoEvent {
        public int errcode;
        public String errmsg;
        /**
         * Stays 0 unless the three-argument constructor is used.
         */
        public int responseCode;

        public UpdateUserInfoEvent(int errcode) {
            super();
            this.errcode = errcode;
        }

        public UpdateUserInfoEvent(int errcode, String errmsg) {
            super();
            this.errcode = errcode;
            this.errmsg = errmsg;
        }

        public UpdateUserInfoEvent(int errcode, String errmsg, int responseCode) {
            super();
            this.errcode = errcode;
            this.errmsg = errmsg;
            this.responseCode = responseCode;
        }
    }

    /**
     * Has no fields, so its type alone is the signal.
     */
    public static class ImproveUserInfoEvent {

    }
}
