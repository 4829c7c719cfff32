// Stands in for the cast library's minified internal future (AbstractFuture) named in CoreUtils' abstract signatures.
package com.google.android.gms.internal.cast;

public class S1_2 {
}
