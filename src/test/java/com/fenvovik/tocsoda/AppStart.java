package com.fenvovik.tocsoda;

import android.Manifest;
import android.app.Activity;

import com.fenvovik.tocsoda.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Starts the app in its host, Robolectric: launches IntroActivity from the launcher and prints what the screen shows once the app settles. */
public final class AppStart {

    public static void main(String[] args) {
        // Runs the Robolectric test from a plain main; the exit code is 1 when it fails.
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            // BackendStub starts before the launch, so the app's first requests get answers.
            BackendStub.start();
            // The permissions the user granted when asked at the first start.
            Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            Activity front = AppDriver.launch(AppDriver.launcherIntent());
            System.out.println(AppDriver.describe(front));
        }
    }
}
