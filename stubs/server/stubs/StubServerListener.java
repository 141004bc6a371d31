// Starts the stand-in web services (StubServer) before the tests run; surefire registers it as a
// JUnit listener, so the test and start commands both bring the stand-in up themselves.
package stubs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.startOnce();
    }
}
