/*
 * Immutable record of one server channel, holding its identity, display data, access data and sync
 * stamp. Access depends on locked, free, purchaseInfo with priceSettings, and blockedByAcl. Every
 * field takes part in equals and hashCode, so a channel whose updated stamp or any other field
 * changes compares unequal to its older copy.
 */
package com.tordanor.android.base_core.domain.tv_core.live;

import com.tordanor.android.base_core.domain.BaseNameEntity;
import com.tordanor.android.base_core.domain.content_set.PriceSettings;
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A TV channel as the server lists it. locked: behind the parental PIN; free or purchaseInfo
 * make it playable; updated is the server's last-change stamp used to sync the local store.
 */
public final class BaseChannel implements BaseNameEntity {
    private final int id;
    private final String name;
    /**
     * This is the number a user enters. ChannelModel.findByNumber matches on it, and if two
     * channels share a number, the first one in the list wins.
     */
    private final int channelNumber;
    private final String logoUrl;
    private final boolean locked;
    private final boolean free;
    private final PurchaseInfo purchaseInfo;
    private final List<PriceSettings> priceSettings;
    private final String externalId;
    private final boolean blockedByAcl;
    private final List<Integer> categoryIds;
    /**
     * Kept as an opaque string. Nothing here parses it, and it takes part in equals like every
     * other field.
     */
    private final String updated;

    public BaseChannel(int id, String name, int channelNumber, String logoUrl, boolean locked, boolean free,
                       PurchaseInfo purchaseInfo, List<PriceSettings> priceSettings, String externalId,
                       boolean blockedByAcl, List<Integer> categoryIds, String updated) {
        this.id = id;
        this.name = name;
        this.channelNumber = channelNumber;
        this.logoUrl = logoUrl;
        this.locked = locked;
        this.free = free;
        this.purchaseInfo = purchaseInfo;
        this.priceSettings = priceSettings;
        this.externalId = externalId;
        this.blockedByAcl = blockedByAcl;
        // A null argument becomes an empty immutable list, so getCategoryIds never returns null.
        this.categoryIds = categoryIds == null ? Collections.<Integer>emptyList() : categoryIds;
        this.updated = updated;
    }

    @Override
    public int getId() { return id; }

    @Override
    public String getName() { return name; }

    public int getChannelNumber() { return channelNumber; }

    public String getLogoUrl() { return logoUrl; }

    public boolean getLocked() { return locked; }

    public boolean getFree() { return free; }

    public PurchaseInfo getPurchaseInfo() { return purchaseInfo; }

    public List<PriceSettings> getPriceSettings() { return priceSettings; }

    public String getExternalId() { return externalId; }

    public boolean isBlockedByAcl() { return blockedByAcl; }

    public List<Integer> getCategoryIds() { return categoryIds; }

    public String getUpdated() { return updated; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseChannel)) return false;
        BaseChannel that = (BaseChannel) o;
        // The primitive fields are compared first. The reference fields go through Objects.equals
        // because none of them is null-checked in the constructor.
        return id == that.id && channelNumber == that.channelNumber && locked == that.locked && free == that.free
                && blockedByAcl == that.blockedByAcl && Objects.equals(name, that.name)
                && Objects.equals(logoUrl, that.logoUrl) && Objects.equals(purchaseInfo, that.purchaseInfo)
                && Objects.equals(priceSettings, that.priceSettings) && Objects.equals(externalId, that.externalId)
                && Objects.equals(categoryIds, that.categoryIds) && Objects.equals(updated, that.updated);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares. Adding or removing a field in one
        // method needs the same change in the other.
        return Objects.hash(id, name, channelNumber, logoUrl, locked, free, purchaseInfo, priceSettings, externalId,
                blockedByAcl, categoryIds, updated);
    }
}
