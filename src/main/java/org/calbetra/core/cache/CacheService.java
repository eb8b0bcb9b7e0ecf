/*
 * Declares an empty cache service class with no members.
 */
package org.calbetra.core.cache;

public class CacheService {

}
