/*
 * Tests NativeITM's static callbacks. Compressed H.264 given to CallBack_decoderH264Data goes
 * through the hardware path, using the fake AVC codec from H264DecoderTest, and must come back as
 * separate Y, U and V planes on the live data interface. CallBack_UpdateYUVData and
 * CallBack_UpdateRecordYUVData hand their planes over directly. Times go to the progress listener,
 * which must hear them on the main thread. NativeITM's static decoder and listeners are reset
 * around every test. The failure tests check that the hardware setting in the Fisheye_sp
 * preferences is switched off.
 */
package obnevia;

import static obnevia.H264DecoderTest.frame;
import static obnevia.H264DecoderTest.nal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.renrimex.fisheye.Wait;
import cn.renrimex.fisheye.util.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class NativeITMTest {

    /** Each frame as width x height, then the Y, U and V planes. */
    private final List<Object[]> live = Collections.synchronizedList(new ArrayList<Object[]>());
    /**
     * Frames from the record data interface, kept in the same form as the live ones.
     */
    private final List<Object[]> record = Collections.synchronizedList(new ArrayList<Object[]>());
    /** Each time heard, with whether it came on the main thread. */
    private final List<String> times = new ArrayList<>();

    @Before
    public void listen() {
        H264DecoderTest.AvcCodec.register();
        // Releasing first clears any codec an earlier test left in NativeITM's static decoder, so
        // each test starts from the codec registered on the line above.
        NativeITM.MediaCodecRelease();
        NativeITM.setUpdateDataInterface((width, height, y, u, v) -> live.add(new Object[]{width + "x" + height, y, u, v}));
        NativeITM.setUpdateRecordDataInterface((width, height, y, u, v) -> record.add(new Object[]{width + "x" + height, y, u, v}));
        NativeITM.setOnTimeProgressListener((l, r, total) ->
                times.add(l + "," + r + "," + total + (Looper.myLooper() == Looper.getMainLooper() ? " main" : "")));
    }

    @After
    public void release() {
        NativeITM.MediaCodecRelease();
        // Clearing the listener stops a later test's times from landing in this test's list. The
        // data interfaces need no clearing because the next listen replaces them.
        NativeITM.setOnTimeProgressListener(null);
    }

    private static byte[] filled(int size, int value) {
        byte[] plane = new byte[size];
        Arrays.fill(plane, (byte) value);
        return plane;
    }

    /**
     * Checks a 4:2:0 frame: Y holds ySize bytes, and U and V a quarter of that each, filled with
     * the fake codec's values. For 64x48, Y is 3072 bytes and U and V are 768 each.
     */
    private void assertPlanes(Object[] frame, String size, int ySize) {
        assertEquals(size, frame[0]);
        assertArrayEquals(filled(ySize, 0x10), (byte[]) frame[1]);
        assertArrayEquals(filled(ySize / 4, 0x20), (byte[]) frame[2]);
        assertArrayEquals(filled(ySize / 4, 0x30), (byte[]) frame[3]);
    }

    @Test
    public void hardwareDecodedFramesComeBackThroughTheLibraryAsPlanes() throws Exception {
        // Of the values 1, 11, 22, 33 and 0 after the size, the listener is expected to hear 11,
        // then 0, then 22.
        NativeITM.CallBack_decoderH264Data(frame(nal(7, 12), nal(8, 8), nal(5, 60)), 64, 48, 1, 11, 22, 33, 0);
        Wait.until(() -> live.size() == 1 && times.size() == 1);
        assertPlanes(live.get(0), "64x48", 64 * 48);
        assertEquals("[11,0,22 main]", times.toString());

        // Reaches into the private static mDecoder and its codec field, so renaming either one
        // breaks this test.
        Object decoder = ReflectionHelpers.getStaticField(NativeITM.class, "mDecoder");
        MediaCodec first = ReflectionHelpers.getField(decoder, "codec");
        NativeITM.MediaCodecRelease();
        assertNull(ReflectionHelpers.getField(decoder, "codec"));
        // After a release, decoding again must build a new codec rather than reuse the released
        // one.
        NativeITM.CallBack_decoderH264Data(nal(5, 60), 64, 48, 1, 44, 55, 66, 0);
        Wait.until(() -> live.size() == 2);
        assertNotSame(first, ReflectionHelpers.getField(decoder, "codec"));
    }

    @Test
    public void aFailingDecoderStopsAndSwitchesToSoftwareDecoding() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("Fisheye_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("setting_hardware_key", true).commit();
        // The first call creates the codec, so the next lines can switch its shadow into async
        // mode.
        NativeITM.CallBack_decoderH264Data(nal(5, 60), 64, 48, 1, 0, 0, 0, 0);
        Object decoder = ReflectionHelpers.getStaticField(NativeITM.class, "mDecoder");
        // in async mode Robolectric's codec refuses dequeueInputBuffer with IllegalStateException
        ReflectionHelpers.setField(Shadow.extract(ReflectionHelpers.getField(decoder, "codec")), "isAsync", true);

        // The queueing failure must leave the decoder's disposable cleared, switch the hardware
        // setting off and post a toast. The toast is visible only after the main looper idles.
        NativeITM.CallBack_decoderH264Data(nal(5, 60), 64, 48, 1, 0, 0, 0, 0);
        assertNull(ReflectionHelpers.getField(decoder, "disposable"));
        assertFalse(preferences.getBoolean("setting_hardware_key", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** A device without an H.264 decoder. */
    @Implements(MediaCodec.class)
    public static class ShadowNoDecoder {
        @Implementation
        protected static MediaCodec createDecoderByType(String type) throws IOException {
            throw new IOException("no decoder for " + type);
        }
    }

    @Test
    @Config(shadows = ShadowNoDecoder.class)
    public void aDecoderThatCannotBeCreatedSwitchesToSoftwareDecoding() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("Fisheye_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("setting_hardware_key", true).commit();
        NativeITM.CallBack_decoderH264Data(nal(5, 60), 64, 48, 1, 0, 0, 0, 0);
        assertFalse(preferences.getBoolean("setting_hardware_key", true));
    }

    @Test
    public void liveFramesGoToTheDataInterfaceAndTheirTimesToTheMainThread() {
        byte[] y = filled(16, 0x10), u = filled(4, 0x20), v = filled(4, 0x30);
        // A 4x4 frame takes a 16-byte Y plane and 4-byte U and V planes. The values 7 and 9 are
        // expected back as the first and total time, with a zero between them.
        NativeITM.CallBack_UpdateYUVData(4, 4, 7, 9, y, u, v);
        assertPlanes(live.get(0), "4x4", 16);
        // The frame arrives during the call itself, but the time is posted to the main looper, so
        // nothing is heard until the looper idles.
        assertTrue(times.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[7,0,9 main]", times.toString());
        assertTrue(record.isEmpty());
    }

    @Test
    public void recordFramesAreDumpedOnceAndAllDelivered() throws Exception {
        NativeITM.CallBack_UpdateRecordYUVData(4, 4, 1, 2, 3, filled(16, 0x10), filled(4, 0x20), filled(4, 0x30));
        NativeITM.CallBack_UpdateRecordYUVData(4, 4, 4, 5, 6, filled(16, 1), filled(4, 2), filled(4, 3));
        // The dump is expected under FileUtil's save path as 1234.yuv. It must hold only the first
        // frame's planes back to back, 24 bytes, even though two frames were sent.
        byte[] dump = Files.readAllBytes(new File(FileUtil.getSavePath() + "1234.yuv").toPath());
        assertArrayEquals(frame(filled(16, 0x10), filled(4, 0x20), filled(4, 0x30)), dump);
        assertEquals(2, record.size());
        assertPlanes(record.get(0), "4x4", 16);
        shadowOf(Looper.getMainLooper()).idle();
        // Every record frame reports its time on the main thread, even though only the first one
        // was dumped.
        assertEquals("[1,2,3 main, 4,5,6 main]", times.toString());
        assertTrue(live.isEmpty());
    }
}
