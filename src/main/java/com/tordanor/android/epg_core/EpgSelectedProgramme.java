package com.tordanor.android.epg_core;

import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme;
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme;

import java.util.Objects;

/** A picked guide programme and, when it can be watched again, its recording. */
public final class EpgSelectedProgramme {
    private final EpgProgramme epgProgramme;
    private final CatchupProgramme catchupProgramme;

    public EpgSelectedProgramme(EpgProgramme epgProgramme, CatchupProgramme catchupProgramme) {
        this.epgProgramme = epgProgramme;
        this.catchupProgramme = catchupProgramme;
    }

    public EpgProgramme getEpgProgramme() { return epgProgramme; }

    /** Null when the programme has not ended, or is older than the channel keeps recordings. */
    public CatchupProgramme getCatchupProgramme() { return catchupProgramme; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpgSelectedProgramme)) return false;
        EpgSelectedProgramme that = (EpgSelectedProgramme) o;
        return Objects.equals(epgProgramme, that.epgProgramme) && Objects.equals(catchupProgramme, that.catchupProgramme);
    }

    @Override
    public int hashCode() { return Objects.hash(epgProgramme, catchupProgramme); }
}
