/*
 * Declares an empty final class with no fields or methods.
 */
package com.evnoto.client;

public final class ClientPlaceholder {
}
