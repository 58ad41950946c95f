/*
 * Runs three repositories against the backend at BackendStandIn.baseUrl. Each test signs in as
 * demo on a fresh ApiGetImpl before it builds the repository on that api. The partner test checks
 * page cutting, per-page caching and how a purchase changes a product's state. The other two check
 * the bundle map that updateBundles fills and the live-event status that comes from each event's
 * time window.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.systemTypePartners
import com.tordanor.android.repository.bundles.BundleNetSource
import com.tordanor.android.repository.bundles.BundleRepositoryImpl
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.live_events.LiveEventNetSource
import com.tordanor.android.repository.live_events.LiveEventRepositoryImpl
import com.tordanor.android.repository.parners_content.PartnerProductContentRepositoryImp
import com.tordanor.android.repository.parners_content.PartnersContentNetSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PartnerProductPagingTest {
    @Test
    fun pagesAreCutByPageAndCountAndCachedPerPage() = runBlocking {
        val net = PartnersContentNetSource(ApiGetImpl(BackendStandIn.baseUrl))
        // The repository's requests go out through net.api, so signing in here gives them a
        // session before the first call.
        net.api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val repository = PartnerProductContentRepositoryImp(net)
        val row = CustomSourceType.CustomDataType(systemTypePartners)

        // This asks for page 0 of size 2 out of five products. It returns 601 and 602 with more
        // still to come, while fullDataSize counts all five.
        val first = repository.getPartnersDataByRow(row, BaseRequestModel(0, 2), false, false)
        assertTrue(first.requestStatus is RequestStatus.SUCCESS)
        assertEquals(listOf(601, 602), first.data!!.content!!.map { (it as PartnerProductItem).id })
        assertFalse(first.data!!.isLastPage)
        assertEquals(5, first.data!!.fullDataSize)

        // Page 2 of size 2 starts at offset 2 × 2 = 4, which leaves only the fifth product, 605,
        // so this is the last page.
        val last = repository.getPartnersDataByRow(row, BaseRequestModel(2, 2), false, false)
        assertEquals(listOf(605), last.data!!.content!!.map { (it as PartnerProductItem).id })
        assertTrue(last.data!!.isLastPage)
        // The two requests leave one cache entry each, keyed by the page followed by the count.
        assertEquals(setOf("02", "22"), repository.partnersCache.keys)

        // Paid products answer unpaid until a test marks one bought.
        val product = repository.getPartnersProductById(603).data!!
        assertEquals(false, product.isActive)
        BackendStandIn.purchase("demo", "partner", 603)
        // Read again after the purchase, 603 is active, so a product read by id is not served from
        // the copy taken before the purchase.
        assertEquals(true, repository.getPartnersProductById(603).data!!.isActive)
    }

    @Test
    fun bundlesReloadIntoTheCache() = runBlocking {
        val api = ApiGetImpl(BackendStandIn.baseUrl)
        api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val repository = BundleRepositoryImpl(BundleNetSource(api))
        // updateBundles has to run first, because it fills the bundles map that getBundleById
        // reads.
        repository.updateBundles()
        assertEquals(setOf(501, 502, 503), repository.bundles.keys)
        assertEquals(listOf(101, 102), repository.getBundleById(502)!!.channelIds)
        assertEquals(null, repository.getBundleById(501)!!.purchaseInfo)
    }

    @Test
    fun liveEventsPageWithTheStatusOfTheirWindow() = runBlocking {
        val api = ApiGetImpl(BackendStandIn.baseUrl)
        api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val repository = LiveEventRepositoryImpl(LiveEventNetSource(api), BundleRepositoryImpl(BundleNetSource(api)))
        val first = repository.getLiveEvents(SourceDataType.DefaultType, BaseRequestModel(0, 2)).data!!
        // The first page of two holds a live event and an upcoming one, and event 403, which is
        // not on that page, is finished.
        assertEquals(listOf(LiveEventStatus.LIVE, LiveEventStatus.UPCOMING), first.content!!.map { it.status })
        assertFalse(first.isLastPage)
        assertEquals(LiveEventStatus.FINISHED, repository.getLiveEventById(403).data!!.status)
    }
}
