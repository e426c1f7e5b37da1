package com.lanretix.au_wellness.link

import io.flutter.plugin.common.BinaryMessenger

/** The Dart side's messenger, handed to what links Google Fit and serves the workout API. */
typealias LinkRequest = BinaryMessenger
