/*
 * Pairs one guide channel with its programme list. Equality depends on both, and the channel
 * item's favourite flag is part of that.
 */
package com.tordanor.android.base_core.domain.tv_core.epg;

import com.tordanor.android.base_core.domain.tv_core.ChannelItem;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A channel's row of the guide: the channel and its programmes in time order. */
public final class EpgItem {
    private final ChannelItem tvChannel;
    private final List<EpgProgramme> programmes;

    public EpgItem(ChannelItem tvChannel, List<EpgProgramme> programmes) {
        this.tvChannel = tvChannel;
        // A null list becomes an empty immutable list, so callers can iterate getProgrammes
        // without a null check. Adding to that empty list throws.
        this.programmes = programmes == null ? Collections.<EpgProgramme>emptyList() : programmes;
    }

    public ChannelItem getTvChannel() { return tvChannel; }

    public List<EpgProgramme> getProgrammes() { return programmes; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpgItem)) return false;
        EpgItem that = (EpgItem) o;
        return tvChannel.equals(that.tvChannel) && Objects.equals(programmes, that.programmes);
    }

    @Override
    public int hashCode() { return Objects.hash(tvChannel, programmes); }
}
