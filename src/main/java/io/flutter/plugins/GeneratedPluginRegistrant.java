/*
 * Adds one new auth plugin instance to the engine's plugin set on each call, and registers no
 * other plugin.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with the engine; Flutter's activity calls it when the engine
 * is configured.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new app.plugin.auth.LolaPlugin());
    }
}
