package tech.zendania.components.network.di

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.bearerAuth
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tech.zendania.components.local.user.TokenCache

object NetworkDI {
    /**
     * The caller registers the server's base URL (ending in '/') under "baseUrl". Error answers
     * throw, and the signed-in user's token goes with every request.
     */
    val module = module {
        single {
            HttpClient(CIO) {
                expectSuccess = true
                install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
                defaultRequest {
                    url(get<String>(named("baseUrl")))
                    get<TokenCache>().getToken()?.let { bearerAuth(it) }
                }
            }
        }
    }
}
