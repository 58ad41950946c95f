package com.tordanor.android.vod_core.movies

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.ListTypeAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.vod_core.VodAction
import com.tordanor.android.vod_core.VodRepository
import com.tordanor.android.vod_core.VodTordanorMediaObject
import com.tordanor.android.vod_core.follow
import com.tordanor.android.vod_core.reportFavorite
import com.tordanor.android.vod_core.vodPagingSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Movies: the main screen's rows (categories, bundles), a row's list, a movie's details with
 * more like this, the player with next / previous, favourites and the payment re-check.
 */
class MoviesUseCase(
    private val repository: VodRepository,
    private val masterBrain: MasterBrain,
    // Held in the graph's form; the use case builds the player's object from the selected movie.
    private val mediaObjectHelper: Any?,
) : BaseUseCase {

    private val scope = DefaultDomainScope()
    private val mutex = Mutex()

    var model: MoviesModel = MoviesModel()
        private set

    /** No replay: a screen reads the current model when it subscribes (a replayed payment callback would run twice). */
    private val _eventFlow = MutableSharedFlow<MoviesModelValue>(replay = 0, extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<MoviesModelValue> = _eventFlow

    private val _mediaObjectFlow = MutableStateFlow<TordanorMediaObject?>(null)
    /** What the player state plays; null outside it. */
    val mediaObjectFlow: StateFlow<TordanorMediaObject?> = _mediaObjectFlow

    init {
        masterBrain.registerUseCase(this)
    }

    override fun onAction(action: Action) {
        scope.launch { handleAction(action) }
    }

    suspend fun handleAction(action: Action) = mutex.withLock {
        when (action) {
            is BrainAction -> masterBrain.onAction(action)
            VodAction.InitialAction -> loadMain()
            is MovieAction.UpdateModelState -> updateModelState(action)
            is MovieAction.SelectMovieAction -> selectMovie(action.movie, action.isPlay)
            is MovieAction.OnBackAction -> onBack()
            ListTypeAction.MoviesListAllContentTypeAction -> openList(model.state.type)
            is VodAction.FavoriteAction -> (action.item as? Movie)?.let { setFavorite(it, action.isFavorite) }
            is VodAction.PlayTrailerAction -> (action.item as? Movie)?.takeIf { it.trailerPresent }?.let { playTrailer(it) }
            is CommonAction.CheckPaymentStateAction -> (action.item as? Movie)?.let { checkPayment(it, action.successAction) }
            is CommonAction.SelectAction -> openList(action.type)
        }
    }

    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.PreNavigationSetupEvent -> (event.action as? MovieAction.UpdateModelState)?.let {
                // Opened from another section: Back goes back there, through the frame.
                mutex.withLock { model = MoviesModel(rows = model.rows); updateModelState(it); model = model.copy(prevModel = null) }
            }
            // A log out or a profile switch ends the item the player had too.
            BrainEvent.ClearEvent -> mutex.withLock { model = MoviesModel(); _mediaObjectFlow.value = null }
            // A sync (the login's, the maintenance's) may bring bundles: rows already loaded take them, the main
            // screen's that Back returns to too; the user stays where they are.
            is BrainEvent.ContentUpdatedEvent -> mutex.withLock {
                if (model.rows != null) repository.getMoviesMainRows().data?.let { rows ->
                    model = model.withRows(rows)
                    if (model.state is MoviesState.Main) emit(MoviesEvent.ModelUpdated)
                }
            }
            else -> Unit
        }
    }

    private fun MoviesModel.withRows(rows: List<SourceDataType>): MoviesModel = copy(rows = rows, prevModel = prevModel?.withRows(rows))

    private suspend fun loadMain() {
        val result = repository.getMoviesMainRows()
        if (result.requestStatus != RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(result))
        // A failed or empty answer leaves the main screen with no rows: its empty state.
        model = model.copy(state = MoviesState.Main(), rows = result.data ?: emptyList(), prevModel = null)
        emit(MoviesEvent.ModelUpdated)
    }

    /** A movie alone opens its details; isPlayer opens the player; no movie opens the row's list. */
    private suspend fun updateModelState(action: MovieAction.UpdateModelState) {
        val state = when {
            action.isPlayer -> MoviesState.Player(action.type)
            action.selectedItem != null -> MoviesState.Preview(action.type)
            else -> MoviesState.List(action.type)
        }
        val source = sourceFor(action.type)
        // A movie's details build "more like this" once, as they open: its first page is read before.
        if (action.selectedItem != null) source.linkListFlow().first()
        // Opened from elsewhere (a home banner names only its id and title): the details show the whole movie.
        val movie = action.selectedItem?.takeIf { action.eventGroup == NavigationItems.HOME && !action.isPlayer }
            ?.let { repository.getMovieById(it.id).data } ?: action.selectedItem
        model = model.copy(
            state = state,
            source = source,
            selectedItem = movie,
            eventGroup = action.eventGroup,
            isTrailer = false,
            prevModel = wayBackTo(action.selectedItem),
        )
        emit(MoviesEvent.ModelUpdated)
    }

    private suspend fun selectMovie(movie: Movie, isPlay: Boolean) {
        val type = model.state.type
        val state = if (isPlay) MoviesState.Player(type) else MoviesState.Preview(type)
        // Switching movies inside the same screen keeps the way back of that screen.
        val prev = if (model.state::class == state::class) model.prevModel else model
        model = model.copy(state = state, selectedItem = movie, isTrailer = false, prevModel = prev)
        emit(MoviesEvent.ModelUpdated)
    }

    private suspend fun playTrailer(movie: Movie) {
        model = model.copy(state = MoviesState.Player(model.state.type), selectedItem = movie, isTrailer = true, prevModel = wayBackTo(movie))
        emit(MoviesEvent.ModelUpdated)
    }

    /** The details left for the player show the [movie] played: "more like this" may have put another on their poster. */
    private fun wayBackTo(movie: Movie?) =
        if (model.state is MoviesState.Preview && movie != null) model.copy(selectedItem = movie) else model

    private suspend fun openList(type: SourceDataType) {
        model = model.copy(state = MoviesState.List(type), source = sourceFor(type), selectedItem = null, isTrailer = false, prevModel = model)
        emit(MoviesEvent.ModelUpdated)
    }

    private suspend fun onBack() {
        val prev = model.prevModel
        if (prev == null) {
            masterBrain.onAction(BrainAction.BackAction)
            // Leaving details opened from another section: the section opens on its rows next time.
            if (model.state !is MoviesState.Main) loadMain()
            return
        }
        // The movie keeps what changed on it meanwhile (favourite, purchase).
        val selected = prev.selectedItem?.let { old -> if (old.id == model.selectedItem?.id) model.selectedItem else old }
        model = prev.copy(selectedItem = selected)
        emit(MoviesEvent.ModelUpdated)
    }

    private suspend fun setFavorite(movie: Movie, isFavorite: Boolean) {
        val result = repository.setMovieFavorite(movie.id, isFavorite)
        if (result.requestStatus != RequestStatus.SUCCESS) {
            masterBrain.onAction(BrainAction.ErrorAction(result))
            return
        }
        val flag = result.data ?: isFavorite
        movie.isFavorite = flag
        reportFavorite(movie.id, AnalyticsContentType.MOVIE, movie.name, model.state.type, flag)
        model.source?.dataList?.forEach { if (it != null && it.id == movie.id) it.isFavorite = flag }
        model.selectedItem?.takeIf { it.id == movie.id }?.let { model = model.copy(selectedItem = it.copy(isFavorite = flag)) }
        emit(MoviesEvent.ModelUpdated)
    }

    /** Asks the server whether the movie was bought meanwhile; the screen runs successAction when it was. */
    private suspend fun checkPayment(movie: Movie, successAction: (() -> Unit)?) {
        val result = repository.getMovieById(movie.id)
        val purchaseInfo = result.data?.purchaseInfo ?: movie.purchaseInfo
        movie.purchaseInfo = purchaseInfo
        model.source?.dataList?.forEach { if (it != null && it.id == movie.id) it.purchaseInfo = purchaseInfo }
        emit(CommonEvent.RefreshPaymentStateEvent(movie, successAction, purchaseInfo = purchaseInfo))
    }

    private fun sourceFor(type: SourceDataType): PagingSource<Movie> {
        val current = model.source
        if (current != null && model.state.type == type && type != SourceDataType.DefaultType) return current
        return vodPagingSource(Movie::class.java, onError = { masterBrain.onAction(BrainAction.ErrorAction(it)) }) { page, perPage ->
            repository.getMovies(type, BaseRequestModel(page, perPage))
        }
    }

    private suspend fun emit(event: Event) {
        val movie = model.selectedItem?.takeIf { model.state is MoviesState.Player }
        val isTrailer = model.isTrailer
        _mediaObjectFlow.follow(movie?.id, isTrailer) { id ->
            VodTordanorMediaObject(id, movie!!.name, movie.posterUrl, movie.mediaStatisticsType, StreamType.Vod, isTrailer, movie.partnerApp.takeUnless { isTrailer }) { repository.getMovieUrl(id, isTrailer) }
        }
        _eventFlow.emit(MoviesModelValue(model, event))
    }
}
