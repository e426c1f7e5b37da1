/*
 * Declares a Binder interface type that adds no methods to IInterface.
 */
package app.fitness.parcel;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
}
