/*
 * Declares InfiniteState as an empty marker interface without any members.
 */
package tech.zendania.core.common

interface InfiniteState
