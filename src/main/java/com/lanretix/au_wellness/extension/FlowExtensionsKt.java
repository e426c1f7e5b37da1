package com.lanretix.au_wellness.extension;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.e_2;

public final class FlowExtensionsKt {
    /**
     * [Flow] から [List] で構成される [Flow] を返します。
     * @return [Flow]から[List]で構成される[Flow]
     */
    public static final FlowKt$toListFlow$lambda$2$$inlined$map$1 toListFlow(Flow flow) {
        // Wraps the source flow first, then maps that upstream into the returned flow type.
        Flow upstream = e_2.h(new FlowKt$toListFlow$1$1(flow, null));
        return new FlowKt$toListFlow$lambda$2$$inlined$map$1(upstream);
    }
}
