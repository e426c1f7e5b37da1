// Stand-in for androidx.window's DisplayFeature (AAR-only library).
package androidx.window.layout;

/**
 * Unlike androidx.window's DisplayFeature, this one declares no bounds.
 */
public interface DisplayFeature {
}
