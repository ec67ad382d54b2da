/*
 * Declares a final class with no members, holding no state.
 */
package com.belvolix.plunge;

public final class EmptyHolder {
}
