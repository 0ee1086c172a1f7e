package com.solmetec.library.base.bean;

/**
 * Envelope fields of every server answer: a string code ("200" is success) and a message.
 */
public class BaseResult {

    public static final String CODE_SUCCESS = "200";

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }
}
