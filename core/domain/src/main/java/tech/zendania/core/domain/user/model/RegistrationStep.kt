/*
 * Sealed with two singleton cases, so a when over it needs no else branch.
 */
package tech.zendania.core.domain.user.model

sealed interface RegistrationStep {

    object Cards : RegistrationStep
    object Nothing : RegistrationStep
}
