/*
 * STAND-IN for the GPU's OpenGL ES 1.x object (GL10, GL11 and GL11Ext in one), for running the
 * renderer where there is no GPU: every call draws nothing and answers its type's default, except
 * glGenTextures, which hands out fresh texture names.
 */
package jp.talveren.android.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class StandInGL {
	private StandInGL() {
	}

	public static GL10 create() {
		final int[] next = { 1 };
		return (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int n = (Integer) args[0];
						for (int i = 0; i < n; i++) {
							((int[]) args[1])[(Integer) args[2] + i] = next[0]++;
						}
					}
					Class<?> t = method.getReturnType();
					if (t == boolean.class) return false;
					if (t == int.class) return 0;
					if (t == float.class) return 0f;
					if (t == String.class) return "";
					return null;
				});
	}
}
