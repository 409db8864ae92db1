package com.pax.dal;

import com.pax.dal.entity.EKeyBoardType;
import com.pax.dal.entity.EKeyCode;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the physical keypad, with the
 * members the app implements.
 */
public interface IKeyBoard {

    boolean isHit();

    void clear();

    EKeyCode getKey();

    void setMute(boolean mute);

    void setLight(byte light, byte lightMode) throws Exception;

    void setVolume(int volume) throws Exception;

    boolean getMute() throws Exception;

    int getVolume() throws Exception;

    void setMute(EKeyBoardType keyBoardType, boolean mute) throws Exception;

    void setVolume(EKeyBoardType keyBoardType, int volume) throws Exception;
}
