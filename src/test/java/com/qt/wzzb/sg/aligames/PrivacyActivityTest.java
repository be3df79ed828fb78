/*
 * Launches the manifest's consent screen and checks its two buttons. Agree stores 1 under
 * agree_privacy in sp_data, starts MainActivity and finishes. Reject finishes and exits the JVM
 * with status 0.
 */
package com.qt.wzzb.sg.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void agreeStoresFlagOpensGameAndFinishes() throws Exception {
        Activity consent = AppStart.launch();
        assertEquals("同意", ((TextView) consent.findViewById(R.id.agree)).getText().toString());
        assertEquals("拒绝", ((TextView) consent.findViewById(R.id.reject)).getText().toString());

        consent.findViewById(R.id.agree).performClick();

        assertEquals(1, consent.getSharedPreferences("sp_data", Context.MODE_PRIVATE).getInt("agree_privacy", 0));
        Intent next = shadowOf(consent).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(consent.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void rejectFinishesAndExits() throws Exception {
        Activity consent = AppStart.launch();
        // The manager turns the exit into a SecurityException that carries the status, so the test
        // JVM survives and the status can be checked.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed so that Robolectric and the test keep working
            // while this manager is installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class, () -> consent.findViewById(R.id.reject).performClick());
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removing the manager in finally lets later code exit normally again.
            System.setSecurityManager(null);
        }
        // Finishing is seen even though the click threw, so finish ran before the exit call.
        assertTrue(consent.isFinishing());
    }
}
