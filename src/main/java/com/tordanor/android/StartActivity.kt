package com.tordanor.android

import androidx.activity.ComponentActivity

/** The launcher activity. */
class StartActivity : ComponentActivity()
