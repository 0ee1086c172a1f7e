/*
 * Plain message holder whose code, text and payload come from one of four constructors or from the
 * setters; any field not given keeps its Java default, 0 for the code and null for the two others.
 */
package com.solmetec.library.base.bean;

/**
 * EventBus 消息: an event code, a text message and an optional payload object.
 */
public class EventBusMsgBean {

    private int code;
    private String msg;
    /**
     * Typed as Object, so a receiver has to cast it to whatever type the sender put in, and must
     * expect null when the one- or two-argument constructor was used.
     */
    private Object msgBean;

    public EventBusMsgBean() {
    }

    public EventBusMsgBean(int code) {
        this.code = code;
    }

    public EventBusMsgBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public EventBusMsgBean(int code, String msg, Object msgBean) {
        this.code = code;
        this.msg = msg;
        this.msgBean = msgBean;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getMsgBean() {
        return msgBean;
    }

    public void setMsgBean(Object msgBean) {
        this.msgBean = msgBean;
    }
}
