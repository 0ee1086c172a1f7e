/*
 * Callback through which the host activity closes the start screens.
 */
package com.midafen.google;

/**
 * 关闭启动页的接口
 */
interface StartClosable {

    void close();
}
