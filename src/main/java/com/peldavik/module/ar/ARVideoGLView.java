package com.peldavik.module.ar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.qualcomm.QCAR.QCAR;

/**
 * The GL surface the AR renderer draws on.
 */
public class ARVideoGLView extends GLSurfaceView {

	public ARVideoGLView(Context context) {
		super(context);
	}

	/**
	 * QCAR.GL_20 in the flags asks for an OpenGL ES 2.0 context; a translucent view gets an alpha
	 * channel.
	 */
	public void init(int flags, boolean translucent, int depth, int stencil) {
		if (translucent)
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLContextClientVersion((flags & QCAR.GL_20) != 0 ? 2 : 1);
		if (translucent)
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		else
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
	}
}
