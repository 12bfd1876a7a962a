/* Stand-in for ProgressManager's ProgressInfo (library not served): bytes read so far of one response body. */
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long currentBytes;
    private final long contentLength;
    private final boolean finish;

    public ProgressInfo(long currentBytes, long contentLength, boolean finish) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.finish = finish;
    }

    /** Percent of the body read, 100 once finished; -1 while the length is unknown. */
    public int getPercent() {
        if (finish) return 100;
        if (contentLength <= 0) return -1;
        return (int) (currentBytes * 100 / contentLength);
    }

    public boolean isFinish() {
        return finish;
    }
}
