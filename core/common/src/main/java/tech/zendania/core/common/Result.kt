/*
 * Declares Result as an empty marker interface with no members to implement.
 */
package tech.zendania.core.common

interface Result {
}
