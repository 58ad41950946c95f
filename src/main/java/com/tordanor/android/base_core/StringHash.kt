package com.tordanor.android.base_core

import java.security.MessageDigest

/** The MD5 hash of the string's UTF-8 bytes as 32 lowercase hex characters. */
fun String.encryptMD5(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
