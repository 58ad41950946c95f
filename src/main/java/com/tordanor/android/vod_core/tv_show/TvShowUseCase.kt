/*
 * Runs the TV-show section's domain logic. Actions from onAction are launched on the use case's
 * own scope and run one at a time in handleAction under a mutex, which also guards the brain's
 * reset events, so every write to model happens under that lock. Navigation goes through update,
 * which resolves the show, loads its seasons when missing, picks a season and reuses or builds the
 * shows and episodes paging sources, while prevModel chains earlier models for onBack. Each change
 * ends in emit, which passes the open player's episode to mediaObjectFlow and then publishes the
 * model with its event.
 */
package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.vod_core.VodTordanorMediaObject
import com.tordanor.android.vod_core.follow
import com.tordanor.android.vod_core.reportFavorite
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.vod_core.VodAction
import com.tordanor.android.vod_core.VodRepository
import com.tordanor.android.vod_core.vodPagingSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * TV shows: a row's list, a show's details with its seasons and the selected season's episodes,
 * the episodes list, playing an episode, favourites and the payment re-check.
 */
class TvShowUseCase(
    private val repository: VodRepository,
    private val masterBrain: MasterBrain,
    // Held in the graph's form; the use case builds the player's object from the selected episode.
    private val mediaObjectHelper: Any?,
) : BaseUseCase {

    private val scope = DefaultDomainScope()
    /**
     * Kotlin's Mutex is not reentrant, so nothing run under the lock may reach handleAction or the
     * locked branches of onBrainEvent again.
     */
    private val mutex = Mutex()

    /**
     * emit reads this field, so each change assigns it before emitting.
     */
    var model: TvShowsModel = TvShowsModel()
        private set

    /**
     * With no replay, a late subscriber sees only later values. Eight spare slots with DROP_OLDEST
     * mean emit never suspends, and a slow collector loses the oldest pending values.
     */
    private val _eventFlow = MutableSharedFlow<TvShowsModelValue>(replay = 0, extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<TvShowsModelValue> = _eventFlow

    private val _mediaObjectFlow = MutableStateFlow<TordanorMediaObject?>(null)
    /** What the player state plays; null outside it. */
    val mediaObjectFlow: StateFlow<TordanorMediaObject?> = _mediaObjectFlow

    init {
        masterBrain.registerUseCase(this)
    }

    /**
     * Returns at once, and the action waits for the mutex on scope, so the model may not have
     * changed yet when this returns.
     */
    override fun onAction(action: Action) {
        scope.launch { handleAction(action) }
    }

    suspend fun handleAction(action: Action) = mutex.withLock {
        when (action) {
            is BrainAction -> masterBrain.onAction(action)
            // Not being from Back, this makes the current model the way back unless the state, the
            // show and the player flag all match.
            VodAction.InitialAction -> openList(model.state.type, isFromBack = false)
            is TvShowAction.UpdateModelAction -> update(action)
            TvShowAction.OnBackAction -> onBack()
            // The screen shows the bundle's offer.
            is TvShowAction.OnBundleIconClick -> emit(TvShowEvent.BundleClickEvent(action.bundle))
            is VodAction.FavoriteAction -> (action.item as? TvShow)?.let { setFavorite(it, action.isFavorite) }
            is CommonAction.CheckPaymentStateAction -> checkPayment(action)
        }
    }

    /**
     * Each branch takes the lock itself, so it waits for a running action. Other events change
     * nothing.
     */
    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.PreNavigationSetupEvent -> (event.action as? TvShowAction.UpdateModelAction)?.let {
                // Opened from another section: Back goes back there, through the frame.
                mutex.withLock { model = TvShowsModel(); update(it); model = model.copy(prevModel = null) }
            }
            // A log out or a profile switch ends the item the player had too.
            BrainEvent.ClearEvent -> mutex.withLock { model = TvShowsModel(); _mediaObjectFlow.value = null }
            else -> Unit
        }
    }

    /**
     * Moves to the asked screen. A show whose seasons are not known yet loads them; a season
     * (the asked one, else the first) loads its episodes.
     */
    private suspend fun update(action: TvShowAction.UpdateModelAction) {
        val type = action.state.type
        // Opened from elsewhere (a home banner names only its id and title): the details show the whole show.
        val opened = action.selectedShow?.takeIf { action.eventGroup == NavigationItems.HOME && !action.isPlayer }
            ?.let { repository.getTvShowById(it.id).data } ?: action.selectedShow
        // With no show in the action, details and player keep the model's show, while a List state
        // ends up with none.
        val show = opened ?: model.selectedShow.takeIf { action.state !is TvShowModel.GlobalTvShowModelState.List }
        // Seasons are reused only for the same show id. Another show, or none, starts from an
        // empty list.
        var seasons = if (show != null && show.id == model.selectedShow?.id) model.seasons else emptyList()
        // A failed load is reported to the frame, but any data it carries is still used. With no
        // seasons, season and episodes both end up null.
        if (show != null && action.state !is TvShowModel.GlobalTvShowModelState.List && seasons.isEmpty()) {
            val result = repository.getTvShowSeasons(show.id)
            if (result.requestStatus != RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(result))
            seasons = result.data ?: emptyList()
        }
        // For example, with seasons [3, 7], season 7 held and none asked, 7 is kept. If 7 were
        // gone, 3 would be picked.
        val season = action.selectedSeason ?: seasons.firstOrNull { it.id == model.selectedSeason?.id } ?: seasons.firstOrNull()
        // The held source is reused when both ids match, so loaded pages survive.
        val episodes = if (show != null && season != null) episodesFor(show.id, season.id) else null
        // selectedEpisode comes straight from the action, so an update without one clears it. For
        // example, going from a show's details to its player changes isPlayer, so the details
        // model becomes prevModel.
        val newModel = model.copy(
            state = action.state,
            source = if (action.state is TvShowModel.GlobalTvShowModelState.List) showsFor(type) else model.source,
            selectedShow = show,
            seasons = seasons,
            selectedSeason = season,
            episodes = episodes,
            selectedEpisode = action.selectedEpisode,
            isPlayer = action.isPlayer,
            eventGroup = action.eventGroup,
            // Another season or episode of the same show, picked in its details or in its player, keeps the way back.
            prevModel = if (action.isFromBack || (action.state == model.state && show?.id == model.selectedShow?.id && action.isPlayer == model.isPlayer)) model.prevModel else model,
        )
        model = newModel
        emit(TvShowEvent.ModelUpdated)
    }

    /** The list of the [type]'s shows; [isFromBack] keeps the way back that the model had. */
    private suspend fun openList(type: SourceDataType, isFromBack: Boolean) = update(
        TvShowAction.UpdateModelAction(
            TvShowModel.GlobalTvShowModelState.List(type), null, null, null,
            NavigationItems.TV_SHOW_LIST, isPlayer = false, isFromBack = isFromBack,
        ),
    )

    /**
     * Restoring prevModel also brings back that model's own prevModel, so repeated Backs unwind
     * the chain one step each.
     */
    private suspend fun onBack() {
        val prev = model.prevModel
        if (prev == null) {
            // The openList call that follows is from Back, so prevModel stays null and the section
            // resets to the default row type.
            masterBrain.onAction(BrainAction.BackAction)
            // Leaving details opened from another section: the section opens on its list next time.
            if (model.state !is TvShowModel.GlobalTvShowModelState.List) openList(TvShowsModel().state.type, isFromBack = true)
            return
        }
        model = prev
        emit(TvShowEvent.ModelUpdated)
    }

    /**
     * On failure the error goes to the frame, and nothing changes or is emitted.
     */
    private suspend fun setFavorite(show: TvShow, isFavorite: Boolean) {
        val result = repository.setTvShowFavorite(show.id, isFavorite)
        if (result.requestStatus != RequestStatus.SUCCESS) {
            masterBrain.onAction(BrainAction.ErrorAction(result))
            return
        }
        val flag = result.data ?: isFavorite
        show.isFavorite = flag
        reportFavorite(show.id, AnalyticsContentType.TvShow, show.name, model.state.type, flag)
        // The list items are changed in place, so the paging source stays the same object. Only
        // selectedShow is replaced, by a copy.
        model.source?.dataList?.forEach { if (it != null && it.id == show.id) it.isFavorite = flag }
        model.selectedShow?.takeIf { it.id == show.id }?.let { model = model.copy(selectedShow = it.copy(isFavorite = flag)) }
        emit(TvShowEvent.ModelUpdated)
    }

    /** The show is asked again (it may have been bought meanwhile); its state goes to the screen. */
    private suspend fun checkPayment(action: CommonAction.CheckPaymentStateAction) {
        // A null item, or one that is not a show, season or episode, returns without any event.
        val item = action.item ?: return
        val showId = when (item) {
            is TvShow -> item.id
            is TvShowEpisode -> item.tvShowId
            is TvShowSeason -> item.tvShowId
            else -> return
        }
        // After a failed request purchaseInfo is null, so the item keeps its own value, but the
        // event still carries null.
        val purchaseInfo = repository.getTvShowById(showId).data?.purchaseInfo
        when (item) {
            is TvShow -> item.purchaseInfo = purchaseInfo ?: item.purchaseInfo
            is TvShowEpisode -> item.purchaseInfo = purchaseInfo ?: item.purchaseInfo
            is TvShowSeason -> item.purchaseInfo = purchaseInfo ?: item.purchaseInfo
        }
        emit(CommonEvent.RefreshPaymentStateEvent(item, action.successAction, purchaseInfo = purchaseInfo))
    }

    private fun showsFor(type: SourceDataType): PagingSource<TvShow> {
        val current = model.source
        // The row source is reused only for the same row type and never for DefaultType. A
        // negative typeId is sent as no category.
        if (current != null && model.state.type == type && type != SourceDataType.DefaultType) return current
        return vodPagingSource(TvShow::class.java, onError = { masterBrain.onAction(BrainAction.ErrorAction(it)) }) { page, perPage ->
            repository.getTvShows(type, TvShowRequestModel(page, perPage, categoryId = type.typeId.takeIf { it >= 0 }))
        }
    }

    private fun episodesFor(showId: Int, seasonId: Int): PagingSource<TvShowEpisode> {
        val current = model.episodes
        if (current != null && model.selectedShow?.id == showId && model.selectedSeason?.id == seasonId) return current
        val keys = mapOf("tvShowId" to showId.toString(), "SeasonId" to seasonId.toString())
        return vodPagingSource(TvShowEpisode::class.java, keys, onError = { masterBrain.onAction(BrainAction.ErrorAction(it)) }) { page, perPage ->
            repository.getSeasonEpisodes(showId, seasonId, BaseRequestModel(page, perPage))
        }
    }

    private suspend fun emit(event: Event) {
        // The episode is passed on only while isPlayer is set; otherwise follow gets a null id.
        val episode = model.selectedEpisode?.takeIf { model.isPlayer }
        _mediaObjectFlow.follow(episode?.id, false) { id ->
            VodTordanorMediaObject(id, episode!!.name, episode.posterUrl, MediaStatisticsType.TvSHOW, StreamType.Vod, false, null) { repository.getEpisodeUrl(episode.tvShowId, id) }
        }
        _eventFlow.emit(TvShowsModelValue(model, event))
    }
}
