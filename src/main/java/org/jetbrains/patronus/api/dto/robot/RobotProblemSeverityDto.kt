/*
 * Severity levels for a robot problem, with a client-side UNKNOWN constant and a serializer built
 * with UNKNOWN as its fallback.
 */
package org.jetbrains.patronus.api.dto.robot

import org.jetbrains.patronus.api.annotations.PatronusClientOnlyAPI
import org.jetbrains.patronus.api.dto.SafeEnumSerializer

enum class RobotProblemSeverityDto {
    ERROR,
    WARNING,

    @PatronusClientOnlyAPI("This constant is used only on client side to deserialize new severity not known to old client versions")
    UNKNOWN;

    companion object {
        /**
         * Leaves out UNKNOWN, so only ERROR and WARNING remain, in declaration order.
         */
        val acceptedEntries: List<RobotProblemSeverityDto> = entries.filter { it != UNKNOWN }.toList()

        object Serializer : SafeEnumSerializer<RobotProblemSeverityDto>(RobotProblemSeverityDto::class.java, UNKNOWN)
    }
}
