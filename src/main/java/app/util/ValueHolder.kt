/*
 * Holds one nullable string value that can be changed and starts out as null.
 */
package app.util

class ValueHolder() {
    var value: String? = null
}
