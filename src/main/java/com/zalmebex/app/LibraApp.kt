package com.zalmebex.app

import android.app.Application

/** The app's Application, named in the manifest; it is the Context behind DataStoreProvider's store. */
class LibraApp : Application()
