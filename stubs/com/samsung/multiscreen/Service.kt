// Stand-in for Samsung multiscreen's Service: a Samsung TV found on the network (none ever is); search() starts nothing.
package com.samsung.multiscreen

import android.content.Context

class Service private constructor(val id: String, val name: String) {

    companion object {
        @JvmStatic
        fun search(context: Context): Search = Search()
    }
}
