package tech.zendania.components.local

import kotlinx.serialization.json.Json

/**
 * The one Json that stores objects as strings and writes the WebAuthn options handed to the
 * platform; defaults are written, so the platform sees every option.
 */
val json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
