package org.jetbrains.patronus.codeowners.lib

import org.jetbrains.patronus.codeowner.client.CodeOwnersClient
import org.jetbrains.patronus.codeowner.client.model.GroupListField
import org.jetbrains.patronus.codeowner.client.model.GroupListItem
import org.jetbrains.patronus.codeowner.client.model.TemplateId
import org.jetbrains.patronus.codeowners.lib.models.OwnershipGroupsValidationResult
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipValidationIssue
import org.jetbrains.patronus.codeowners.lib.models.OwnershipValidationSeverity

/**
 * Issue order is deterministic: ERROR and WARNING ordering follows the severity enum's declaration
 * order, ties broken by referenced name.
 */
object OwnershipGroupsExistenceValidator {

    /**
     * Validates that each group referenced by the mapping exists in the code owners service.
     * Returns merged validation result with warnings
     * for aliased references and errors for missing groups.
     * Optionally validates that referenced groups use the template specified by [requireTemplateId].
     */
    suspend fun validate(
        codeOwnersClient: CodeOwnersClient,
        mapping: OwnershipMapping,
        requireTemplateId: TemplateId? = null,
    ): OwnershipGroupsValidationResult {
        // All groups are fetched up front so lookups below need no further service calls.
        val groups = loadAllGroups(codeOwnersClient)
        val serviceUrl = codeOwnersClient.serviceUrl
        return validate(groups, mapping, serviceUrl, requireTemplateId)
    }

    /**
     * Local variant of validation used when all groups are already loaded from
     * service in form of data models.
     */
    fun validate(
        groups: List<GroupListItem>,
        mapping: OwnershipMapping,
        serviceUrl: String,
        requireTemplateId: TemplateId? = null,
    ): OwnershipGroupsValidationResult {
        val groupsByExactReference = buildGroupsByExactReference(groups)
        // Several entries naming the same owner collapse into one key, so each name yields at most
        // one issue of each kind, listing all its source files.
        val entriesByReferencedName = mapping.entries.groupBy { it.owner.value }

        val issues = buildList {
            // Entries are grouped by referenced name and checked once per name, in sorted order.
            for ((referencedName, entries) in entriesByReferencedName.toSortedMap()) {
                // A sorted set drops duplicate files and gives a stable order in messages.
                val sourceFiles = entries
                    .map { it.sourceFile }
                    .toSortedSet()

                // Check that the referenced name is known to the service, by name or alias.
                // An unknown reference can't be validated any further.
                val group = groupsByExactReference[referencedName]
                if (group == null) {
                    add(
                        OwnershipValidationIssue(
                            severity = OwnershipValidationSeverity.ERROR,
                            referencedName = referencedName,
                            message = "Group '$referencedName' does not exist " +
                                "in service $serviceUrl. Please fix reference or create a new group",
                            sourceFiles = sourceFiles,
                        ),
                    )
                    // Skips the alias and template checks, so a missing group yields exactly one
                    // ERROR.
                    continue
                }

                // Check for aliases
                if (group.name != referencedName) {
                    // Only a WARNING: the reference still resolves, and template checking below
                    // still runs against the resolved group.
                    add(
                        OwnershipValidationIssue(
                            severity = OwnershipValidationSeverity.WARNING,
                            referencedName = referencedName,
                            message = "Group '$referencedName' is an alias of '${group.name}'",
                            sourceFiles = sourceFiles,
                        ),
                    )
                }

                // Validate template compatibility
                if (requireTemplateId != null) {
                    // Reached only for groups that exist; a group without a template id throws
                    // instead of producing an issue, failing the whole validation.
                    val templateId = requireGroupTemplateId(group)
                    if (requireTemplateId != templateId) {
                        add(
                            OwnershipValidationIssue(
                                severity = OwnershipValidationSeverity.ERROR,
                                referencedName = referencedName,
                                message = buildTemplateMismatchMessage(referencedName, templateId, requireTemplateId),
                                sourceFiles = sourceFiles,
                            ),
                        )
                    }
                }
            }
        }

        // Sort by severity, then by referenced name
        return OwnershipGroupsValidationResult(
            issues.sortedWith(compareBy<OwnershipValidationIssue>({ it.severity }, { it.referencedName })),
        )
    }

    /**
     * A limit of -1 is passed to get every group in one response; the validator never requests
     * further pages.
     */
    private suspend fun loadAllGroups(codeOwnersClient: CodeOwnersClient): List<GroupListItem> {
        // Request only the fields needed for validation, for all groups at once.
        return codeOwnersClient.getGroups(
            fields = setOf(
                GroupListField.TEMPLATE_ID,
                GroupListField.ALIASES,
            ),
            limit = -1,
        ).items
    }

    internal fun buildGroupsByExactReference(
        groups: List<GroupListItem>,
    ): Map<String, GroupListItem> {
        // Insertion order matters: putIfAbsent keeps the first group for a key, so a name or alias
        // claimed by several groups resolves to whichever comes first in the service list.
        val groupsByExactReference = LinkedHashMap<String, GroupListItem>()
        groups.forEach { group ->
            groupsByExactReference.putIfAbsent(group.name, group)
            val aliases = group.aliases ?: emptyList()
            for (alias in aliases) {
                groupsByExactReference.putIfAbsent(alias.name, group)
            }
        }
        return groupsByExactReference
    }

    /**
     * Template id is only requested when loading groups; callers of the local variant must supply
     * items that carry it if a template is required.
     */
    private fun requireGroupTemplateId(group: GroupListItem): TemplateId {
        return checkNotNull(
            group.templateId,
        ) {
            "Code owners service returned group '${group.name}' without templateId"
        }
    }

    private fun buildTemplateMismatchMessage(
        referencedName: String,
        actualTemplateId: TemplateId,
        expectedTemplateId: TemplateId,
    ): String {
        return "Group '$referencedName' uses template '${actualTemplateId.value}', expected '${expectedTemplateId.value}'"
    }
}
