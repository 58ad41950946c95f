/*
 * Declares the local storage contract for geofence syncing: the last sync time, stored fence
 * identifiers, the push id, a base request, and flags for SDK, storage and API, and geofence sync.
 */
package com.moengage.geofence.internal.repository.local;

import com.moengage.core.internal.model.network.BaseRequest;
import com.moengage.evaluator.InvalidFilterException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public interface LocalRepository {

    void storeLastSyncTime(long lastSyncTime);

    long getLastSyncTime();

    /**
     * Declared to throw JSONException, so callers must handle a failure while storing the
     * identifiers.
     */
    void storeFenceIdentifiers(ArrayList identifiers) throws JSONException;

    List getFenceIdentifiers();

    void clearStoredFenceIdentifiers();

    String getPushId();

    BaseRequest baseRequest() throws InvalidFilterException, JSONException;

    boolean isSdkEnabled();

    boolean isStorageAndAPICallEnabled();

    void storeIsGeofenceSyncEnabled();

    boolean isGeofenceSyncEnabled();
}
