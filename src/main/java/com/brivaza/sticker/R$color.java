/*
 * Declares an empty final class in the sticker package, with no members.
 */
package com.brivaza.sticker;

public final class R$color {}
