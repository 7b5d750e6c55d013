/*
 * Java side of a native video pipeline: static natives control decoding, playback, recording and
 * snapshots, and native code calls back the static CallBack_ methods. Live YUV frames go to
 * updateDataInterface, record frames go to updateRecordDataInterface, and the timestamps of both
 * are posted to the progress listener on the main thread. H.264 data goes through a lazily created
 * H264Decoder, whose frames are pushed back into native code. If queueing fails, hardware decoding
 * is turned off in native code and in saved preferences.
 */
package obnevia;

import android.content.Context;
import android.content.SharedPreferences;

import cn.renrimex.fisheye.base.FisheyeApplication;
import cn.renrimex.fisheye.util.FileUtil;
import cn.renrimex.fisheye.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static bridge to the NativeITM and obnevia libraries. Every listener and the decoder live in
 * static fields, so one of each serves the whole process.
 */
public class NativeITM {
    static {
        // Both libraries load on first use of the class, NativeITM first; a load failure throws
        // UnsatisfiedLinkError there.
        System.loadLibrary("NativeITM");
        System.loadLibrary("obnevia");
    }

    private final static String TAG = NativeITM.class.getSimpleName();

    // use if you need to access the YUV data
    private static UpdateDataInterface updateDataInterface = null;
    private static UpdateDataInterface copyUpdateDataInterface = null;
    private static UpdateDataInterface updateRecordDataInterface = null;
    private static OnTimeProgressListener timeProgressListener;


    public static native boolean IsDecoder();

    public static native void StartDecoder();

    public static native void StopDecoder();

    /**
     * Receives separate Y, U and V planes. The data listener runs on the calling thread, and the
     * timestamps go to the main thread.
     */
    public static void CallBack_UpdateYUVData(int width, int height,
                                              long timestampl, long timestampr,
                                              byte[] yArray, byte[] uArray, byte[] vArray) {
        // Only the update data interface, not the copy, receives live YUV frames here.
        if (updateDataInterface != null) {
            updateDataInterface.update(width, height, yArray, uArray, vArray);
        }
        if (timeProgressListener != null)
            Observable.just(new long[]{timestampl, timestampr}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<long[]>() {
                @Override
                public void accept(long[] longs) throws Exception {
                    if (timeProgressListener != null)
                        timeProgressListener.onTimeProgress(longs[0], 0, longs[1]);
                }
            });
    }

    /**
     * Created on the first H.264 callback and kept. MediaCodecRelease frees its codec but keeps
     * the object, so the next callback configures a new codec.
     */
    private static H264Decoder mDecoder;
    private static H264Decoder.DecoderCallback onDecoderCallback;

    public static void CallBack_decoderH264Data(byte[] h264Data, int width, int height, int frameType,
                                                long timestamp0, long timestamp1, long timestamp2, int frameFlag) {

        if (mDecoder == null)
            mDecoder = new H264Decoder();

        // One callback instance is reused across every call.
        if (onDecoderCallback == null) {
            onDecoderCallback = new H264Decoder.DecoderCallback() {
                @Override
                public void onFrame(byte[] bytes, int colorFormat, int width, int height, FrameInfo frameInfo) {
                    Logger.d(TAG, "onFrame: width: " + width + ",  height: " + height);
                    // A frame without a queued FrameInfo is still pushed, with zero type,
                    // timestamps and flag.
                    if (frameInfo == null) {
                        pushYuvDataToQueue(bytes, colorFormat, width, height, 0, 0, 0, 0, 0);
                        return;
                    }
                    pushYuvDataToQueue(bytes, colorFormat, width, height, frameInfo.frameType, frameInfo.timestamp0, frameInfo.timestamp1, frameInfo.timestamp2, frameInfo.frameFlag);
                }
            };
        }

        // Called on each frame, but it reconfigures only when the size differs from the decoder's
        // current one.
        mDecoder.initCodec(width, height);
        mDecoder.setCallback(onDecoderCallback);
        boolean isOK = mDecoder.decodeFrame(h264Data, new FrameInfo(frameType, timestamp0, timestamp1, timestamp2, frameFlag));
        // False means no codec or a failed input dequeue. Polling stops, native decoder mode is
        // set to false, a toast is shown, and setting_hardware_key is saved as false in
        // Fisheye_sp.
        if (!isOK) {
            mDecoder.stopPolling();
            setDecoderMode(false);
            FisheyeApplication.showToast("不支持此分辨率的硬解，已自动切换至软解");

            SharedPreferences.Editor editor = FisheyeApplication.getInstance().getSharedPreferences("Fisheye_sp",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean("setting_hardware_key", false);
            editor.apply();
        }
    }

    /**
     * Stops polling and frees the codec; it does nothing if no H.264 data has arrived yet.
     */
    public static void MediaCodecRelease() {
        if (null != mDecoder) {
            mDecoder.release();
        }
    }

    public static interface UpdateDataInterface {
        void update(int width, int height,
                    byte[] yArray, byte[] uArray, byte[] vArray);
    }

    public static void setUpdateDataInterface(UpdateDataInterface updateDataInterface) {
        NativeITM.updateDataInterface = updateDataInterface;
    }

    public static void setCopyUpdateDataInterface(UpdateDataInterface updateDataInterface) {
        copyUpdateDataInterface = updateDataInterface;
    }

    public static void setUpdateRecordDataInterface(UpdateDataInterface updateDataInterface) {
        updateRecordDataInterface = updateDataInterface;
    }

    public static native void setDecoderMode(boolean on);

    public static native boolean setDevice(int width, int height, int w, int h, int onCount);

    public static native void StartPlay();

    public static native void StopPlay();

    public static native void StartPlayAudio();

    public static native void openPlayAudio(boolean play);

    public static native boolean initJni();

    public static native boolean IsPlay();

    public static native void Release();

    public static native void StopRecord();

    public static native boolean IsRecording();

    public static native boolean Snapshot(String path);

    public static native void StartPlayRecord();

    public static native void RestorePlayRecord();

    public static native void PausePlayRecord();

    public static native void StartPlayRecordAudio();

    public static native void openPlayRecordAudio(boolean play);

    public static native boolean IsPlayRecord();

    public static native void StartDecoderRecord(String s, int width, int height);

    public static native void StopDecoderRecord(int status);

    public static native void StopPlayRecord();

    public static void CallBack_UpdateRecordYUVData(int width, int height, long timestamp0, long timestamp1, long timestamp2, final byte[] yArray, byte[] uArray, byte[] vArray) {
        // dumps the first record frame once to a raw YUV file
        if (isSave) {
            isSave = false;
            // The old dump file is deleted, and the three planes are written one after another
            // into a new file.
            File file = new File(FileUtil.getSavePath() + "1234.yuv");
            if (file.exists())
                file.delete();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(yArray);
                fileOutputStream.write(uArray);
                fileOutputStream.write(vArray);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (updateRecordDataInterface != null) {
            updateRecordDataInterface.update(width, height, yArray, uArray, vArray);
        }
        Logger.d(TAG, "CallBack_UpdateRecordYUVData width: " + width + " ,height: " + height);

        if (timeProgressListener != null)
            Observable.just(new long[]{timestamp0, timestamp1, timestamp2}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<long[]>() {
                @Override
                public void accept(long[] longs) throws Exception {
                    if (timeProgressListener != null)
                        timeProgressListener.onTimeProgress(longs[0], longs[1], longs[2]);
                }
            });
    }

    /**
     * Static, so at most one dump happens per process. It is cleared before writing, so a failed
     * write is not retried.
     */
    private static boolean isSave = true;

    /**
     * Takes decoded frames from H264Decoder, with the FrameInfo fields passed as separate
     * arguments.
     */
    public static native void pushYuvDataToQueue(byte[] yuvData, int colorFormat, int width, int height, int frameType, long timestamp0, long timestamp1, long timestamp2, int frameFlag);

    public static native boolean StartRecord(String s);

    public static void setOnTimeProgressListener(OnTimeProgressListener listener) {
        // Both YUV callbacks read this field again on the main thread, so setting null stops
        // pending posts from reaching the old listener.
        NativeITM.timeProgressListener = listener;
    }

    public interface OnTimeProgressListener {
        void onTimeProgress(long currentTimestampl, long currentTimestampr, long rtotalTimestamp);
    }
}
