// Stand-in for androidx.lifecycle's CreationExtras (AAR-only library).
package androidx.lifecycle.viewmodel

/**
 * Unlike androidx, this has no get for reading keys.
 */
abstract class CreationExtras {
    object Empty : CreationExtras()
}
