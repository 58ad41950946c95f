/*
 * Immutable value holder for five interval values, one per sync trigger named by its fields.
 * Equality and hashing both use all five fields, so instances compare by value and can serve as
 * map keys.
 */
package com.moengage.cards.core.internal.model;

public final class SyncInterval {
    public SyncInterval(long appOpen, long appInbox, long pullToRefresh, long userActivity, long immediate) {
        this.appOpen = appOpen;
        this.appInbox = appInbox;
        this.pullToRefresh = pullToRefresh;
        this.userActivity = userActivity;
        this.immediate = immediate;
    }
    public final long appOpen;
    public final long appInbox;
    public final long pullToRefresh;
    public final long userActivity;
    public final long immediate;
    public final String toString() {
        return "SyncInterval(appOpen=" + appOpen + ", appInbox=" + appInbox + ", pullToRefresh=" + pullToRefresh + ", userActivity=" + userActivity + ", immediate=" + immediate + ')';
    }
    /**
     * Two intervals are equal only when all five fields match; the chained conditionals return
     * false at the first field that differs.
     */
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SyncInterval)) {
            return false;
        }
        SyncInterval syncInterval = (SyncInterval)object;
        return this.appOpen != syncInterval.appOpen ? false : (this.appInbox != syncInterval.appInbox ? false : (this.pullToRefresh != syncInterval.pullToRefresh ? false : (this.userActivity != syncInterval.userActivity ? false : this.immediate == syncInterval.immediate)));
    }
    public final int hashCode() {
        long value = this.appOpen;
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half, as
        // Long.hashCode does; for 4294967297, whose halves are both 1, the result is 0.
        int appOpenHash = (int)(value ^ value >>> 32);
        value = this.appInbox;
        int appInboxHash = (int)(value ^ value >>> 32);
        value = this.pullToRefresh;
        int pullToRefreshHash = (int)(value ^ value >>> 32);
        value = this.userActivity;
        int userActivityHash = (int)(value ^ value >>> 32);
        value = this.immediate;
        // Combines the five folded fields in declaration order with multiplier 31, letting int
        // overflow wrap.
        return (((((appOpenHash * 31 + appInboxHash) * 31 + pullToRefreshHash) * 31 + userActivityHash) * 31) + (int)(value ^ value >>> 32));
    }
}
