/*
 * Drives H264Decoder against a fake AVC decoder registered with Robolectric's ShadowMediaCodec.
 * Each test configures the decoder with initCodec and feeds Annex B data through decodeFrame. It
 * then reads back two things: what the fake codec received (unit sizes and configured sizes) and
 * what the callback delivered (each frame's size and length, plus the FrameInfo passed in). Output
 * may arrive after decodeFrame returns, so tests poll with Wait.until, adding short sleeps where
 * nothing should appear. setUp makes a fresh codec and decoder for every test, and tearDown
 * releases the decoder.
 */
package obnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import cn.renrimex.fisheye.Wait;

@RunWith(RobolectricTestRunner.class)
public class H264DecoderTest {

    /**
     * Decodes as a hardware decoder would for these tests: SPS and PPS give no output, a slice
     * gives one planar frame (Y 0x10, U 0x20, V 0x30) of the configured size, or only its Y plane
     * while shortFrames is set. It keeps the size of every unit it is fed.
     */
    static class AvcCodec implements ShadowMediaCodec.CodecConfig.Codec {
        /**
         * Byte count of every input buffer the codec is handed, start code included, in order of
         * arrival. The lists are synchronized because tests read them while decoding may still be
         * adding.
         */
        final List<Integer> units = Collections.synchronizedList(new ArrayList<Integer>());
        final List<String> sizes = Collections.synchronizedList(new ArrayList<String>());
        /**
         * volatile, so a change made by the test is seen by the next process call, whichever
         * thread runs it.
         */
        volatile boolean shortFrames;
        private int width, height;

        static AvcCodec register() {
            AvcCodec codec = new AvcCodec();
            ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(8192, 8192, codec));
            return codec;
        }

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            sizes.add(width + "x" + height);
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            units.add(in.remaining());
            // After a four-byte start code, byte 4 is the NAL header, and its low five bits give
            // the unit type: 7 is SPS and 8 is PPS. This reading assumes every input buffer begins
            // with a four-byte start code.
            int type = in.get(in.position() + 4) & 0x1f;
            if (type == 7 || type == 8) return;
            int y = width * height;
            // Writes Y, then U, then V. For 16x16, y is 256, so U fills bytes 256 to 319 and V
            // fills 320 to 383, giving 384 bytes. With shortFrames set, only the 256 Y bytes are
            // written.
            for (int i = 0; i < (shortFrames ? y : y * 3 / 2); i++) out.put((byte) (i < y ? 0x10 : i < y * 5 / 4 ? 0x20 : 0x30));
        }
    }

    /** One NAL unit of the given type and size, start code included. */
    static byte[] nal(int type, int size) {
        // Filling with 0x55 keeps zero bytes out of the body, so no start code appears inside by
        // chance. The header 0x60 | type has a forbidden bit of 0 and nal_ref_idc of 3.
        byte[] unit = new byte[size];
        Arrays.fill(unit, (byte) 0x55);
        unit[0] = unit[1] = unit[2] = 0;
        unit[3] = 1;
        unit[4] = (byte) (0x60 | type);
        return unit;
    }

    static byte[] frame(byte[]... units) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] unit : units) out.write(unit, 0, unit.length);
        return out.toByteArray();
    }

    private AvcCodec codec;
    private H264Decoder decoder;
    private final List<FrameInfo> infos = Collections.synchronizedList(new ArrayList<FrameInfo>());
    private final List<String> frames = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        codec = AvcCodec.register();
        decoder = new H264Decoder();
        decoder.setCallback(new H264Decoder.DecoderCallback() {
            @Override
            public void onFrame(byte[] yuv, int colorFormat, int width, int height, FrameInfo frameInfo) {
                assertEquals(0, colorFormat);
                frames.add(width + "x" + height + ":" + yuv.length);
                infos.add(frameInfo);
            }
        });
    }

    @After
    public void tearDown() {
        decoder.release();
    }

    @Test
    public void splitsAtStartCodesWithinTheFirst100Bytes() {
        byte[] slice = nal(5, 160);
        // Plants a start code at offset 110, past the first 100 bytes. The expected sizes show the
        // slice going to the codec whole, as 160 bytes, rather than split at 110.
        slice[110] = slice[111] = slice[112] = 0;
        slice[113] = 1;
        decoder.initCodec(16, 16);
        assertTrue(decoder.decodeFrame(frame(nal(7, 20), nal(8, 20), slice), null));
        assertEquals("[20, 20, 160]", codec.units.toString());
    }

    @Test
    public void spsAndPpsTakeNoFrameInfoSoEachFrameGetsItsOwn() throws Exception {
        FrameInfo first = new FrameInfo(1, 10, 11, 12, 0);
        FrameInfo second = new FrameInfo(1, 20, 21, 22, 0);
        decoder.initCodec(16, 16);
        decoder.decodeFrame(frame(nal(7, 12), nal(8, 8), nal(5, 40)), first);
        // A lone slice with no SPS or PPS ahead of it. The second FrameInfo must reach the second
        // frame, which shows the SPS and PPS units took none of the first.
        decoder.decodeFrame(nal(1, 40), second);
        Wait.until(() -> infos.size() == 2);
        assertSame(first, infos.get(0));
        assertSame(second, infos.get(1));
    }

    @Test
    public void dropsFramesShorterThanAWholeImage() throws Exception {
        codec.shortFrames = true;
        decoder.initCodec(16, 16);
        decoder.decodeFrame(nal(5, 40), null);
        Wait.until(() -> codec.units.size() == 1);
        // A short frame produces no callback to wait for, so the sleep gives the decoder time to
        // drop it before shortFrames is cleared.
        Thread.sleep(100);
        codec.shortFrames = false;
        decoder.decodeFrame(nal(5, 40), null);
        Wait.until(() -> frames.size() == 1);
        // Waiting a little longer lets any wrongly delivered extra frame arrive before the list is
        // checked. The expected 384 is 16*16*3/2.
        Thread.sleep(100);
        assertEquals("[16x16:384]", frames.toString());
    }

    @Test
    public void aNewSizeReconfiguresTheCodec() throws Exception {
        decoder.initCodec(16, 16);
        decoder.decodeFrame(nal(5, 40), null);
        Wait.until(() -> frames.size() == 1);
        // Calling initCodec again with the same size must keep the codec, since the sizes list
        // later holds only one 16x16 entry.
        decoder.initCodec(16, 16);
        FrameInfo lost = new FrameInfo(1, 10, 11, 12, 0);
        FrameInfo next = new FrameInfo(1, 20, 21, 22, 0);
        synchronized (decoder) { // the size changes before the frame in the codec comes out
            decoder.decodeFrame(nal(5, 40), lost);
            decoder.initCodec(32, 8);
        }
        decoder.decodeFrame(nal(5, 40), next);
        Wait.until(() -> frames.size() == 2);
        // Exactly two configurations: the repeated 16x16 call changed nothing, and 32x8
        // reconfigured once.
        assertEquals("[16x16, 32x8]", codec.sizes.toString());
        // 32x8 also gives 384 bytes, so only the size string shows the new configuration. The
        // frame sent with lost never comes out, which leaves next at index 1.
        assertEquals("[16x16:384, 32x8:384]", frames.toString());
        assertSame(next, infos.get(1));
    }
}
