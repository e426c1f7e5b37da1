package base

import android.app.Application

/** The application base of this app. */
open class BaseApplication : Application()
