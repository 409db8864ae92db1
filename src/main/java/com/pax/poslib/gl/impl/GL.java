/*
 * Lazily builds a single GL over the application context and hands out the library's
 * communication, packing and image objects through it. Each getter asks the library for its
 * instance for that context on every call; GL itself keeps none of them.
 */
package com.pax.poslib.gl.impl;

import android.content.Context;

import com.pax.commonlib.application.BaseApplication;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.gl.img.ImgProcessing;
import com.pax.gl.pack.impl.PaxGLPacker;
import com.pax.poslib.gl.comm.ICommHelper;

/**
 * The app's way in to the general library: links, packers and image processing, made over the
 * application context.
 */
public class GL {
    private static GL gl;
    private final Context context;

    private GL(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first callers cannot build two instances.
     */
    public static synchronized GL getGL() {
        if (gl == null) {
            gl = new GL(BaseApplication.getAppContext());
        }
        return gl;
    }

    public ICommHelper getCommHelper() {
        return PaxGLComm.getInstance(context);
    }

    public PaxGLPacker getPacker() {
        return PaxGLPacker.getInstance(context);
    }

    public ImgProcessing getImgProcessing() {
        return ImgProcessing.getInstance(context);
    }
}
