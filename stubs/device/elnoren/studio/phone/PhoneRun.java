// Stand-in for the phone: starts the game the way Android does and plays the input file named by
// -Dphone.input, one device action a line (see Phone.run).
package elnoren.studio.phone;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneRun {

	@Test
	public void run() throws Exception {
		Phone.launch().runFile(new File(System.getProperty("phone.input")));
	}
}
