/*
 * Implements MinaListScope with one mutable field that stays null until assigned.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row;

public final class MinaListScopeImpl implements MinaListScope {
    public MinaListItemContent itemsContent;
}
