/*
 * Plain holder for a tracking reply's code and message, as public fields with getters.
 */
package com.solmetec.library.record;

public class RecordResponse {
    public String code;
    public String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
