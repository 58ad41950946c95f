package com.tordanor.android.tv_ui.presentation;

import com.tordanor.android.base_core.domain.SourceDataType;

/** The TV screen's state: which category type it shows. */
public final class TvListState {
    private final SourceDataType type;

    public TvListState(SourceDataType type) {
        this.type = type;
    }

    public SourceDataType getType() { return type; }
}
