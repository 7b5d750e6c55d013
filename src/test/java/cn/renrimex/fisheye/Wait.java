/*
 * Polls a condition for tests: up to 500 rounds of a 10 ms sleep then a main-looper idle, about
 * five seconds, after which it asserts the condition.
 */
package cn.renrimex.fisheye;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until done holds; answers from other threads arrive meanwhile. */
public class Wait {
    public static void until(BooleanSupplier done) throws InterruptedException {
        // Checked before each sleep, so a condition already true costs no delay.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
