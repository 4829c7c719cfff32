// Stands in for the waiter node of Guava's AbstractFuture (private there), as CoreUtils' abstract signatures name it.
package com.google.android.gms.internal.cast;

public class FutureWaiter {
}
