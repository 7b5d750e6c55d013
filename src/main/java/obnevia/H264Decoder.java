/*
 * Feeds H.264 byte streams with four-byte start codes into a MediaCodec decoder and hands decoded
 * frames to a callback. decodeFrame splits a buffer at start codes, and queueInput submits each
 * unit, flagging SPS and PPS as codec config and IDR slices as sync frames. The first queued unit
 * starts a 10 ms RxJava interval that calls drainOutput. initCodec must run before queueing, and
 * release stops polling and discards the codec. drainOutput, initCodec, release and the queue
 * offers in queueInput synchronize on the instance, because the interval thread drains output
 * alongside callers.
 */
package obnevia;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import cn.renrimex.fisheye.util.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a MediaCodec H.264 decoder. NAL units are queued by the caller, drainOutput copies decoded
 * frames out, and each frame is paired with the oldest FrameInfo in pendingFrameInfos.
 */
public class H264Decoder {

    private static final String TAG = H264Decoder.class.getSimpleName();

    /**
     * Null until initCodec creates it and again after release; queueInput, drainOutput and release
     * check for null first.
     */
    private MediaCodec codec;
    /**
     * Created once in initCodec and reused for every dequeueOutputBuffer call.
     */
    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Set by initCodec, overwritten by drainOutput with the output format's size, and reset to 0
     * by release. initCodec compares against whichever was written last.
     */
    private int width;
    private int height;

    /**
     * Holds one entry per non-config unit queued. drainOutput polls one entry per delivered frame.
     */
    private Queue<FrameInfo> pendingFrameInfos = new LinkedList<>();
    private DecoderCallback callback;

    /**
     * Non-null while polling runs; drainOutput returns at once when it is null.
     */
    private Disposable disposable;

    /**
     * Used only to log the gap between delivered frames.
     */
    private long lastFrameTime;

    // 1 for semi-planar output, 0 for any other color format
    private int getColorFormatCode(MediaFormat format) {
        int colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);

        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Scans from offset up to end inclusive. If no start code is found, or the one found is at or
     * past end minus 3, the result is array.length, which callers treat as end of data. Example:
     * 200 bytes with start codes at 0 and 50: from offset 4 the result is 50; from 54 the scan
     * reaches 101 and returns 200.
     */
    private int findNextStartCode(byte[] array, int offset, int end) {
        while(offset <= end && !isStartCode(array, offset)) offset++;

        return offset + 3 >= end ? array.length : offset;
    }

    /**
     * getInputBuffer(int) exists from Lollipop (API 21); older releases index the array from
     * getInputBuffers.
     */
    private ByteBuffer getInputBuffer(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getInputBuffer(index);
        }

        return codec.getInputBuffers()[index];
    }

    /**
     * Matches only 00 00 00 01. The three-byte form is not recognized, and an offset within four
     * bytes of the end gives false.
     */
    private boolean isStartCode(byte[] h264Data, int offset) {
        if (offset + 3 < h264Data.length) {
            if (h264Data[offset] == 0x00
                    && h264Data[offset + 1] == 0x00
                    && h264Data[offset + 2] == 0x00
                    && h264Data[offset + 3] == 0x01) {
                return true;
            }
        }

        return false;
    }

    private ByteBuffer getOutputBuffer(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getOutputBuffer(index);
        }
        return codec.getOutputBuffers()[index];
    }

    private synchronized void drainOutput() {
        // Checking disposable makes stopPolling halt draining even when an interval tick is
        // already waiting on this lock.
        if (disposable == null || codec == null) return;

        int index;
        try {
            // A timeout of 0 returns at once. Negative results, such as try-again or format or
            // buffers changed, are skipped until the next tick.
            index = codec.dequeueOutputBuffer(bufferInfo, 0);
            if(index < 0) return;
        } catch (Exception e) {
            Logger.e(TAG, "IllegalStateException dequeueOutput");
            return;
        }

        ByteBuffer byteBuffer = getOutputBuffer(index);

        if(byteBuffer != null) {
            byteBuffer.position(0);
            // Position is 0 and limit is offset plus size, so the copy runs from the buffer start
            // through the end of the valid data.
            byteBuffer.limit(bufferInfo.offset + bufferInfo.size);

            // Width and height are re-read for each frame, so the callback gets the decoder's
            // actual output size.
            MediaFormat format = codec.getOutputFormat();
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);

            byte[] array = new byte[byteBuffer.remaining()];
            byteBuffer.get(array);

            int colorFormat = getColorFormatCode(format);

            // YUV 4:2:0 needs width*height*3/2 bytes; for example, 1280x720 needs 1,382,400. A
            // shorter buffer, or no callback, releases the buffer without delivering and leaves
            // pendingFrameInfos untouched.
            if(array.length >= format.getInteger(MediaFormat.KEY_WIDTH)
                    * format.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2
                    && callback != null) {
                Logger.v("onFrame: time: " + (System.currentTimeMillis() - lastFrameTime));
                lastFrameTime = System.currentTimeMillis();
                // poll returns null when the queue is empty, so the callback can receive a null
                // FrameInfo.
                callback.onFrame(array, colorFormat, width, height, pendingFrameInfos.poll());
            }

            // The frame was already copied, so the buffer goes straight back to the codec; false
            // means nothing is rendered to a surface.
            codec.releaseOutputBuffer(index, false);
            byteBuffer.clear();
        }
    }

    public synchronized void initCodec(int width, int height) {
        // A new size stops and reconfigures the existing codec, dropping the FrameInfos of frames
        // that it will no longer output. A new codec is created only when none exists.
        if (this.width != width || this.height != height || codec == null) {
            if (codec != null) {
                codec.stop();
                pendingFrameInfos.clear();
            } else {
                try {
                    // On IOException codec stays null. The configure and start calls below then
                    // throw, the catches log it, and queueInput later returns false.
                    codec = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferInfo == null) bufferInfo = new MediaCodec.BufferInfo();

            this.width = width;
            this.height = height;

            Logger.d(TAG, "initCodec width:" + width + "  height:" + height);
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);

            // From Lollipop the flexible YUV 4:2:0 format is requested; older releases keep the
            // decoder's default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

            try {
                // No surface is given, so decoded frames arrive in output buffers for drainOutput
                // to copy.
                codec.configure(format, null, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "IllegalStateException configure");
            }
            try {
                // A stopped codec must be configured again before start, which is why both steps
                // run on every size change.
                codec.start();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "IllegalStateException start");
            }
        }
    }

    public synchronized void release() {
        if (codec != null) {
            // Polling stops first. A tick blocked on this lock then finds disposable null and
            // returns.
            stopPolling();
            try {
                codec.stop();
            } catch (Exception ignored) {}

            try {
                codec.release();
            } catch (Exception ignored) {}

            // A null codec and zero size make the next initCodec create and configure a fresh
            // decoder.
            codec = null;
            width = 0;
            height = 0;
            pendingFrameInfos.clear();
        }
    }

    public void setCallback(DecoderCallback callback) {
        this.callback = callback;
    }

    public boolean queueInput(byte[] h264Data, int offset, int len, FrameInfo frameInfo) {
        // A codec that initCodec could not create fails like a refused input buffer.
        if (codec == null) return false;
        int index;
        try {
            // With -1 the call waits until an input buffer frees up. Only IllegalStateException is
            // caught.
            index = codec.dequeueInputBuffer(-1);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "IllegalStateException dequeueInputBuffer");
            return false;
        }
        if (index < 0) {
            Logger.e("decode: inputBufferIndex: " + index);
        } else {
            ByteBuffer buffer = getInputBuffer(index);
            if (buffer != null) {
                // clear resets position and limit, so the unit is written from index 0, matching
                // offset 0 passed to queueInputBuffer. The data is expected to begin with a start
                // code, so offset + 4 is the NAL header byte.
                buffer.clear();

                buffer.put(h264Data, offset, len);

                // NAL unit type: 5 = IDR slice, 7 = SPS, 8 = PPS
                switch (h264Data[offset + 4] & 0x1f) {
                    case 7:
                    case 8:
                        Logger.d("decode: h264Data: " + (h264Data[offset + 4] & 0x1f) + "  h264Len: " + h264Data.length + "  offset: " + offset + " len: " +len);
                        // Config units add no FrameInfo; only units that can yield a frame add an
                        // entry.
                        codec.queueInputBuffer(index, 0, len, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        break;
                    case 5:
                        synchronized (this) { pendingFrameInfos.offer(frameInfo); }
                        Logger.d("decode: h264Data: " + (h264Data[offset + 4] & 0x1f) + "  h264Len: " + h264Data.length + "  offset: " + offset + " len: " +len);
                        codec.queueInputBuffer(index, 0, len, 0, MediaCodec.BUFFER_FLAG_SYNC_FRAME);
                        break;
                    default:
                        synchronized (this) { pendingFrameInfos.offer(frameInfo); }
                        codec.queueInputBuffer(index, 0, len, 0, 0);
                        break;
                }
            }

            // Polling starts with the first queued unit and again after stopPolling; startPolling
            // disposes any earlier interval itself.
            if (disposable == null) startPolling();
        }

        // Returns false only without a codec or when dequeueInputBuffer throws
        // IllegalStateException.
        return true;
    }

    // splits the data at start codes found within the first 100 bytes and queues each NAL unit
    public boolean decodeFrame(byte[] h264Data, FrameInfo frameInfo) {
        // Every unit in the buffer shares the same frameInfo. Example: SPS at 0, PPS at 20 and IDR
        // at 28 queue 0..20, 20..28 and 28..end. The next scan then finds nothing and breaks.
        boolean result = true;

        int offset = 0;
        int start = 0;
        while (start < h264Data.length) {
            start = findNextStartCode(h264Data, offset, 100);
            if (!isStartCode(h264Data, start)) break;
            offset = findNextStartCode(h264Data, start + 4, 100);
            // Once a queue fails, the short-circuit skips queueInput for the remaining units while
            // the scan still runs to the end.
            if (!result || !queueInput(h264Data, start, offset - start, frameInfo)) {
                result = false;
            }
        }
        return result;
    }

    public void startPolling() {
        stopPolling();
        // Observable.interval emits on RxJava's computation scheduler, so drainOutput runs off the
        // caller's thread. The filter skips ticks once release has nulled the codec.
        disposable = Observable.interval(10, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        return codec != null;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        drainOutput();
                    }
                });
    }

    public void stopPolling() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            // Clearing the field lets queueInput start polling again on its next successful queue.
            disposable = null;
        }
    }

    /**
     * yuvData is a fresh copy per frame. frameInfo is null when more frames come out than entries
     * were queued.
     */
    public interface DecoderCallback {
        public void onFrame(byte[] yuvData, int colorFormat, int width, int height, FrameInfo frameInfo);
    }

}
