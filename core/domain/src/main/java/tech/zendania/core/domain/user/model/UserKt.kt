@file:JvmName("UserKt")

package tech.zendania.core.domain.user.model

/**
 * Only an empty card list counts as a missing step, so every other user gets Nothing.
 */
fun User.checkMissingRegistrationSteps(): RegistrationStep {
    return when {
        this.cards.isEmpty() -> RegistrationStep.Cards
        else -> RegistrationStep.Nothing
    }
}
