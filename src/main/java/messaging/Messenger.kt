package messaging

import io.flutter.plugin.common.BinaryMessenger

/** The Dart side's messenger. */
typealias Messenger = BinaryMessenger
