package com.tordanor.android.base_ui.common

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.catchup_core.CatchupCategoryType

/**
 * The header text of a row or list: the server row's name, the category's name, or the search
 * text. [isFullList] is set by the full-list screens: an opened bundle then shows its own name.
 */
@Suppress("UNUSED_PARAMETER")
fun SourceDataType.getTypeHeader(context: Context, isFullList: Boolean): String = when (this) {
    is CustomSourceType.CustomBundleType -> bundleItem?.name?.takeIf { isFullList } ?: customData.name
    is CustomSourceType -> customData.name
    is CatchupCategoryType -> category.name
    is SourceDataType.SearchType -> searchData.searchString.orEmpty()
    else -> ""
}

@JvmName("getTypeHeaderOfType")
fun getTypeHeader(type: SourceDataType, context: Context, isEpisodes: Boolean): String =
    type.getTypeHeader(context, isEpisodes)

@Composable
@JvmName("getTypeHeaderComposable")
fun SourceDataType.getTypeHeader(isEpisodes: Boolean): String = getTypeHeader(LocalContext.current, isEpisodes)

@Composable
@JvmName("getTypeHeaderOf")
fun getTypeHeader(type: SourceDataType, isEpisodes: Boolean): String = type.getTypeHeader(isEpisodes)

/** Composer-level form: (type, isEpisodes, composer, changed). */
fun getTypeHeader(type: SourceDataType, isEpisodes: Boolean, composer: Composer, changed: Int): String {
    var result = ""
    runComposable(composer) { result = type.getTypeHeader(isEpisodes) }
    return result
}

