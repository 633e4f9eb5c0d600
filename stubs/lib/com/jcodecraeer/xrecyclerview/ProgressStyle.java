// Stand-in for XRecyclerView's ProgressStyle: the loading-indicator style numbers (the project passes BallBeat, 17).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int SysProgress = -1;
    public static final int BallBeat = 17;
}
