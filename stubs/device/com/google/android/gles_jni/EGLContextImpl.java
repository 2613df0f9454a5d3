// Stand-in for Android's native EGL context (the renderer): holds no GL, so nothing native is loaded.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
  public EGLContextImpl(long handle) {
  }

  @Override
  public GL getGL() {
    return null;
  }
}
