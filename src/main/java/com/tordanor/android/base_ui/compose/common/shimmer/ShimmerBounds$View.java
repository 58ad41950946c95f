/*
 * Exposes three separately constructed instances of one class, so the three constants are distinct
 * objects and compare unequal by identity.
 */
package com.tordanor.android.base_ui.compose.common.shimmer;

import coil.util._Contexts;

public final class ShimmerBounds$View extends _Contexts {
    public static final ShimmerBounds$View INSTANCE$1 = new ShimmerBounds$View();
    public static final ShimmerBounds$View INSTANCE = new ShimmerBounds$View();
    public static final ShimmerBounds$View INSTANCE$2 = new ShimmerBounds$View();
}
