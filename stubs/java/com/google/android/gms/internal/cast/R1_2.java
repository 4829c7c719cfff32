// Stands in for the cast library's minified internal future waiter node named in CoreUtils' abstract signatures.
package com.google.android.gms.internal.cast;

public class R1_2 {
}
