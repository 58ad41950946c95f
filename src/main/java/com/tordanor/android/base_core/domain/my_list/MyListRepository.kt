package com.tordanor.android.base_core.domain.my_list

/** The user's list over the content repositories; the screens that read it are not part of this build. */
interface MyListRepository
