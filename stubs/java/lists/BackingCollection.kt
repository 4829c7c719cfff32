// Stands in for the array-backed collection whose elements CoreUtils.rangeToString prints.
package lists

interface BackingCollection : Collection<Any?>
