/*
 * Builds the top poster of a phone details screen: picture, name, first description line, and the
 * play, trailer and favourite buttons. Remembered state holds the favourite label, whether the
 * full description is open, the button actions and an update counter. Four LaunchedEffects restart
 * when their keys change and pass that state to effect objects, together with the update bus and
 * the dialog controller. formDescriptionData feeds both the short line and the full view, and
 * playLabel picks the play text from the item's availability.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.LocalCrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.components.cards.cardImageUrl
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/** What the poster's "more" view tells about an item: its name and the lines under it. */
class DescriptionData(val title: String, val lines: List<String>)

/** The description, directors and stars of a movie or TV show; other items give their name only. */
fun formDescriptionData(item: BaseNameEntity, context: Context): DescriptionData {
    /**
     * Only Movie and TvShow carry these fields. Any other item gets three nulls and therefore no
     * lines.
     */
    val (description, directors, stars) = when (item) {
        is Movie -> Triple(item.description, item.directors, item.stars)
        is TvShow -> Triple(item.description, item.directors, item.stars)
        else -> Triple(null, null, null)
    }
    /**
     * Null or blank parts are dropped, so lines holds zero to three entries in a fixed order:
     * description, directors, stars. A movie with no description and directors "A" gives one
     * formatted directors line.
     */
    return DescriptionData(
        item.name,
        listOfNotNull(
            description?.takeIf { it.isNotBlank() },
            directors?.takeIf { it.isNotBlank() }?.let { context.getString(R.string.vod_directors, it) },
            stars?.takeIf { it.isNotBlank() }?.let { context.getString(R.string.vod_stars, it) },
        ),
    )
}

/** The "more" view the poster hands to the frame's dialog: the whole description; its button closes it. */
fun accessMobileBaseDetailsPosterComponentEffect(data: DescriptionData, updateMoreState: (Boolean) -> Unit): @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .background(appColors.background.constantDark)
            .padding(appDimens.value16dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(appDimens.value8dp),
    ) {
        TextTitle1B22Bold(text = data.title)
        data.lines.forEach { TextTitle1B16Regular(text = it, color = appColors.textAndIcons.secondary) }
        // Cancel only clears the more flag, and that change restarts the effect keyed on it.
        BaseMobileButton(text = LocalAppLocalizator.current.translateStringRes(R.string.vod_partner_app_cancel), onClick = { updateMoreState(false) })
    }
}

/** The play button's label: play when the item is free or held, otherwise sign in (guests) or how to watch. */
private fun BaseNameEntity.playLabel(): Int {
    // Items other than Movie and TvShow count as available, so they always get the play label.
    val available = when (this) {
        is Movie -> isContentAvailable(free, purchaseInfo)
        is TvShow -> isContentAvailable(free, purchaseInfo)
        else -> true
    }
    // The first true case wins. An unheld paid movie gives sign in to watch in guest mode and how
    // to watch in any other case.
    return when {
        available -> R.string.vod_play
        AppConfigProvider.config.isGuestMode -> R.string.sign_in_to_watch
        else -> R.string.how_to_watch
    }
}

/**
 * The big poster at the top of a phone details screen: the item's picture, name and short
 * description (a tap opens the whole of it over the screen), and the play, trailer and favourite
 * buttons. The favourite label follows a tap at once and the caller's [isFavorite] when it comes;
 * an update of the item on the screen's update bus (a purchase) redraws the play label.
 */
@Composable
fun MobileBaseDetailsPosterComponent(
    modifier: Modifier,
    isFavoriteEnable: Boolean,
    trailerEnable: Boolean,
    favClick: () -> Unit,
    trailerClick: () -> Unit,
    isFavorite: Boolean,
    isBlocked: Boolean,
    isPlayEnable: Boolean,
    playClick: () -> Unit,
    item: BaseNameEntity,
) {
    // Locals read during composition and handed to the effects below.
    val context = LocalContext.current
    val localizator = LocalAppLocalizator.current
    val dialogCrutchHelper = LocalCrutchDialogController.current
    val updater = LocalUiUpdater.current
    // The button row reads this counter, so any change to it recomposes the row and runs playLabel
    // again.
    val selectedKey = remember { mutableIntStateOf(0) }
    // Seeded once from isFavorite. Later caller values restart the effect that receives this
    // state, and taps flip it locally.
    val isFavoriteValue = remember { mutableStateOf(isFavorite) }
    val isMoreActive = remember { mutableStateOf(false) }
    // Null until the buttons effect has run. Taps before then do nothing because of the safe
    // calls.
    val clickData = remember { mutableStateOf<ClickData?>(null) }
    // Remembered so that effects and clickables get the same lambda instance across
    // recompositions.
    val updateMoreState: (Boolean) -> Unit = remember { { isMoreActive.value = it } }

    LaunchedEffect(item) { MobileBaseDetailsPosterComponentSelectedUpdate(selectedKey, item, updater).invoke(this) }
    LaunchedEffect(item, isFavorite) { MobileBaseDetailsPosterComponentFavoriteUpdate(isFavorite, isFavoriteValue).invoke(this) }
    // Restarts whenever any of the three click lambdas changes identity, so the newest callbacks
    // are passed along with clickData.
    LaunchedEffect(favClick, trailerClick, playClick) {
        MobileBaseDetailsPosterComponentButtonsClick(favClick, trailerClick, playClick, clickData).invoke(this)
    }
    // Keyed on the flag's value, so each open or close restarts the effect that gets the dialog
    // controller.
    LaunchedEffect(item, isMoreActive.value) {
        MobileBaseDetailsPosterComponentEffect(item, context, dialogCrutchHelper, isMoreActive, updateMoreState).invoke(this)
    }

    Box(modifier = modifier.background(appColors.surface.dark2)) {
        // The picture is drawn only when cardImageUrl is non-null. Otherwise the dark2 background
        // shows.
        item.cardImageUrl?.let { ImageCoilComponent(modifier = Modifier.fillMaxSize(), dto = LogoUrlDto(logoUrl = it)) }
        // The text sits at the bottom on a partly transparent dark band, which keeps it readable
        // over the picture.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(appColors.background.constantDark.copy(alpha = 0.6f))
                .padding(appDimens.value16dp),
            verticalArrangement = Arrangement.spacedBy(appDimens.value8dp),
        ) {
            TextTitle1B22Bold(text = item.name, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Only the first line is shown here: the description, or the directors when there is
            // none. It is remembered per item, so the strings are not rebuilt on every
            // recomposition.
            val description = remember(item) { formDescriptionData(item, context).lines.firstOrNull() }
            if (description != null) {
                // Tapping the short text or the more label opens the full view.
                TextTitle1B16Regular(
                    text = description,
                    modifier = Modifier.clickable { updateMoreState(true) },
                    color = appColors.textAndIcons.secondary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            TextTitle1B14Bold(
                text = localizator.translateStringRes(R.string.vod_more),
                modifier = Modifier.clickable { updateMoreState(true) },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
                // Read so that an update of the item on the bus draws its play label again.
                selectedKey.intValue
                // Play stays disabled for blocked items even when isPlayEnable is true.
                BaseMobileButton(
                    text = localizator.translateStringRes(item.playLabel()),
                    enabled = isPlayEnable && !isBlocked,
                    onClick = { clickData.value?.playAction?.invoke() },
                )
                if (trailerEnable) {
                    BaseMobileButton(text = localizator.translateStringRes(R.string.vod_trailer), onClick = { clickData.value?.trailerAction?.invoke() })
                }
                if (isFavoriteEnable) {
                    // The label flips right after the action runs. If the caller's isFavorite
                    // later disagrees, the effect keyed on it restarts.
                    BaseMobileButton(
                        text = localizator.translateStringRes(if (isFavoriteValue.value) R.string.vod_favorite_remove else R.string.vod_favorite_add),
                        onClick = {
                            clickData.value?.favoriteAction?.invoke()
                            isFavoriteValue.value = !isFavoriteValue.value
                        },
                    )
                }
            }
        }
    }
}
