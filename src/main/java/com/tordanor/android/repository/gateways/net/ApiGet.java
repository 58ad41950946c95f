/*
 * Declares the network gateway the repository layer calls for server work: session and login
 * flows, catalogue rows for channels, movies, TV shows, live events and bundles, playback URLs,
 * profiles and account changes. Every method except the four host and redirect-reset ones
 * (getCurrentServerHost, reCreateApiMechanism, getCurrentServerUrl, resetRedirect) uses the Kotlin
 * suspend convention: a trailing Continuation receives the result, and the returned Object is
 * either the coroutine suspension marker or the finished value. Where the Continuation is typed,
 * the result is usually a DataResult wrapper around a domain type. LoginRepositoryImpl reaches an
 * implementation through its data source and forwards redirect and resetRedirect to it.
 */
package com.tordanor.android.repository.gateways.net;

import com.tordanor.android.base_core.domain.AuthData;
import com.tordanor.android.base_core.domain.Content;
import com.tordanor.android.base_core.domain.CustomData;
import com.tordanor.android.base_core.domain.CustomSourceType;
import com.tordanor.android.base_core.domain.DataResult;
import com.tordanor.android.base_core.domain.Profile;
import com.tordanor.android.base_core.domain.RewindType;
import com.tordanor.android.base_core.domain.Subscriber;
import com.tordanor.android.base_core.domain.account.ChangePasswordDto;
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto;
import com.tordanor.android.base_core.domain.bundles.BundleItem;
import com.tordanor.android.base_core.domain.global_search.SearchData;
import com.tordanor.android.base_core.domain.live_events.LiveEvent;
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus;
import com.tordanor.android.base_core.domain.login.entity.SubscriptionData;
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo;
import com.tordanor.android.base_core.domain.media.BannersContentEntity;
import com.tordanor.android.base_core.domain.movie.Movie;
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem;
import com.tordanor.android.base_core.domain.push.PushToken;
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel;
import com.tordanor.android.base_core.domain.tv_core.TvCategory;
import com.tordanor.android.base_core.domain.tv_core.UpdateTimeItem;
import com.tordanor.android.base_core.domain.tv_show.TvShow;
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode;
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel;
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason;

import com.tordanor.android.repository.tv.TvChannelsDTO;

import java.net.URL;
import java.util.Collection;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * LoginRepositoryImpl compares the Object returned from redirect with
 * CoroutineSingletons.COROUTINE_SUSPENDED, so implementations must return that exact marker when
 * they suspend.
 */
public interface ApiGet {

    String getCurrentServerHost();

    /**
     * Takes the base URL as a String, while getCurrentServerUrl hands back a java.net.URL and
     * getCurrentServerHost only a host, so code comparing them must convert one side first.
     */
    void reCreateApiMechanism(String baseUrl);

    URL getCurrentServerUrl();

    /**
     * LoginRepositoryImpl.redirect passes the suspension marker through but replaces any completed
     * value with Unit, so a redirect result never reaches callers on that path.
     */
    Object redirect(String url, Continuation continuation);

    void resetRedirect();

    Object getI18n(String token, String key, Continuation continuation);

    Object getI18nLanguages(String token, Continuation continuation);

    Object getShoppingCartToken(Continuation continuation);

    Object continueSession(Continuation continuation);

    Object refreshSession(Continuation continuation);

    /**
     * Typed continuation: on resume it receives a DataResult holding SubscriptionData, whereas
     * untyped continuations here leave the resumed type to the implementation.
     */
    Object getSubscriptionData(Continuation<? super DataResult<SubscriptionData>> continuation);

    Object getAvailableCathupsForPackage(Continuation continuation);

    Object getTvCategoryList(TvCategory category, Continuation continuation);

    Object getUpdateTimeForTvChannels(Continuation<? super DataResult<List<UpdateTimeItem>>> continuation);

    /**
     * category is a raw List, and the result is a TvChannelsDTO from the repository.tv package
     * rather than a base_core domain type.
     */
    Object getTvChannelsList(List category, boolean isFav, Continuation<? super DataResult<TvChannelsDTO>> continuation);

    Object getProgrammesForCatchup(int channelId, int pageSize, Continuation continuation);

    Object getAnnouncement(Continuation continuation);

    Object getRecentlyWatchedChannels(int page, int pageSize, Continuation continuation);

    Object sendRecentlyWatchedChannel(int id, Continuation continuation);

    Object addRemoveFavoritesStateTvShow(int id, boolean isFav, Continuation<? super DataResult<Boolean>> continuation);

    Object addRemoveFavoritesStateChannels(int id, boolean isFav, Continuation continuation);

    /**
     * isWatched is a boxed Boolean while isFav is a primitive, so only the watched argument can be
     * null.
     */
    Object addRemoveFavoritesWatchedStateMovie(int movieId, boolean isFav, Boolean isWatched, Continuation<? super DataResult<Boolean>> continuation);

    /**
     * Thirteen values come before the continuation and twelve of them are Strings, so they are
     * matched by position alone; swapping for example deviceModel and osVersion still compiles.
     */
    Object login(String username, String password, String deviceId, String deviceModel,
                 String osVersion, String appVersion, String locale, String checkSum, String activeLanguage, String countryIso, String code, boolean isPhoneNumberLogin, String bearer, Continuation<? super DataResult<AuthData>> continuation);

    Object getBanners(Continuation<? super DataResult<List<BannersContentEntity>>> continuation);

    Object getAllCarouselsFeatured(CustomData customData, Continuation continuation);

    Object getAllCarouselsFeaturedNew(String id, Continuation continuation);

    /**
     * Resumes with UserAccountInfo itself rather than inside a DataResult, unlike the other typed
     * lookups in this interface.
     */
    Object getUserAccountInfo(Continuation<? super UserAccountInfo> continuation);

    Object getPartnersProductById(int partnerId, Continuation<? super DataResult<PartnerProductItem>> continuation);

    /**
     * One of several row loaders taking CustomData plus BaseRequestModel (also
     * getCustomLiveEvents, getMixedRowContent, getTvShowsDataByRow, getCustomMoviesData,
     * getCustomBundlesData, getCustomChannelsData); only some of them take a cache-clearing flag.
     */
    Object getPartnersProductContentByRow(CustomData customData, BaseRequestModel requestModel, boolean shouldClearMemCache, Continuation<? super DataResult<Content<PartnerProductItem>>> continuation);

    Object getAppearanceData(String appearanceName, Continuation continuation);

    Object getFeaturesInformation(String appKey, Continuation continuation);

    /**
     * Eight filter arguments in a fixed order: paging, favourites flag, search text, sort key,
     * SearchData, cache flag, then LiveEventStatus.
     */
    Object getLiveEvents(int page, int pageSize, boolean shouldFetchFavorite, String searchText, String sortBy, SearchData searchData, boolean invalidateMemCache, LiveEventStatus status, Continuation<? super DataResult<Content<LiveEvent>>> continuation);

    Object getCustomLiveEvents(CustomData customData, BaseRequestModel requestModel, boolean shouldRefreshPos, Continuation continuation);

    Object sendPushToken(PushToken token, Continuation<? super DataResult<Boolean>> continuation);

    Object getSingleLiveEventById(int id, Continuation<? super DataResult<LiveEvent>> continuation);

    Object getMixedRowContent(CustomData customData, BaseRequestModel baseRequestModel, Continuation continuation);

    Object getTvShowsCategories(Continuation continuation);

    Object sendVerifyCode(String phoneNumber, String verifyCode, String jwtToken, Continuation continuation);

    Object requestNewCodeForPhoneNumberLogin(String phoneNumber, String jwtToken, Continuation continuation);

    Object initLoginViaPhoneNumber(String pid, String applicationTag, Continuation continuation);

    Object acceptToA(Continuation<? super DataResult<Boolean>> continuation);

    Object getToA(Continuation<? super DataResult<String>> continuation);

    Object registerSubscriber(String phoneNumber, Subscriber subscriber, Continuation continuation);

    Object sendStatistic(Collection batches, String token, Continuation<? super DataResult<Boolean>> continuation);

    Object loginViaPhoneNumber(String pid, String number, String verificationCode, String deviceType, String deviceModel, Continuation continuation);

    /**
     * startSec is a long here and in getLiveEventUrl, but an int in getProgrammesCatchUpUrl, so a
     * value above 2,147,483,647 cannot be passed there.
     */
    Object getTvUrlNew(int channelId, long startSec, boolean isArchiveBtnClicked, RewindType rewindType, Continuation continuation);

    Object getLiveEventUrl(int channelId, long startSec, RewindType rewindType, Continuation continuation);

    Object getTvShows(TvShowRequestModel requestModel, Continuation<? super DataResult<Content<TvShow>>> continuation);

    /**
     * Takes the show id first and the season id second, the reverse of getSingleTvShowSeasonById
     * below; getTvShowSeasonById(5, 2) and getSingleTvShowSeasonById(2, 5) name the same pair.
     */
    Object getTvShowSeasonById(int tvShowId, int id, Continuation continuation);

    Object getSingleTvShowById(int id, Continuation<? super DataResult<TvShow>> continuation);

    Object getSingleTvShowSeasonById(int id, int tvShowId, Continuation continuation);

    /**
     * seasonId is a nullable Integer and comes before tvShowId, while getSingleTvShowEpisodeById
     * puts tvShowId before the nullable season id.
     */
    Object getTvShowEpisodeById(int id, Integer seasonId, int tvShowId, Continuation continuation);

    Object getSingleTvShowEpisodeById(int id, int tvShowId, Integer tvShowSeasonId, Continuation continuation);

    Object markMovieAsWatched(int id, Continuation continuation);

    Object getMovieCategoryList(Continuation<? super DataResult<List<CustomData>>> continuation);

    /**
     * Resumes with a plain List of Movie rather than the paged Content wrapper used by
     * getBundleContentForMovies.
     */
    Object getMoviePage(String moveCategoryId, String keyword, String searchField, SearchData searchData, boolean isSetFav, boolean invalidateMemCache, Continuation<? super DataResult<List<Movie>>> continuation);

    Object getSingleMovieById(int id, Continuation<? super DataResult<Movie>> continuation);

    Object getSingleTvChannelById(int id, Continuation continuation);

    Object getLibraryItemsForTvShows(int page, int pageSize, boolean isFavorite, boolean isWatched, Continuation continuation);

    Object getLibraryItemsForChannels(int page, int pageSize, boolean isFavorite, boolean isWatched, Continuation continuation);

    Object getLibraryItemsForMovies(int page, int pageSize, boolean isFavorite, boolean isWatched, Continuation continuation);

    /**
     * episodeId is a nullable Integer but seasonId is a primitive int, so a season must always be
     * given.
     */
    Object setTvShowWatchedState(int id, Integer episodeId, int seasonId, boolean isWatchedState, Continuation continuation);

    Object getTvShowsSeasons(int id, TvShowRequestModel requestModel, Continuation<? super DataResult<List<TvShowSeason>>> continuation);

    Object getTvShowsDataByRow(CustomData customData, BaseRequestModel requestModel, Continuation continuation);

    Object getCustomMoviesData(CustomData customData, BaseRequestModel requestModel, Continuation continuation);

    Object getTvShowEpisodes(TvShowRequestModel requestModel, int tvShowId, Continuation continuation);

    Object getTvShowEpisodesForSeason(TvShowRequestModel requestModel, int tvShowId, int tvSeasonId, Continuation<? super DataResult<Content<TvShowEpisode>>> continuation);

    Object logout(Continuation<? super DataResult<Boolean>> continuation);

    Object addContinueWatchingMovie(int movieId, int startTime, Continuation continuation);

    Object getMovieTrailerUrl(int movieId, Continuation continuation);

    Object getTvShowTrailerUrl(int tvShowId, Continuation continuation);

    Object getTvShowUrlForSeasonedEpisode(int fileId, int startTime, int seasonId, Continuation continuation);

    Object getMovieUrl(int fileId, Continuation continuation);

    /**
     * The bundle content methods page by both page number and startCursorId; the channel variant
     * takes an isFavorite flag instead of a limit.
     */
    Object getBundleContentForMovies(int id, int page, int startCursorId, int limit, Continuation<? super DataResult<Content<Movie>>> continuation);

    Object getProgrammesCatchUpUrl(int channelId, int epgProgrammeId, int startSec, Continuation continuation);

    Object getTvShowEpisodeUrl(int fileId, int episodeId, Continuation continuation);

    Object getSingleBundleById(int id, CustomSourceType.CustomBundleType bundleType, Continuation continuation);

    Object getBundleContentForChannels(int id, int page, int startCursorId, boolean isFavorite, Continuation continuation);

    Object getBundleContentItemsForTvShow(int id, int page, int startCursorId, int limit, Continuation continuation);

    Object getCustomBundlesData(CustomData customData, BaseRequestModel requestModel, boolean shouldClearMemCache, Continuation<? super DataResult<Content<BundleItem>>> continuation);

    Object getCustomChannelsData(CustomData customData, BaseRequestModel requestModel, boolean shouldClearMemCache, Continuation continuation);

    Object generateQrCode(String fromPlatform, String hash, String deviceType, String baseUrl, String iso, int catalogVersion, int width, Continuation continuation);

    /**
     * dataSetupHash and the QR hash identify the same session across start, cancel and
     * loginByQRFromMobile, so all three calls need matching values.
     */
    Object startQRScanningAwaiting(String dataSetupHash, String qrCodeHash, Continuation continuation);

    Object cancelQRrScanningAwaiting(String dataSetupHash, String qrHash, Continuation continuation);

    Object loginByQRFromMobile(String dataSetupHash, String qrHash, String jwtToken, Continuation<? super DataResult<Boolean>> continuation);

    /**
     * Reset-password flow: the ids and tokens used by confirmResetPasswordCode and resetPassword
     * are passed in by the caller, since no shared state is kept here.
     */
    Object initiateResetPasswordProcess(String enterText, String countryCode, Continuation continuation);

    Object confirmResetPasswordCode(String resetPasswordID, String verificationCode, String resetPasswordRequestToken, Continuation continuation);

    Object retrievePasswordVerifyCode(String countryCode, String requestByEmail, String email, Continuation continuation);

    Object checkRegisterStatus(String phoneNumber, String email, Subscriber subscriber, String jwtToken, String cookie, Continuation continuation);

    Object resetPassword(String password, String passwordConfirmation, String verificationCode, String passwordHash, Continuation continuation);

    Object retrieveVerifyCode(String countryCode, String countryDialCode, Continuation continuation);

    Object getMainScreenRowsData(int startCursorId, int limit, Continuation continuation);

    Object getProfiles(Continuation<? super DataResult<List<Profile>>> continuation);

    /**
     * Takes both the current Profile and the replacement, so the implementation can see the old
     * and new values together.
     */
    Object updateProfile(Profile profile, Profile newProfile, Continuation<? super DataResult<Profile>> continuation);

    Object deleteProfile(String profileId, Continuation<? super DataResult<Boolean>> continuation);

    /**
     * Resumes with a String rather than a Profile, unlike createProfile and updateProfile.
     */
    Object activateProfile(String profileId, Continuation<? super DataResult<String>> continuation);

    Object createProfile(String profileName, Continuation<? super DataResult<Profile>> continuation);

    Object doGlobalSearAll(String searchLang, Continuation continuation);

    /**
     * channelIds is a raw List and the date bounds are plain Strings, so their format is up to the
     * implementation.
     */
    Object getEpgProgrammes(List channelIds, String dateFrom, String dateTo, Continuation continuation);

    Object addContinueWatchingEpisode(int tvShow, Integer id, int tvShowSeasonId, int fileId, Continuation continuation);

    /**
     * Both account changes pair a password hash with a DTO and resume with a DataResult of
     * Boolean.
     */
    Object changePassword(String passwordHash, ChangePasswordDto changePasswordDto, Continuation<? super DataResult<Boolean>> continuation);

    Object changeUsername(String passwordHash, ChangeUsernameDto changeUsernameDto, Continuation<? super DataResult<Boolean>> continuation);

}
