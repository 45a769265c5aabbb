package com.quaviro.salonat.helper

class SectionModelServices(
    mainServiceModel2: MSalonService,
    listResult2: List<MSalonService>
) {
    var mainService: MSalonService? = mainServiceModel2
    var subServicesInSalon: List<MSalonService>? = listResult2
    /**
     * Always starts true; the constructor takes no value for it.
     */
    var clicked: Boolean = true
}
