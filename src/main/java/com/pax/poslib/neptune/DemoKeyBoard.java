/*
 * Implements IKeyBoard so that no key press is ever seen: isHit returns false, getKey returns
 * NO_KEY, and clear and every setter do nothing with their arguments.
 */
package com.pax.poslib.neptune;

import com.pax.dal.IKeyBoard;
import com.pax.dal.entity.EKeyBoardType;
import com.pax.dal.entity.EKeyCode;

class DemoKeyBoard implements IKeyBoard {

    @Override
    public boolean isHit() {
        return false;
    }

    @Override
    public void clear() {

    }

    @Override
    public EKeyCode getKey() {
        return EKeyCode.NO_KEY;
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void setLight(byte light, byte lightMode) throws Exception {

    }

    @Override
    public void setVolume(int volume) throws Exception {

    }

    /**
     * Returns false whatever setMute was given, because no mute state is stored; getVolume
     * likewise always returns 0.
     */
    @Override
    public boolean getMute() throws Exception {
        return false;
    }

    @Override
    public int getVolume() throws Exception {
        return 0;
    }

    @Override
    public void setMute(EKeyBoardType keyBoardType, boolean mute) throws Exception {

    }

    @Override
    public void setVolume(EKeyBoardType keyBoardType, int volume) throws Exception {

    }
}
