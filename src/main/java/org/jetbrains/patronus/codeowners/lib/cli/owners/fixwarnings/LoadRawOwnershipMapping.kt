package org.jetbrains.patronus.codeowners.lib.cli.owners.fixwarnings

import java.nio.file.Path
import org.jetbrains.patronus.codeowners.lib.cli.shared.options.ScanSourceOptions
import org.jetbrains.patronus.codeowners.lib.cli.shared.selectScanner
import org.jetbrains.patronus.codeowners.lib.models.RawOwnershipMapping

/**
 * Reads the unparsed text of every OWNERSHIP file the selected scan source lists.
 */
internal suspend fun ScanSourceOptions.loadRawOwnershipMapping(repoRoot: Path): RawOwnershipMapping =
    selectScanner(repoRoot, scanSource).loadRawOwnershipMapping()
