package com.torvivex.hawa.event;

/**
 * Result of a PhoneAccountService request, posted on the EventBus. The screens read the same
 * values under their own names: type and flag are one value.
 */
public class AccountEvent {
    public static final int PHONE_CHECKED = 1;        // phone free for sign-up (checkPhoneRegistered)
    public static final int CODE_SENT = 2;            // SMS code sent (sendPhoneCode)
    public static final int PHONE_NOT_REGISTERED = 3; // no account for the phone (sendPhoneCode)
    public static final int PHONE_AVAILABLE = 4;      // phone free, code sent again (checkPhoneAvailable)
    public static final int REGISTER_SUCCESS = 5;     // account made (registerAccount)
    public static final int LOGIN_CODE_VALID = 6;     // code accepted (verifyLoginCode)
    public static final int LOGIN_CODE_INVALID = 7;   // code refused (verifyLoginCode)

    public static final int FLAG_VERIFY_PHONE = PHONE_CHECKED;
    public static final int TYPE_CODE_SENT = CODE_SENT;
    public static final int CODE_RESENT = PHONE_AVAILABLE;
    public static final int CODE_VERIFIED = LOGIN_CODE_VALID;
    public static final int CLEAR_CODE = LOGIN_CODE_INVALID;
    // Once the account exists the phone screens still open close.
    public static final int CLOSE_VERIFICATION = REGISTER_SUCCESS;
    public static final int TYPE_CLOSE = REGISTER_SUCCESS;

    private final int type;

    public AccountEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getFlag() {
        return type;
    }
}
