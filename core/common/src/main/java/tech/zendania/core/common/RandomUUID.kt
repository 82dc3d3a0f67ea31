/*
 * Produces a random version 4 UUID in its hyphenated string form.
 */
package tech.zendania.core.common

import java.util.UUID

fun randomUUID(): String = UUID.randomUUID().toString()
