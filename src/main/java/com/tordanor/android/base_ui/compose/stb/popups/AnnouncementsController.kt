package com.tordanor.android.base_ui.compose.stb.popups

/**
 * Handed by the main frames to their announcement screens. Nothing in the tree reads a member of
 * it yet: the announcement screens and the announcement observer are not part of it.
 */
class AnnouncementsController
