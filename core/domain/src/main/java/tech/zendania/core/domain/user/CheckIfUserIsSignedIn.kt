/*
 * Suspends and returns the repository's current user result unchanged.
 */
package tech.zendania.core.domain.user

class CheckIfUserIsSignedIn(private val userRepository: UserRepository) {
    suspend operator fun invoke() = userRepository.getCurrentUser()
}
