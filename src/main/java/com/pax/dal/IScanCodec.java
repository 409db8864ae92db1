/*
 * Declares a decoder sized by init's width and height, fed raw byte frames by decode or decodeRaw,
 * and freed by release.
 */
package com.pax.dal;

import android.content.Context;

import com.pax.dal.entity.DecodeResult;
import com.pax.dal.entity.DecodeResultRaw;

public interface IScanCodec {

    void init(Context context, int width, int height);

    void release();

    DecodeResult decode(byte[] data);

    DecodeResultRaw decodeRaw(byte[] data);

    DecodeResultRaw decodeRaw(byte[] data, long flag);

    void enableFormat(int format);


    void disableFormat(int format);
}
