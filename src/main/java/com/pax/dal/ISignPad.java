/*
 * Declares a signature pad contract that returns SignPadResp or int results rather than throwing
 * checked exceptions.
 */
package com.pax.dal;

import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.SignPadResp;

public interface ISignPad {

    SignPadResp signStart(String fileName);

    int displayWord(int x, int y, byte fontSize, byte fontStyle, byte backGroundColor, int pixel);

    int showIdleScreen();

    int cancel();


    void setPort(EUartPort port);
}
