package com.tordanor.android.my_list_core

import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.my_list.MyListRepository

/** The my-list screens' use case; its callers beyond the stb route are not part of this build yet. */
class MyListUseCase(
    private val masterBrain: MasterBrain,
    private val myListRepository: MyListRepository,
)
