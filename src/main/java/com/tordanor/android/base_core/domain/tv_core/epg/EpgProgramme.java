/*
 * Immutable guide entry for one programme, with its start and stop as epoch-millisecond instants.
 * Equality and hashing cover every field, so a re-fetched programme with the same id but a changed
 * title, icon or description counts as a different programme.
 */
package com.tordanor.android.base_core.domain.tv_core.epg;

import java.util.Objects;

/** One programme of the guide; times in epoch milliseconds. */
public final class EpgProgramme {
    private final int id;
    private final String title;
    private final long startMillis;
    /**
     * Nothing here checks that stopMillis is after startMillis. The slot length is stopMillis
     * minus startMillis, for example 1,800,000 for a 30-minute programme.
     */
    private final long stopMillis;
    private final String icon;
    private final String description;

    public EpgProgramme(int id, String title, long startMillis, long stopMillis, String icon, String description) {
        this.id = id;
        this.title = title;
        this.startMillis = startMillis;
        this.stopMillis = stopMillis;
        this.icon = icon;
        this.description = description;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public long getStartMillis() { return startMillis; }

    public long getStopMillis() { return stopMillis; }

    public String getIcon() { return icon; }

    public String getDescription() { return description; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpgProgramme)) return false;
        EpgProgramme that = (EpgProgramme) o;
        return id == that.id && startMillis == that.startMillis && stopMillis == that.stopMillis
                && Objects.equals(title, that.title) && Objects.equals(icon, that.icon)
                && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() { return Objects.hash(id, title, startMillis, stopMillis, icon, description); }
}
