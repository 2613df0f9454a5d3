// Stand-in for Android's EGL entry point (the renderer): android-all's EGLImpl is native and Robolectric leaves javax.* raw.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
  private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
      new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
        // eglChooseConfig reports one config, so libGDX's GL ES 2.0 check passes; every other call does nothing.
        if (method.getName().equals("eglChooseConfig") && args[4] instanceof int[]) {
          ((int[]) args[4])[0] = 1;
        }
        Class<?> type = method.getReturnType();
        return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
      });

  public static EGL getEGL() {
    return EGL_INSTANCE;
  }

  public abstract GL getGL();
}
