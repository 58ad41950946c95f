/*
 * Shows a fullscreen set-top-box dialog for one programme picked from a channel's guide, and
 * builds the time label strings for guide entries. StbEpgSelectDialogNew hosts
 * StbEpgSelectDialogContent inside a dialog and slides the card in after first composition. When a
 * play button is pressed, it hides the card, forwards the play callback, and calls onCancel once
 * the animated content leaves composition. The content works out whether the programme is on air
 * by comparing a remembered clock value from data.timeFlow() with the programme's start and stop.
 * From that state, guest mode and the channel's price settings it then picks the date line,
 * poster, description and play buttons. formLabelStringEpg stands alone and prefixes a time range
 * with today, tomorrow or a date.
 */
package com.tordanor.android.epg_ui.presentation.stb

import android.content.Context
import android.webkit.URLUtil
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.freeworldnora.android.R
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.color111111
import com.tordanor.android.base_ui.compose.dropShadow
import com.tordanor.android.base_ui.compose.stb.CustomGradientButton
import com.tordanor.android.base_ui.compose.stb.StbLiveIndicator
import com.tordanor.android.base_ui.compose.stb.StbTextBody2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextCaption1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizingNew
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/**
 * Fullscreen dialog for a selected EPG programme. The card animates in on first
 * composition and is hidden again before a play action is forwarded.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StbEpgSelectDialogNew(
    data: StbEpgDialogData,
    onCancel: () -> Unit,
    onPlayCatchup: () -> Unit,
    onPlayLive: () -> Unit,
) {
    // A back press or outside tap goes straight to onCancel without setting showDialog, so the
    // card is not slid out first in that path.
    BasicAlertDialog(
        onDismissRequest = { onCancel() },
        modifier = Modifier.fillMaxSize(),
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true,
        ),
    ) {
        // Flips to false only inside the two play callbacks below; visibility needs both this and
        // animateIn to be true.
        var showDialog by remember { mutableStateOf(true) }
        // Starts false and becomes true only after first composition, so AnimatedVisibility sees a
        // false-to-true change and runs the enter slide instead of showing the card at once.
        var animateIn by remember { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            animateIn = true
        }
        // Both slides use the full width as offset, so the card enters from and leaves towards the
        // right edge.
        AnimatedVisibility(
            visible = animateIn && showDialog,
            enter = slideInHorizontally { it },
            exit = slideOutHorizontally { it },
        ) {
            StbEpgSelectDialogContent(
                data = data,
                onPlayCatchup = remember {
                    {
                        // Hiding the card first starts the exit slide; the play callback runs
                        // immediately rather than after the animation ends.
                        showDialog = false
                        onPlayCatchup()
                    }
                },
                onPlayLive = remember {
                    {
                        showDialog = false
                        onPlayLive()
                    }
                },
                modifier = Modifier
                    .dropShadow(
                        shape = RectangleShape,
                        color = color111111.copy(alpha = 0.7f),
                        blur = appDimens.value60dp,
                        offsetX = -appDimens.value100dp,
                    )
                    .background(appColors.surface.dark3, RectangleShape),
            )
            // Once the card has been animated out, the dialog itself is dismissed
            DisposableEffect(Unit) {
                // Runs when AnimatedVisibility drops the card after the exit slide, or when the
                // whole dialog leaves composition. The showDialog check makes only a
                // play-triggered hide call onCancel, so a dismissal through onDismissRequest does
                // not call it a second time.
                onDispose {
                    if (!showDialog) onCancel()
                }
            }
        }
    }
}

@Composable
fun StbEpgSelectDialogContent(
    data: StbEpgDialogData,
    onPlayCatchup: () -> Unit,
    onPlayLive: () -> Unit,
    modifier: Modifier,
) {
    val selected = data.selectedProgram
    val programme: EpgProgramme? = selected?.getEpgProgramme()
    val poster = programme?.getIcon()
    // A missing programme gives start 0, which keeps the time and date helpers fed with a number.
    val start = programme?.getStartMillis() ?: 0L
    val isToday = DateFormatUtils.isToday(start)
    // Seeded from the flow's current value and kept across recompositions; it changes only through
    // the collector below.
    val currentTime = remember { mutableLongStateOf(data.timeFlow().value) }
    // Live means strictly after start and before stop: with start 1000 and stop 5000, times 1001
    // to 4999 are live and 1000 and 5000 are not. With no programme the range 1 until 0 is empty,
    // so it is never live.
    val isLive = currentTime.longValue in (start + 1L until (programme?.getStopMillis() ?: 0L))
    val context = LocalContext.current
    var dateAndSizeString = DateFormatUtils.formEpgHeaderDateString(context, start)
    val timeString = DateFormatUtils.formProgrammeTimeString(
        context,
        start,
        programme?.getStopMillis() ?: 0L,
    )
    // A live programme drops the date entirely, today's gets "Today, date • ", and any other keeps
    // the bare date.
    dateAndSizeString = if (isLive) "" else if (isToday) "${context.getString(R.string.today)}, $dateAndSizeString • " else dateAndSizeString
    var dialogDate = "$dateAndSizeString $timeString"

    // Keeps the current time ticking while the programme is on air
    LaunchedEffect(isLive) {
        if (isLive) {
            data.timeFlow().collect { currentTime.longValue = it }
        }
    }

    if (isLive) {
        // The remaining time is stop minus the ticking clock; with stop 5000 and clock 2000 it
        // formats 3000 ms.
        val leftTime = DateFormatUtils.formLeftTimeWithHoursMinuteFormat(
            context,
            (programme?.getStopMillis() ?: 0L) - currentTime.longValue,
            R.plurals.timer_minute,
            R.plurals.timer_hour,
            R.string.time_left,
        )
        dialogDate = " • $dialogDate • $leftTime"
    } else if (selected?.getCatchupProgramme() != null) {
        dialogDate = "$dialogDate • ${LocalAppLocalizator.current.translateStringRes(R.string.catchup_one)}"
    }

    // fillMaxSize comes before the caller's modifier, so the shadow and dark background passed
    // from the dialog cover the whole area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier),
        verticalArrangement   = Arrangement.Top,
        horizontalAlignment   = Alignment.Start,
    ) {
        //header
        Row(
            modifier = Modifier
                .fillMaxWidth(fraction = 1f)
                .height(appDimens.value123dp)
                .background(
                    Color.Black.copy(alpha = 0.15f),
                    RectangleShape,
                )
                .padding(appDimens.value32dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null logo URL becomes an empty string before GlideHelper sizes it.
            ImageCoilComponentNoOptimizingNew(
                modifier = Modifier
                    .padding(end = appDimens.value32dp)
                    .width(appDimens.value60dp),
                imageDto = LogoUrlDto(logoUrl = GlideHelper.getUrlForSize(data.epgItem.getTvChannel().getChannel().getLogoUrl() ?: ""))
            )
            // Channel number and name are joined by a dot with no space.
            StbTextTitle3Bold(
                "${data.epgItem.getTvChannel().getChannel().getChannelNumber()}.${data.epgItem.getTvChannel().name}",
                color = appColors.textAndIcons.primary,
                maxLines = 1,
            )
        }

        // The 16:9 poster block is laid out only when the icon is non-empty and URLUtil accepts it
        // as a URL; otherwise the body moves up.
        if (!poster.isNullOrEmpty() && URLUtil.isValidUrl(poster)) {
            ImageCoilComponent(
                modifier = Modifier
                    .aspectRatio(ratio = 16 / 9f)
                    .fillMaxWidth(fraction = 1f),
                dto = LogoUrlDto(poster),
            )
        }

        Column(
            //body
            modifier = Modifier
                .fillMaxWidth(fraction = 1f)
                .padding(horizontal = appDimens.value32dp),
        ) {
            Spacer(modifier = Modifier.height(appDimens.value32dp))
            // The date row and the description need a selection; the title below falls back to the
            // no-EPG string when there is no programme.
            if (selected != null) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (isLive) {
                        StbLiveIndicator(
                            modifier = Modifier,
                            isAnimated = true,
                        )
                    }

                    StbTextCaption1Bold(
                        text = dialogDate,
                        color = appColors.textAndIcons.secondary,
                    )
                }
            }

            Spacer(modifier = Modifier.height(appDimens.value24dp))
            //программа
            StbTextTitle1Bold(
                text = programme?.getTitle() ?: stringResource(R.string.epg_guide_no_epg_const),
                color = appColors.textAndIcons.primary,
                maxLines = 2,
            )
            if (selected != null) {
                Spacer(modifier = Modifier.height(appDimens.value24dp))
                // Equal minLines and maxLines reserve exactly six lines, so the buttons keep their
                // position whatever the description length.
                StbTextBody2Regular(
                    //desc
                    text = selected.getEpgProgramme()?.getDescription() ?: "",
                    color = appColors.textAndIcons.primary,
                    maxLines = 6,
                    minLines = 6,
                )
            }
            Spacer(modifier = Modifier.height(appDimens.value52dp))
            //button
            //Зависит от настроек канала и типа пользователя (гость)
            val isGuest = AppConfigProvider.getConfig().isGuestMode()
            val hasPriceSettings = data.epgItem.getTvChannel().getChannel().getPriceSettings() != null
            // For a guest on a priced channel, the button shows the sign-in label without an icon
            // but still calls onPlayLive; everyone else gets the go-live button. It requests
            // focus, so it is the initial focus target.
            CustomGradientButton(
                modifier = Modifier.fillMaxWidth(fraction = 1f),
                icon = if (isGuest && hasPriceSettings) null else R.drawable.ic_redesign_play_filled,
                label = LocalAppLocalizator.current.translateStringRes(
                    if (isGuest && hasPriceSettings) R.string.sign_in_to_watch
                    else R.string.go_live,
                ),
                onClick = onPlayLive,
                requestFocus = true,
                horizontalArrangement = Arrangement.Start,
            )
            // Non-guests get the catch-up button for any past or future selection that has a
            // catch-up programme.
            if (!isGuest && !isLive && (selected?.getCatchupProgramme() != null)) {
                Spacer(modifier = Modifier.height(appDimens.value16dp))
                CustomGradientButton(
                    modifier = Modifier.fillMaxWidth(fraction = 1f),
                    icon = R.drawable.ic_redesign_play_filled,
                    label = LocalAppLocalizator.current.translateStringRes(R.string.play),
                    onClick = onPlayCatchup,
                    horizontalArrangement = Arrangement.Start,
                )
            } else if (isGuest) {
                // Guests get the catch-up button only when the channel's catch-up item has no
                // price settings; a missing catch-up item also yields null, so the button is shown
                // then too.
                if (!isLive && (selected?.getCatchupProgramme() != null)) {
                    val catchupPriceSettings = data.epgItem.getTvChannel().getCatchupItem()
                        ?.getPriceSettings()
                    if (catchupPriceSettings == null) {
                        Spacer(modifier = Modifier.height(appDimens.value16dp))
                        CustomGradientButton(
                            modifier = Modifier.fillMaxWidth(fraction = 1f),
                            icon = R.drawable.ic_redesign_play_filled,
                            label = LocalAppLocalizator.current.translateStringRes(R.string.play),
                            onClick = onPlayCatchup,
                            horizontalArrangement = Arrangement.Start,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns the bare time range when isHidden is set. Otherwise isToday is checked before
 * isTomorrow, so both being true gives the today prefix. Any other case is prefixed with the
 * header date and a bullet.
 */
fun formLabelStringEpg(
    progStartTime: Long,
    progEndTime: Long,
    context: Context,
    isToday: Boolean,
    isHidden: Boolean,
    isTomorrow: Boolean,
): String {
    // Computed on every call even though only the last branch uses it.
    val dateString = DateFormatUtils.formEpgHeaderDateString(context, progStartTime)
    var timeString = DateFormatUtils.formProgrammeTimeString(context, progStartTime, progEndTime)
    timeString = if (isHidden) {
        timeString
    } else {
        if (isToday) "${context.getString(R.string.today)} • $timeString"
        else {
            if (isTomorrow) "${context.getString(R.string.tomorrow)} • $timeString"
            else "$dateString • $timeString"
        }
    }
    return timeString
}
