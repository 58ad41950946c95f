/*
 * Holds the state of a partner-product screen, loads partner items page by page through a paging
 * engine and pushes model snapshots with events to UI subscribers. UI actions come in through
 * onAction and each runs in its own coroutine, while navigation, deep-link, server-sent and clear
 * events come from MasterBrain through onBrainEvent once init has registered the use case.
 * requestData either reuses or builds a PagingSourceImpl stored under a key and hands it to the
 * engine. The engine's output reaches the model only while eventFlow has at least one subscriber,
 * because the collecting job is started and cancelled from the subscriber count. Purchase info is
 * fetched by id and written in place into items held by cached paging sources and by the selected
 * item.
 */
package com.tordanor.android.base_core.domain.partners_product

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DeepLink
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.searchForType
import com.tordanor.android.base_core.domain.systemTypePartners
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingRequestEngine
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_core.sse.SseContentType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PartnersProductUseCase(
    private val repository: PartnerProductRepository,
    private val masterBrain: MasterBrain,
) : BaseUseCase {

    /**
     * Last subscriber count seen, compared with each new count so that only real changes start or
     * stop paging collection.
     */
    private var eventsSubscribersCount = 0

    /**
     * Stays null until the first subscriber appears, is cancelled when the count drops to zero,
     * and is launched again when it rises and the old job is no longer active.
     */
    private var collectPagingJob: Job? = null

    /**
     * Its pagingObjectsStorage keeps sources by key across requests, and only clearPaging or
     * removeNotValidPaging empties it.
     */
    private var pagingEngine: PagingEngine<PartnerProductItem> = PagingEngine(
        options = DefaultPagingOptions(
            pageSize = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
            enablePlaceholders = true,
        ),
        1,
    )

    private var scope: CoroutineScope = DefaultDomainScope()

    /**
     * Replaced as a whole through copy; the prevModel field links earlier models into the stack
     * that onBack walks.
     */
    var model: PartnersProductModel = provideDefaultModel()
        private set

    /**
     * There is no replay, so a late subscriber misses earlier events. Up to three undelivered
     * values are buffered and the oldest is dropped when the buffer is full, so emit never
     * suspends and a slow collector gets the newest snapshots.
     */
    private val _eventFlow = MutableSharedFlow<PartnerProductModelValue>(replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<PartnerProductModelValue> = _eventFlow

    /**
     * Passed to DefaultPagingRequestEngine as the page loader; the threads and search arguments
     * are accepted but ignored.
     */
    private val partnersRequest: suspend (page: Int, perPage: Int, threads: Int, searchForTypeModel: SearchData, type: SourceDataType) -> PagingWrapper<PartnerProductItem>? =
        { page: Int, perPage: Int, _: Int, _: SearchData, type: SourceDataType ->
            withContext(Dispatchers.IO) {
                val rowData: DataResult<Content<PartnerProductItem>> = try {
                    val dataResult = repository.getPartnersDataByRow(type, BaseRequestModel(page, perPage), needStartLoading = true, needSetupElement = false)
                    // Rewraps the repository result with number set to the requested page. When
                    // data is null, first and last become false and totalPages becomes 0.
                    DataResult(
                        dataResult.requestStatus,
                        Content(
                            number = page,
                            size = dataResult.data?.size,
                            last = dataResult.data?.last == true,
                            totalPages = dataResult.data?.totalPages ?: 0,
                            first = dataResult.data?.first == true,
                            content = dataResult.data?.content,
                            totalElements = dataResult.data?.totalElements,
                            contentSize = dataResult.data?.size,
                        ),
                    )
                } catch (e: Exception) {
                    // Cancellation is left out of crash reporting. Every exception becomes an
                    // error DataResult, so the lambda returns a wrapper instead of throwing.
                    if (e !is CancellationException) FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                    DataResult.error(
                        e.message,
                        null,
                        e,
                    )
                }

                // A success whose data is null still gives a page: empty content, number 0 and
                // totalElements 0.
                if (rowData.requestStatus == RequestStatus.SUCCESS) {
                    val content = rowData.data?.content ?: listOf()
                    val pagingWrapper: PagingWrapper<PartnerProductItem> =
                        SuccessPagingWrapper(
                            first = rowData.data?.first == true,
                            last = rowData.data?.last == true,
                            content = content,
                            number = rowData.data?.number ?: 0,
                            totalElements = rowData.data?.totalElements ?: 0,
                        )
                    pagingWrapper
                } else {
                    // On failure the error page keeps the requested page number, and the error
                    // result is forwarded to MasterBrain for app-wide handling.
                    val pagingWrapper = ErrorPagingWrapper<PartnerProductItem>(
                        number = page,
                    )
                    masterBrain.onAction(BrainAction.ErrorAction(rowData))
                    pagingWrapper
                }
            }
        }

    /**
     * Registration lets MasterBrain call onBrainEvent. The subscription watcher uses
     * collectLatest, so only the newest count is acted on.
     */
    init {
        masterBrain.registerUseCase(this)
        scope.launch {
            _eventFlow.subscriptionCount.collectLatest {
                if (eventsSubscribersCount != it) {
                    setEventsSubscribersCount(it)
                }
            }
        }
    }

    /**
     * When an earlier model exists it is restored, but the current selectedItem and loaded source
     * are carried over. With no earlier model it navigates to HOME and passes the selected item as
     * the navigation argument.
     */
    private suspend fun onBack() {
        model.prevModel?.let {
            model = it.copy(
                selectedItem = model.selectedItem,
                source = model.source,
            )
            refreshEvent(PartnerProductEvent.ModelUpdated)
        } ?: masterBrain.onAction(
            BrainAction.NavigateAction(
                fromScreen = NavigationItems.PARTNER_PRODUCT,
                forceToScreen = NavigationItems.HOME,
                toScreen = NavigationItems.HOME,
                args = CommonAction.SelectAction(
                    type = model.state.type,
                    entityAsNavigationArg = model.selectedItem,
                    true,
                ),
                false,
            ),
        )
    }

    /**
     * Called before navigation so that a new screen does not inherit the previous selection,
     * source or back stack.
     */
    private fun preSetupClearing() {
        model = provideDefaultModel()
    }

    /**
     * Only the state is set: a list of the partners system type.
     */
    private fun provideDefaultModel() = PartnersProductModel(state = PartnersProductState.List(CustomSourceType.CustomDataType(systemTypePartners)))

    /**
     * The model is read when this runs, so the event carries whatever snapshot is current at that
     * moment, and the emission happens on the Main dispatcher.
     */
    private suspend fun refreshEvent(event: Event) {
        withContext(Dispatchers.Main) {
            _eventFlow.emit(PartnerProductModelValue(model, event))
        }
    }

    // A cached paging source is reused unless a reload is forced
    private fun requestData(type: SourceDataType, withCache: Boolean) {
        // The selected item's id is given to the paging source as withKdi; it is null when nothing
        // is selected.
        val withKid = model.selectedItem?.id

        // Built from the type id, the request type and the search string, so the same type and
        // search give the same key and find the cached source.
        val key = formDefaultPagingKey(
            sourceId = type.typeId.toString(),
            pagingRequestType = PagingRequestType.Default.toString(),
            type = type.searchForType.searchString ?: "",
            searchForType = type,
        )

        val cachedSource = pagingEngine.pagingObjectsStorage[key]
        // submitStart passes withCache = (prevModel == null). On a first screen with no previous
        // model a new source is always built. On a screen opened on top of another one, an
        // existing source for the key is sent again.
        if (cachedSource != null && withCache.not()) {
            pagingEngine.sendObject(cachedSource, scope)
        } else {
            // Stale sources for this type are removed before the replacement is built.
            pagingEngine.removeNotValidPaging(type)

            val defaultRequestOptions = DefaultRequestOptions(
                threads = pagingEngine.threads,
                sourceId = type.typeId,
                searchForType = type.searchForType,
                entity = type,
                requestForPagingID = PagingRequestType.Default,
                key = key,
            )
            val pagingRequestEngine = DefaultPagingRequestEngine(
                options = defaultRequestOptions,
                requestMethodCall = partnersRequest,
                emptyMap(),
            )
            // A global search with a non-empty string uses pages of 10000; everything else uses
            // the default paging options.
            val options = if (type.searchForType.isGlobalSearch && type.searchForType.searchString.isNullOrEmpty().not()) {
                DefaultPagingOptions(
                    pageSize = 10000,
                )
            } else {
                DefaultPagingOptions()
            }
            val pagingSource = PagingSourceImpl(
                requestEngine = pagingRequestEngine,
                options = options,
                clazz = PartnerProductItem::class.java,
                withKdi = withKid,
            )

            // Stored before sending, so a later call with the same key finds this source.
            pagingEngine.pagingObjectsStorage[key] = pagingSource

            pagingEngine.sendObject(pagingSource, scope)
        }
    }

    private fun setEventsSubscribersCount(eventsSubscribersCount: Int) {
        this.eventsSubscribersCount = eventsSubscribersCount

        // Example: a count going from 0 to 1 launches the collector, from 1 to 2 does nothing, and
        // from 2 to 0 cancels it. Because of collectLatest, a new source arriving while an update
        // is being emitted cancels that older update.
        if (this.eventsSubscribersCount > 0 && (collectPagingJob == null || collectPagingJob?.isActive == false)) {
            collectPagingJob = scope.launch {
                pagingEngine.linkPagingSystem().collectLatest { source ->
                    model = model.copy(source = source)
                    refreshEvent(PartnerProductEvent.ModelUpdated)
                }
            }
        } else if (this.eventsSubscribersCount == 0) {
            collectPagingJob?.cancel()
        }
    }

    private suspend fun submitStart() {
        // Without a valid session the error goes to MasterBrain and the method returns before
        // Start is emitted or any data is requested.
        if (AppConfigProvider.config.isSessionValid()) {
            model.selectedItem?.let { pItem ->
                val dataResult = repository.getPartnersProductById(pItem.id)
                // Writes purchase info into the same object held in model.selectedItem, so no
                // model copy is needed.
                pItem.purchaseInfo = dataResult.data?.purchaseInfo
            }
        } else {
            masterBrain.onAction(
                action = BrainAction.ErrorAction(
                    errorModel = DataResult.error(
                        internal = InternalErrorResult.NO_SESSION,
                    ),
                ),
            )
            return
        }
        refreshEvent(PartnerProductEvent.Start)
        // Loads only when the model has no source yet, so a restored model that already holds a
        // source is not reloaded.
        if (model.source == null) {
            requestData(model.state.type, model.prevModel == null)
        }
    }

    /**
     * Changes matching items in place, both in every cached source and in selectedItem, and emits
     * nothing; each caller sends its own event afterwards.
     */
    private fun updatePurchaseItemInPaging(purchaseInfo: PurchaseInfo, isActive: Boolean, id: Int) {
        pagingEngine.pagingObjectsStorage.values.forEach { source ->
            val item = source.dataList.find { it?.id == id }
            if (item != null) {
                item.isActive = isActive
                item.purchaseInfo = purchaseInfo
            }
        }
        model.selectedItem?.let {
            if (it.id == id) {
                model.selectedItem?.isActive = isActive
                model.selectedItem?.purchaseInfo = purchaseInfo
            }
        }
    }

    override fun onAction(action: Action) {
        // Each action runs in a new coroutine in scope, so onAction returns straight away.
        scope.launch {
            when (action) {
                is PartnerProductAction.Initial -> {
                    submitStart()
                }

                is PartnerProductAction.SelectItem -> {
                    val oldItem = model.selectedItem
                    val newItem = action.item

                    // Choosing the item that is already selected is ignored, with no fetch and no
                    // event.
                    if (oldItem?.id == newItem.id) return@launch

                    // The model points at newItem before the fetch, and purchaseInfo is then
                    // written into that same object.
                    model = model.copy(selectedItem = newItem)
                    val dataResult = repository.getPartnersProductById(newItem.id)
                    newItem.purchaseInfo = dataResult.data?.purchaseInfo
                    refreshEvent(PartnerProductEvent.ModelUpdated)
                    // Two events are sent: the model update first, then the payment state for the
                    // new item.
                    refreshEvent(CommonEvent.RefreshPaymentStateEvent(newItem, null, false, dataResult.data?.purchaseInfo, true))
                }

                is PartnerProductAction.UpdateModel -> {
                    action.selectedItem?.let { item ->
                        val dataResult = repository.getPartnersProductById(item.id)
                        item.purchaseInfo = dataResult.data?.purchaseInfo
                    }
                    // The current model becomes prevModel, which is the level that Back later
                    // restores.
                    model = model.copy(
                        selectedItem = action.selectedItem,
                        state = action.state,
                        prevModel = model,
                    )
                    refreshEvent(PartnerProductEvent.ModelUpdated)
                }

                PartnerProductAction.Back -> {
                    onBack()
                }

                is CommonAction.CheckPaymentStateAction -> {
                    // A check with no partner item ends without any event.
                    val pItem = action.partnerProductItem ?: return@launch
                    val dataResult = repository.getPartnersProductById(pItem.id)
                    // When the lookup returns no data, the reply uses the purchase info the
                    // caller's item already had.
                    if (dataResult.data == null) {
                        refreshEvent(
                            CommonEvent.RefreshPaymentStateEvent(
                                pItem,
                                action.successAction,
                                purchaseInfo = pItem.purchaseInfo,
                            ),
                        )
                        return@launch
                    }
                    // Paging items are updated only when the server sent purchaseInfo, but the
                    // payment event is sent with the fresh item in either case.
                    dataResult.data.purchaseInfo?.let { purchaseInfo ->
                        updatePurchaseItemInPaging(purchaseInfo, dataResult.data.isActive == true, dataResult.data.id)
                    }
                    refreshEvent(
                        CommonEvent.RefreshPaymentStateEvent(
                            dataResult.data,
                            action.successAction,
                            purchaseInfo = dataResult.data.purchaseInfo,
                        ),
                    )
                }
            }
        }
    }

    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.PreNavigationClearingEvent -> {
                // Clears the selection, the source and the back stack before the next navigation.
                preSetupClearing()
            }

            is BrainEvent.PreNavigationSetupEvent -> {
                (event.action as? PartnerProductAction.UpdateModel)?.let { updateModelAction ->
                    model = provideDefaultModel().copy(
                        selectedItem = updateModelAction.selectedItem,
                        state = updateModelAction.state,
                    )
                }
            }

            is BrainEvent.DeepLinkEvent -> {
                when (val deepLink = event.deepLink) {
                    is DeepLink.ContentItem -> {
                        // The deep link is refused with postAction(false) when the partners
                        // program is off or the item is not found. Otherwise the item opens in
                        // Preview state.
                        if (AppConfigProvider.config.isPartnersProgramEnabled().not()) {
                            event.postAction(false)
                            return
                        }
                        val dataResult = repository.getPartnersProductById(deepLink.id)
                        if (dataResult.data == null) {
                            event.postAction(false)
                            return
                        }
                        val defaultModel = provideDefaultModel()
                        model = defaultModel.copy(
                            selectedItem = dataResult.data,
                            state = PartnersProductState.Preview(defaultModel.state.type),
                        )
                        event.postAction(true)
                    }

                    is DeepLink.Shelf -> {
                        // A shelf link is refused when the repository reports its type as
                        // disabled; otherwise the default partners list is shown.
                        if (repository.isTypeEnable(deepLink.type).not()) {
                            event.postAction(false)
                            return
                        }
                        model = provideDefaultModel().copy(state = PartnersProductState.List(CustomSourceType.CustomDataType(systemTypePartners)))
                        event.postAction(true)
                    }

                    else -> event.postAction(true)
                }
            }

            is BrainEvent.SseEvent -> {
                when (event.sseDataDto.type) {
                    SseContentType.PARTNER_PRODUCT_PURCHASE_EVENT -> {
                        val dataResult = repository.getPartnersProductById(event.sseDataDto.itemId)
                        val pItem = dataResult.data
                        // A server-sent purchase event is dropped when the item or its
                        // purchaseInfo is not found.
                        val purchaseInfo = pItem?.purchaseInfo ?: return

                        // Syncs cached pages and the selected item before the payment event is
                        // sent, so subscribers see items that already match it.
                        updatePurchaseItemInPaging(purchaseInfo, pItem.isActive == true, pItem.id)

                        refreshEvent(
                            CommonEvent.RefreshPaymentStateEvent(
                                pItem,
                                null,
                                true,
                                pItem.purchaseInfo,
                            ),
                        )
                    }

                    else -> {}
                }
            }

            is BrainEvent.ClearEvent -> {
                // Resets the model, the repository cache and the stored paging sources; the
                // collecting job is left running.
                model = provideDefaultModel()

                repository.clearCache()

                pagingEngine.clearPaging()
            }

            else -> {}
        }
    }
}
