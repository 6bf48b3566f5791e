/*
 * Declares a final class that has no fields, constructors or methods.
 */
package com.brivaza.common_library;

public final class R$dimen {
}
