package com.ctrip.ubt.mobile.common;

public class Constant {
    /** Keys of the Dispatcher's states. */
    public static final int Init = 0;
    /**
     * Keys must stay distinct, since IState.process returns one of them to choose the next state.
     */
    public static final int Load_Queue = 1;
    public static final int Send_Data = 2;

    /**
     * Largest JSON package, in characters, sent in one GET. After AES and LZ77 it keeps the query
     * near 6 KB, under the 8 KB request line that servers commonly accept.
     */
    public static final int PACK_MAX_SIZE = 4096;

    /** Network types as NetworkUtil.getNetworkType gives them. */
    public static final int NET_TYPE_NONE = 0;
    /**
     * NET_TYPE_3G also covers 4G; only NetworkUtil.getNetworkName tells them apart.
     */
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 3;

    private Constant() {
    }
}
