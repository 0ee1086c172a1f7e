/*
 * Callback contract for transferring gold and refunding it by confirmation number.
 */
package com.midafen.google.business.user;

public interface GoldTransferInterface {
    void goldTransfer();

    void goldRefund(String confirmNo);

}
