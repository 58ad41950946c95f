package com.tordanor.android.di

/**
 * The application's object graph, as the app holds it; built by [DaggerApplicationComponentImpl]'s
 * builder. The main frame subcomponents are made from it.
 */
interface ApplicationComponentImpl
