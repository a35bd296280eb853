// Stand-in for the phone: its GL driver says OpenGL ES 2.0 is there (no EGL runs on this machine).
package elnoren.studio.phone;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	public boolean supportsExtension(String extension) {
		return false;
	}
}
