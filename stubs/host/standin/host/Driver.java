/* Stand-in for the phone's user interface (host driver): runs the app on a Phone from its launcher
   and reads the user's commands on standard input (Phone.HELP). Host-only code (it needs
   Robolectric): on the test class path, never in the app; not a test for surefire (its name matches
   none of surefire's patterns).

   Run by tools/start.sh: java -cp <test class path> org.junit.runner.JUnitCore standin.host.Driver
   System properties: standin.device, the folder that keeps the phone's storage (target/device);
   standin.setup=true sets a new phone up (the app's environment setting) and ends; standin.server.url, the
   development host the app talks to when it is not the default one (EnvironmentActivity's custom host). */
package standin.host;

import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = PhoneWebView.class)
public class Driver {

    @Test
    public void run() throws Exception {
        String server = System.getProperty("standin.server.url");
        if (server != null) {
            GConstants.CGI_DEV = server;
        }
        Phone phone = new Phone(new File(System.getProperty("standin.device", "target/device")), System.out);
        try {
            if (Boolean.getBoolean("standin.setup")) {
                // The app talks to the server stand-in: its own persisted setting, as EnvironmentActivity sets it.
                Global.setEnvironment(Global.APP_DEV);
                System.out.println("(a new phone, set up: the app's environment is APP_DEV)");
                return;
            }
            phone.launch();
            System.out.println(Phone.HELP);
            phone.print();
            boolean echo = System.console() == null;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                // a comment: a line that starts with #, or what follows a # after a space
                line = line.replaceFirst("(^|\\s)#.*", "").trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (echo) {
                    System.out.println("> " + line);
                }
                if (line.equals("quit")) {
                    break;
                }
                phone.command(line);
            }
        } finally {
            phone.leave();
        }
    }
}
