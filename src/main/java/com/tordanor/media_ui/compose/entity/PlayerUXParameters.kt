package com.tordanor.media_ui.compose.entity

/** How a feed's player items behave for the user (handed down to each item as a whole). */
class PlayerUXParameters
