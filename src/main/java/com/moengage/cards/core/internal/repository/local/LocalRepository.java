package com.moengage.cards.core.internal.repository.local;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.moengage.cards.core.internal.model.CardEntity;
import com.moengage.cards.core.internal.model.SyncInterval;
import com.moengage.cards.core.model.CampaignState;
import com.moengage.core.internal.model.network.BaseRequest;
import com.moengage.evaluator.InvalidFilterException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Local storage contract for the cards module. Writers of id sets take LinkedHashSet, so the
 * parameter type itself keeps the order in which the ids were inserted.
 */
public interface LocalRepository {

    /**
     * Declared non-null, so callers get a set even when no card has been shown and need no null
     * check.
     */
    @NonNull
    Set<String> getShownCards();

    /**
     * Declared as a plain boolean, so every implementation must give a definite answer and cannot
     * defer with null.
     */
    boolean isSdkEnabled();

    /**
     * Declared as a plain boolean with no failure signal, so an implementation must always return
     * a value.
     */
    boolean isShowAllTabEnabled();

    /**
     * Used to clear all the visited/shown cards until now.
     */
    void clearShownCards();

    /**
     * Used to store all the visited/shown cards.
     *
     * @param cardsToCache cardId set containing all the visited/shown cards to be stored.
     */
    void storeShownCards(@NonNull LinkedHashSet<String> cardsToCache);

    /**
     * get ids of the stored cards.
     *
     * @return the list of campaign Ids
     */
    @NonNull
    List<String> getCardIds();

    /**
     * Used to clear the stored deleted card ids.
     */
    void clearDeletedIds();

    /**
     * Store all the categories.
     *
     * @param categories contains the list of categories.
     */
    void storeCategories(@NonNull JSONArray categories);

    /**
     * remove expired cards.
     */
    int removeExpiredCards(long deletionDelay);

    /**
     * get all the category names.
     *
     * @return list of all categories.
     */
    @NonNull
    List<String> getCategories() throws JSONException;

    /**
     * get all the cards.
     *
     * @return Returns a list of [CardEntity]
     */
    @NonNull
    List<CardEntity> getCards();

    /**
     * returns list of pinned cards only.
     *
     * @return returns the list of pinned cards
     */
    @NonNull
    List<CardEntity> getPinnedCards();

    /**
     * get all cards for the category specified.
     *
     * @param category name of the category.
     * @return Returns a list of [CardEntity]
     */
    @NonNull
    List<CardEntity> getCardsForCategory(@NonNull String category);

    /**
     * returns list of pinned cards for a particular category.
     *
     * @param category the category of the campaign.
     * @return returns the list of campaigns for a category
     */
    @NonNull
    List<CardEntity> getPinnedCardsForCategory(@NonNull String category);

    /**
     * Used to get the [SyncInterval] for card module
     *
     * @return SyncInterval instance
     */
    @NonNull
    SyncInterval getSyncInterval();

    /**
     * Used to get all the locally stored cards
     *
     * @return Returns all stored cards
     */
    @NonNull
    Map<String, CardEntity> getAllCards();

    /**
     * Used to store SyncInterval
     *
     * @param syncInterval SyncInterval object.
     */
    void storeSyncInterval(@NonNull SyncInterval syncInterval) throws JSONException;

    /**
     * Used to store storeLastStatsSyncTime
     *
     * @param syncTime timestamp.
     */
    void storeLastStatsSyncTime(long syncTime);

    /**
     * Used to store storeLastCardSyncTime
     *
     * @param syncTime timestamp.
     */
    void storeLastCardSyncTime(long syncTime);

    /**
     * Used to get getLastCardSyncTime
     *
     * @return Returns the timestamp.
     */
    long getLastCardSyncTime();

    /**
     * Used to get getLastStatsSyncTime
     *
     * @return Returns the timestamp.
     */
    long getLastStatsSyncTime();
    /**
     * delete a card for given cardId.
     *
     * @param cardId ID of the campaign that is to be deleted.
     */
    int deleteCard(@NonNull String cardId);

    /**
     * Used to get the entire set of delete campaignIds.
     *
     * @return set of delete campaignIds
     */
    @NonNull
    Set<String> getDeletedCardIds();

    /**
     * Used to store the deleted campaignIds.
     *
     * @param campaignIds ids of the deleted campaigns
     */
    void saveDeletedCardId(@NonNull LinkedHashSet<String> campaignIds);

    /**
     * get card with an cardId if exists else returns null.
     *
     * @param cardId campaignId of the required CardEntity entity.
     * @return null if campaign with given cardId is not found, else the card.
     */
    @Nullable
    CardEntity getCardById(@NonNull String cardId);

    /**
     * add or update cards.
     *
     * @param campaignList   list of card to be added or updated in the local storage.
     * @param allPayloadIds all payload ids received in the payload.
     */
    void addOrUpdateCards(ArrayList<CardEntity> campaignList, List<String> allPayloadIds);

    /**
     * update the state of a campaign which is active or already viewed.
     *
     * @param cardId  cardId of the campaign whose state is to be updated.
     * @param state            new state of the campaign.
     * @param isWidgetRefreshRequired whether a widget refresh is required.
     */

    int updateCardState(@NonNull String cardId, @NonNull CampaignState state, boolean isWidgetRefreshRequired, long actionIgnorance);

    /**
     * update the state of the campaign from new to active.
     *
     * @param cardId cardId of the campaign whose state is to be updated.
     */
    int updateNewCardState(@NonNull String cardId);

    /**
     * get campaigns eligible for deletion.
     *
     * @param endTime time upto which campaigns are considered.
     * @return set of campaignId.
     */
    @NonNull
    Set<String> getCampaignsEligibleForDeletion(long endTime);

    /**
     * Declares no exception, unlike getCategories and storeSyncInterval, so callers need no
     * JSONException handling around it.
     */
    void clearData();

    void storeShowAllTabState(boolean showAllTab);

    /**
     * Declared non-null, so an implementation must return some string even when no id has been
     * stored.
     */
    @NonNull
    String getUserUniqueId();

    /**
     * Used to get the BaseRequest.
     *
     * @return BaseRequest instance
     * */
    @NonNull
    BaseRequest getBaseRequest() throws InvalidFilterException, JSONException;

    /**
     * Declared as a plain boolean, so callers can branch on it directly without a null check.
     */
    boolean isStorageAndAPICallEnabled();
}
