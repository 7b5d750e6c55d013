/*
 * Plain holder with public, mutable fields; the constructor stores its five arguments unchanged
 * and checks none of them.
 */
package obnevia;

/**
 * The type, timestamps and flag that came with one H.264 frame, handed on with its decoded image.
 */
public class FrameInfo {
    public int frameType;
    public long timestamp0;
    public long timestamp1;
    public long timestamp2;
    public int frameFlag;

    public FrameInfo(int frameType, long timestamp0, long timestamp1, long timestamp2, int frameFlag) {
        this.frameType = frameType;
        this.timestamp0 = timestamp0;
        this.timestamp1 = timestamp1;
        this.timestamp2 = timestamp2;
        this.frameFlag = frameFlag;
    }
}
