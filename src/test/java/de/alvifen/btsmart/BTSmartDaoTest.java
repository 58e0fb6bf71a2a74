/*
 * Runs the JUnit 3 suite BTSmartTest inside a Robolectric test and hands each case the application
 * context through setContext before it runs. The traces of all errors and failures are gathered
 * into the assertion message. The assertion also demands that at least one case ran, so an empty
 * run fails instead of passing.
 */
package de.alvifen.btsmart;

import static org.junit.Assert.assertTrue;

import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Enumeration;

/** Runs BTSmartTest, greenDAO's standard CRUD suite for BTSmartDao, with the app's context. */
@RunWith(RobolectricTestRunner.class)
public class BTSmartDaoTest {
    @Test
    public void btSmartTestPasses() {
        TestSuite suite = new TestSuite(BTSmartTest.class);
        TestResult result = new TestResult();
        StringBuilder failures = new StringBuilder();
        for (Enumeration<junit.framework.Test> tests = suite.tests(); tests.hasMoreElements();) {
            BTSmartTest test = (BTSmartTest) tests.nextElement();
            test.setContext(RuntimeEnvironment.getApplication());
            test.run(result);
        }
        for (Enumeration<TestFailure> e = result.errors(); e.hasMoreElements();)
            failures.append(e.nextElement().trace());
        for (Enumeration<TestFailure> e = result.failures(); e.hasMoreElements();)
            failures.append(e.nextElement().trace());
        System.out.println("BTSmartTest: " + result.runCount() + " tests run");
        assertTrue(failures.toString(), result.wasSuccessful() && result.runCount() > 0);
    }
}
