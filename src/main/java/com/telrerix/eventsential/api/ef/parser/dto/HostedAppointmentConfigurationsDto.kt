package com.telrerix.eventsential.api.ef.parser.dto

import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.HostedAppointmentInvitationConfig

/**
 * An event's appointment configurations and, in one flat list, their invitation configurations.
 */
class HostedAppointmentConfigurationsDto(
        var configurations: List<HostedAppointmentConfiguration>,
        var invitationConfigurations: List<HostedAppointmentInvitationConfig>
)
