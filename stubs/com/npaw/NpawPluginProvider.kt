// Stand-in for NPAW's plugin provider: one local plugin per process, needing no account set-up.
package com.npaw

object NpawPluginProvider {
    private val plugin by lazy { NpawPlugin() }

    @JvmStatic
    fun getInstance(): NpawPlugin? = plugin
}
