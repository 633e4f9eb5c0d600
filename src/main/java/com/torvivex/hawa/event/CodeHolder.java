package com.torvivex.hawa.event;

/**
 * Immutable int payload. CODE_291 is a public non-final static, not a limit on code.
 */
public class CodeHolder {
    private  int code;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static int CODE_291 = 291;
    /** Lists reload; ProfileFragment posts it as CODE_291. */
    public static int CODE_REFRESH = CODE_291;

}
