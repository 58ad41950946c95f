/*
 * Value object for one channel's catch-up offer: a record id, the channel it belongs to, how many
 * days of recordings are offered, and whether it is free or sold through purchase info and a price
 * list. All six fields take part in equals and hashCode, so two offers match only when every
 * field, including purchase state and prices, is equal.
 */
package com.tordanor.android.base_core.domain.tv_core.catchup;

import com.tordanor.android.base_core.domain.content_set.PriceSettings;
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo;
import java.util.List;
import java.util.Objects;

/** The catch-up offer of a channel: how many days back, and how its recordings are sold. */
public final class CatchupItem {
    private final int id;
    private final int channelId;
    private final int days;
    private final boolean free;
    private final PurchaseInfo purchaseInfo;
    /**
     * Stored as passed, with no copy or null check. equals compares it with Objects.equals, so two
     * null lists count as equal.
     */
    private final List<PriceSettings> priceSettings;

    public CatchupItem(int id, int channelId, int days, boolean free, PurchaseInfo purchaseInfo,
                       List<PriceSettings> priceSettings) {
        this.id = id;
        this.channelId = channelId;
        this.days = days;
        this.free = free;
        this.purchaseInfo = purchaseInfo;
        this.priceSettings = priceSettings;
    }

    public int getId() { return id; }

    public int getChannelId() { return channelId; }

    public int getDays() { return days; }

    public boolean getFree() { return free; }

    public PurchaseInfo getPurchaseInfo() { return purchaseInfo; }

    public List<PriceSettings> getPriceSettings() { return priceSettings; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CatchupItem)) return false;
        CatchupItem that = (CatchupItem) o;
        return id == that.id && channelId == that.channelId && days == that.days && free == that.free
                && Objects.equals(purchaseInfo, that.purchaseInfo) && Objects.equals(priceSettings, that.priceSettings);
    }

    @Override
    public int hashCode() { return Objects.hash(id, channelId, days, free, purchaseInfo, priceSettings); }
}
