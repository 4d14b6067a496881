/*
 * Pairs the repository's file list with the ownership mapping so that commands get both from one
 * load.
 */
package org.jetbrains.patronus.codeowners.lib.cli.shared

import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.RepoRootRelativePath

data class OwnershipMappingWrapper(val repositoryFiles: List<RepoRootRelativePath>, val ownershipMapping: OwnershipMapping)
