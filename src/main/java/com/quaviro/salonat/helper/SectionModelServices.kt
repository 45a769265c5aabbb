/*
 * Pairs one main salon service with its sub-services; clicked starts true.
 */
package com.quaviro.salonat.helper

class SectionModelServices(
    mainService: MSalonService,
    subServices: List<MSalonService>
) {
    var mainService: MSalonService? = mainService
    var subServicesInSalon: List<MSalonService>? = subServices
    var clicked: Boolean = true
}
