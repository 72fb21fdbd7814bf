/*
 * Declares an empty final class with no members.
 */
package com.sf.network.http.utils;

public final class Constants {
}
