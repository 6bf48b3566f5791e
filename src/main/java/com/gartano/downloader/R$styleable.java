/*
 * Declares the final class R$styleable, which has no members at all.
 */
package com.gartano.downloader;

public final class R$styleable {
}
