// Stands in for the cast library's minified internal future listener node named in CoreUtils' abstract signatures.
package com.google.android.gms.internal.cast;

public class M1_2 {
}
