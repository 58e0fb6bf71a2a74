/*
 * Stand-in for android.test.AndroidTestCase, which android-all does not ship: greenDAO's test base
 * (de.greenrobot.dao.test.DbTest) extends it. Only what DbTest calls: the constructor, setUp,
 * tearDown and getContext; setContext is how the runner hands in the application context.
 */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }
}
