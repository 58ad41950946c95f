/*
 * Wraps a server channel with its catch-up offer and a favourite flag that can change. Id and name
 * come straight from the wrapped channel, so any code that handles BaseNameEntity treats this item
 * as that channel. Equality covers all three fields, so flipping the favourite changes both equals
 * and hashCode.
 */
package com.tordanor.android.base_core.domain.tv_core;

import com.tordanor.android.base_core.domain.BaseNameEntity;
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem;
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel;
import java.util.Objects;

/**
 * A channel as the app shows it: the server channel, its catch-up offer (null when it has none)
 * and the user's favourite mark.
 */
public final class ChannelItem implements BaseNameEntity {
    private final BaseChannel channel;
    private final CatchupItem catchupItem;
    /**
     * This is the only mutable field, and hashCode includes it. Changing it while the item sits in
     * a hash-based set or map means that collection can no longer find the item.
     */
    private boolean favorite;

    public ChannelItem(BaseChannel channel, CatchupItem catchupItem, boolean favorite) {
        this.channel = channel;
        this.catchupItem = catchupItem;
        this.favorite = favorite;
    }

    @Override
    public int getId() { return channel.getId(); }

    @Override
    public String getName() { return channel.getName(); }

    public BaseChannel getChannel() { return channel; }

    public CatchupItem getCatchupItem() { return catchupItem; }

    public boolean isFavorite() { return favorite; }

    public void setFavorite(boolean favorite) { this.favorite = favorite; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelItem)) return false;
        ChannelItem that = (ChannelItem) o;
        // catchupItem goes through Objects.equals because it is null for channels without
        // catch-up, while channel is called directly.
        return favorite == that.favorite && channel.equals(that.channel) && Objects.equals(catchupItem, that.catchupItem);
    }

    @Override
    public int hashCode() { return Objects.hash(channel, catchupItem, favorite); }
}
